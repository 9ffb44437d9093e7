// Stand-in for the App Fabric analytics library: the callback that may adjust the Segment builder before DefaultAnalyticsDelegate builds it.
package com.intuit.uxfabric.analytics

import com.segment.analytics.Analytics

interface IAnalyticsRequestBuilder {
    fun onComplete(builder: Analytics.Builder, responseBuilder: IAnalyticsResponseBuilder)
}
