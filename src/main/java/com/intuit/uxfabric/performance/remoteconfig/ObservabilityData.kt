package com.intuit.uxfabric.performance.remoteconfig

/**
 * Observability data that will be used for controlling Observability behaviors
 *
 * @property enabled a boolean if Observability turned on
 * @property enableFrameMetricCapture a boolean if frame metric capture is turned on
 * @property samplingMap a map to store data point for controlling sampling factor
 */
data class ObservabilityData(
    val enabled: Boolean = true,
    val enableFrameMetricCapture: Boolean = true,
    val samplingMap: Map<String, Double> = emptyMap(),
)
