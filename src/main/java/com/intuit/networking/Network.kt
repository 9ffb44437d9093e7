package com.intuit.networking

/**
 * Case-insensitive view of HTTP headers; get returns the first value of a name.
 */
interface NetworkHeaders {
    val names: Set<String>
    operator fun get(name: String): String?
    fun values(name: String): List<String>
}

/**
 * A request passing through the interceptor chain. Attributes are objects attached by the caller
 * for interceptors to read.
 */
interface NetworkRequest {
    val url: String
    val headers: NetworkHeaders
    val attributes: List<Any>
    fun buildUpon(): NetworkRequestBuilder
}

/**
 * Builds a changed copy of a request.
 */
interface NetworkRequestBuilder {
    fun appendHeader(name: String, value: String): NetworkRequestBuilder
    fun setHeader(name: String, value: String): NetworkRequestBuilder
    fun removeHeader(name: String): NetworkRequestBuilder
    fun build(): NetworkRequest
}

/**
 * A response; it must be closed when not handed on.
 */
interface NetworkResponse {
    val request: NetworkRequest
    val headers: NetworkHeaders
    val statusCode: Int
    fun close()
}

/** True for a 2xx status code. */
val NetworkResponse.isSuccessful: Boolean
    get() = statusCode in 200..299

/**
 * Step of the chain handed to each interceptor: the request so far, and the call to the rest of
 * the chain.
 */
interface InterceptorChain {
    val request: NetworkRequest
    suspend fun proceed(request: NetworkRequest): NetworkResponse
}

/** Proceeds with the chain's request unchanged. */
suspend fun InterceptorChain.proceed(): NetworkResponse = proceed(request)

/**
 * Observes, changes or answers a request.
 */
interface NetworkInterceptor {
    suspend fun intercept(chain: InterceptorChain): NetworkResponse
}

/**
 * A client whose requests run through [interceptors] in list order.
 */
interface IntuitNetworkClient {
    val interceptors: List<NetworkInterceptor>
}
