// Stand-in for the App Fabric analytics library: hands the (adjusted) Segment builder back to DefaultAnalyticsDelegate.
package com.intuit.uxfabric.analytics

import com.segment.analytics.Analytics

interface IAnalyticsResponseBuilder {
    fun onComplete(analyticsBuilder: Analytics.Builder)
}
