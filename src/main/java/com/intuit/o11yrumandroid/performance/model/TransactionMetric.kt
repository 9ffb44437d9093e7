package com.intuit.o11yrumandroid.performance.model

/**
 * One HTTP exchange of a network metric.
 */
data class TransactionMetric(
    val requestMetric: RequestNetworkMetric,
    val responseMetric: ResponseNetworkMetric,
    val requestStart: Long,
    val responseStart: Long,
    val bytesReceived: Long?,
    val headerSize: Long,
    val scheme: String,
    val port: Int,
    val cipherSuite: String?,
    val tlsVersion: String?,
    var isCellular: Boolean = false
)
