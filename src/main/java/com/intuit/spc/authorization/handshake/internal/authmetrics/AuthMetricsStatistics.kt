/*
 * Counts events purged from AuthMetrics storage, split by cause.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics

data class AuthMetricsStatistics(
    var eventsPurgedDueToSend: Int = 0,
    var eventsPurgedDueToStorage: Int = 0
)
