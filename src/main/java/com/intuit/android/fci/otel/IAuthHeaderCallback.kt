package com.intuit.android.fci.otel

/**
 * Receives the headers to send trace data with.
 */
interface IAuthHeaderCallback {
    fun onAuthHeaderReceived(headers: Map<String, String>)
}
