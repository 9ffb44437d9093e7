package com.intuit.spc.authorization.handshake.internal.http

import com.intuit.spc.authorization.analytics.MetricsAttributeName

/**
 * A service call whose failures are turned into the SDK's exceptions by the service's error
 * response type. [apiName] names the call in metrics.
 */
interface ErrorHandlingCall<T> {
    fun apiName(name: String): ErrorHandlingCall<T>

    /** Adds an attribute (when it has a value) that the call's failure report names. */
    fun addAttribute(name: MetricsAttributeName, value: String?): ErrorHandlingCall<T>

    suspend fun await(): T
}
