/*
 * Records a request's URL and method as plain strings.
 */
package com.intuit.o11yrumandroid.performance.model

data class RequestNetworkMetric(
    val url: String,
    val method: String
)
