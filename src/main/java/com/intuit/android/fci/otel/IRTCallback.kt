package com.intuit.android.fci.otel

/**
 * Told how sending trace data went, and asked for the headers of each send.
 */
interface IRTCallback {
    fun onSuccess()

    fun onError(throwable: Throwable?)

    fun onPrepareNetworkRequest(currentHeaders: MutableMap<String, String>, authHeaderCallback: IAuthHeaderCallback)
}
