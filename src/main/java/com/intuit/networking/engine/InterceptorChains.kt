package com.intuit.networking.engine

import com.intuit.networking.InterceptorChain
import com.intuit.networking.NetworkInterceptor
import com.intuit.networking.NetworkRequest
import com.intuit.networking.NetworkResponse

/**
 * Runs [request] through these interceptors in order and then through [terminal], which performs
 * the call.
 */
suspend fun List<NetworkInterceptor>.startInterceptorChain(
    terminal: NetworkInterceptor,
    request: NetworkRequest
): NetworkResponse {
    val all = this + terminal
    return all[0].intercept(IndexedInterceptorChain(all, 0, request))
}

private class IndexedInterceptorChain(
    private val interceptors: List<NetworkInterceptor>,
    private val index: Int,
    override val request: NetworkRequest
) : InterceptorChain {
    override suspend fun proceed(request: NetworkRequest): NetworkResponse =
        interceptors[index + 1].intercept(IndexedInterceptorChain(interceptors, index + 1, request))
}
