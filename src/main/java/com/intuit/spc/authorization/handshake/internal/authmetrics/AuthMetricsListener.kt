package com.intuit.spc.authorization.handshake.internal.authmetrics

/**
 * Receives the AuthMetrics events of inserting and sending, see [AuthMetricsApiManager.setAuthMetricsListener].
 */
interface AuthMetricsListener {
    fun onInsert()

    fun onSendSuccess()

    fun onSendFailed(exception: Exception)
}
