package com.intuit.identity.http.interceptors.metrics

import com.intuit.networking.NetworkResponse

/**
 * Represents the data required to broadcast metrics
 */
internal data class MetricBroadcastAttribute(
    val apiName: String,
    val overrideSuccess: ((NetworkResponse) -> Boolean)? = null
)
