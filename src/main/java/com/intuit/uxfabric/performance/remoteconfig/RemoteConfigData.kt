package com.intuit.uxfabric.performance.remoteconfig

/**
 * Cached data model for storing performance related configs for Observability
 *
 * @property observabilityData a data class [ObservabilityData]
 */
data class RemoteConfigData(
    val observabilityData: ObservabilityData = ObservabilityData(),
    val shellObservability: Boolean = false
)
