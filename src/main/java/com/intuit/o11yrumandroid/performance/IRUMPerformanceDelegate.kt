package com.intuit.o11yrumandroid.performance

import com.intuit.o11yrumandroid.performance.data.RUMPerformanceContextData
import com.intuit.o11yrumandroid.performance.model.NetworkMetric
import java.util.Date
import java.util.HashMap

/**
 * Performance delegate interface
 */
internal interface IRUMPerformanceDelegate {

    /**
     * Track the beginning of an action with an HashMap of additional info.
     *
     * @param actionName  Name of the action being performed
     * @param startTime start time of the action
     * @param additionalInfo HashMap with all additional info that can be sent to RUM
     */
    fun trackActionStart(actionName: String, startTime: Date, additionalInfo: HashMap<String, String> = HashMap())

    /**
     * Track the end of an action.
     *
     * @param actionName  Name of the action being performed
     * @param endTime end time of the action
     */
    fun trackActionEnd(actionName: String, endTime: Date)

    /**
     * Simply sending any network metrics.
     *
     * @param networkMetric Network Metric being sent to RUM
     */
    fun sendNetworkMetric(networkMetric: NetworkMetric)

    /**
     * Reports total, slow and frozen frame counts for the listed screens over the window from
     * startTime to endTime.
     */
    fun sendFrameMetric(
        screenName: List<String>, startTime: Date,
        endTime: Date,
        totalFrame: Long,
        slowFrame: Long,
        frozenFrame: Long
    )
    /**
     * Reports the app-start-to-interactive time ending at endTime; the implementation picks the
     * start point.
     */
    fun captureAppStartInteractive(endTime: Date)
    fun sendMetrics(event: RUMPerformanceEvent<com.intuit.o11yrumandroid.performance.RUMPerformanceMetric>)

    /**
     * Replaces the context data used for events sent after this call.
     */
    fun setRumPerformanceContextData(rumPerformanceContextData: RUMPerformanceContextData)
}
