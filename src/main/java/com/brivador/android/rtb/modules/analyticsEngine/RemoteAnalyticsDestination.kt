package com.brivador.android.rtb.modules.analyticsEngine

import com.intuit.workforcecommons.config.RemoteConfigInterface

/**
 * Remote config naming the analytics destination: when [RemoteAnalyticsDestinationDto.legacyAnalyticsDestinationEnabled]
 * is true the legacy destination is used instead of Segment. Without a readable file the legacy destination is off.
 */
object RemoteAnalyticsDestination : RemoteConfigInterface<RemoteAnalyticsDestinationDto> {
    override val prodFileName: String get() = "QBTime-analytics-destination-prd.json"
    override val fallbackDTO: RemoteAnalyticsDestinationDto by lazy { RemoteAnalyticsDestinationDto() }
}

data class RemoteAnalyticsDestinationDto(
    val legacyAnalyticsDestinationEnabled: Boolean = false
)
