/*
 * Pairs a metric type and an event time string with a numeric value and string tags.
 */
package com.intuit.o11yrumandroid.performance.model

import java.util.HashMap

data class OobMetric(
    val metricType: String,
    val eventTime: String,
    val value: Long,
    val additionalTags: HashMap<String, String>
)
