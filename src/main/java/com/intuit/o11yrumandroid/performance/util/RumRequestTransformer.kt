package com.intuit.o11yrumandroid.performance.util

import android.content.Context
import com.intuit.o11yrumandroid.performance.RUMPerformanceEvent
import com.intuit.o11yrumandroid.performance.RUMPerformanceMetric
import com.intuit.o11yrumandroid.performance.cache.CacheType
import com.intuit.o11yrumandroid.performance.cache.FrameMetricCache
import com.intuit.o11yrumandroid.performance.cache.NetworkMetricCache
import com.intuit.o11yrumandroid.performance.cache.OutOfBoxMetricCache
import com.intuit.o11yrumandroid.performance.cache.PerformanceMetricCache
import com.intuit.o11yrumandroid.performance.data.RUMPerformanceContextData
import com.intuit.o11yrumandroid.performance.model.MarkMeasure
import com.intuit.o11yrumandroid.performance.model.RumRequestBody
import com.intuit.o11yrumandroid.performance.network.RumPerformanceConfiguration
import java.util.Date
import java.util.HashMap

/**
 * Turns events into measures, and cached items into the body sent to the RUM service.
 */
class RumRequestTransformer(
    private val initialisationTime: Date,
    private val rumPerformanceConfiguration: RumPerformanceConfiguration,
    private val rumPerformanceContextData: RUMPerformanceContextData,
    private val context: Context
) {

    /**
     * The measure carries the event's info and the context it was made in.
     */
    fun createMarkMeasure(
        event: RUMPerformanceEvent<RUMPerformanceMetric>,
        performanceContextData: RUMPerformanceContextData
    ): MarkMeasure {
        val tags = HashMap<String, String>(event.additionalInfo)
        tags.putAll(contextTags(performanceContextData))
        return MarkMeasure(
            name = event.metric?.name ?: "",
            startUnixEpoch = event.metric?.startTime?.time?.toString() ?: "",
            endUnixEpoch = event.metric?.endTime?.time?.toString() ?: "",
            additionalTags = tags
        )
    }

    fun transform(data: List<CacheType>): RumRequestBody {
        val tags = mutableMapOf("assetId" to rumPerformanceConfiguration.assetId)
        rumPerformanceConfiguration.mobileShellVersion?.let { tags["mobileShellVersion"] = it }
        tags.putAll(contextTags(rumPerformanceContextData))
        return RumRequestBody(
            rumInitializationEpoch = initialisationTime.time.toString(),
            tags = tags,
            markMeasures = data.filterIsInstance<PerformanceMetricCache>().map { it.markMeasure },
            networkMetric = data.filterIsInstance<NetworkMetricCache>().map { it.networkMetric },
            oobMetrics = data.filterIsInstance<OutOfBoxMetricCache>().map { it.oobMetric },
            frameMetrics = data.filterIsInstance<FrameMetricCache>().map { it.frameMetric }
        )
    }

    private fun contextTags(contextData: RUMPerformanceContextData): Map<String, String> {
        val tags = mutableMapOf<String, String>()
        contextData.hostAppInfo?.let { info ->
            info.appName?.let { tags["appName"] = it }
            info.appVersion?.let { tags["appVersion"] = it }
            info.appId?.let { tags["appId"] = it }
            info.locale?.let { tags["locale"] = it }
            info.sku?.let { tags["sku"] = it }
        }
        contextData.widgetInfo?.let { info ->
            info.widgetId?.let { tags["widgetId"] = it }
            info.widgetVersion?.let { tags["widgetVersion"] = it }
        }
        contextData.realmInfo?.realmId?.let { tags["realmId"] = it }
        contextData.source?.let { tags["source"] = it }
        return tags
    }
}
