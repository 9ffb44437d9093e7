/*
 * Assembles the full Gson payload: an initialization epoch, shared tags and one list for each
 * metric kind.
 */
package com.intuit.o11yrumandroid.performance.model

import com.google.gson.annotations.SerializedName
import com.intuit.o11yrumandroid.performance.model.framemetric.FrameMetric

/**
 * Two JSON keys differ from the property names: networkMetric is written as networkMetrics, and
 * frameMetrics as frameRenders.
 */
data class RumRequestBody(
    @SerializedName("rumInitializationEpoch")
    val rumInitializationEpoch: String,
    @SerializedName("tags")
    val tags: Map<String, String>,
    @SerializedName("markMeasures")
    val markMeasures: List<MarkMeasure>,
    @SerializedName("networkMetrics")
    val networkMetric: List<NetworkMetric>,
    @SerializedName("oobMetrics")
    val oobMetrics: List<OobMetric>,
    @SerializedName("frameRenders")
    val frameMetrics: List<FrameMetric>
)
