package com.brivador.android.rtb.modules.analyticsEngine

import com.intuit.workforcecommons.config.RemoteConfigInterface

/**
 * Remote config choosing where analytics go: the legacy destination (AuthLogger's analytics) or the
 * app's own Segment client. Without a fetched file the fallback keeps the legacy destination off.
 */
object RemoteAnalyticsDestination : RemoteConfigInterface<RemoteAnalyticsDestinationDto> {
    override val prodFileName: String get() = "QBTime-analytics-destination-prd.json"
    override val fallbackDTO: RemoteAnalyticsDestinationDto by lazy { RemoteAnalyticsDestinationDto() }
}

data class RemoteAnalyticsDestinationDto(val legacyAnalyticsDestinationEnabled: Boolean = false)
