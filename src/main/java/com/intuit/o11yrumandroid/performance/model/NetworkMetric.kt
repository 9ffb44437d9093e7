/*
 * Carries timing, a redirect count and transaction metrics; duration is stored as given, not
 * derived from start and end.
 */
package com.intuit.o11yrumandroid.performance.model

data class NetworkMetric(
    val start: Long,
    val end: Long,
    val duration: Long,
    val redirectCount: Int,
    val transactionMetrics: List<TransactionMetric>
)
