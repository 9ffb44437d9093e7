// Stand-in for the App Fabric analytics library: supplies the Adobe marketing cloud visitor id to AdobeIntegrationFilter.
package com.intuit.uxfabric.analytics

interface IAdobeAnalyticsCallback {
    fun getAdobeVisitorID(): String?
}
