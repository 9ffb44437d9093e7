package com.intuit.o11yrumandroid.performance.model.framemetric

/**
 * Frames rendered on the given screens between startTime and endTime (epoch millis as text).
 */
data class FrameMetric(
    val startTime: String,
    val endTime: String,
    val totalFrame: Long,
    val slowFrame: Long,
    val frozenFrame: Long,
    val screenName: List<String>,
    val additionalInfo: Map<String, String>
)
