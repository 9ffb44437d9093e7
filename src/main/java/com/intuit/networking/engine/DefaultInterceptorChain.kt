/*
 * Runs a list of interceptors one at a time: each chain object holds a position, and proceed hands
 * the next interceptor a new chain one step further along, carrying the possibly changed request.
 */
package com.intuit.networking.engine

import com.intuit.networking.InterceptorChain
import com.intuit.networking.NetworkInterceptor
import com.intuit.networking.NetworkRequest
import com.intuit.networking.NetworkResponse

private class DefaultInterceptorChain(
    private val interceptors: List<NetworkInterceptor>,
    private val index: Int,
    override val request: NetworkRequest
) : InterceptorChain {
    override suspend fun proceed(request: NetworkRequest): NetworkResponse {
        val next = DefaultInterceptorChain(interceptors, index + 1, request)
        // The interceptor at the last index must not call proceed, because index + 1 would then
        // fall outside the list.
        return interceptors[index + 1].intercept(next)
    }
}
