/*
 * Records only the response status code as an integer.
 */
package com.intuit.o11yrumandroid.performance.model

data class ResponseNetworkMetric(
    val statusCode: Int
)
