package com.intuit.spc.authorization.handshake.internal.http

/**
 * A service call whose failures are turned into the SDK's exceptions by the service's error
 * response type. [apiName] names the call in metrics.
 */
interface ErrorHandlingCall<T> {
    fun apiName(name: String): ErrorHandlingCall<T>

    suspend fun await(): T
}
