package com.intuit.networking.okhttp

import com.intuit.networking.InterceptorChain
import com.intuit.networking.NetworkHeaders
import com.intuit.networking.NetworkInterceptor
import com.intuit.networking.NetworkRequest
import com.intuit.networking.NetworkRequestBuilder
import com.intuit.networking.NetworkResponse
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request

internal class OkHttpNetworkHeaders(private val headers: Headers) : NetworkHeaders {
    override val names: Set<String> get() = headers.names()
    override fun get(name: String): String? = headers.values(name).firstOrNull()
    override fun values(name: String): List<String> = headers.values(name)
}

internal class OkHttpNetworkRequestBuilder(private val builder: Request.Builder) : NetworkRequestBuilder {
    override fun appendHeader(name: String, value: String) = apply { builder.addHeader(name, value) }
    override fun setHeader(name: String, value: String) = apply { builder.header(name, value) }
    override fun removeHeader(name: String) = apply { builder.removeHeader(name) }
    override fun build(): NetworkRequest = OkHttpNetworkRequest(builder.build())
}

/**
 * Last step of the chain: hands the request back to OkHttp's own chain.
 */
internal class OkHttpChainInterceptor(private val chain: Interceptor.Chain) : NetworkInterceptor {
    override suspend fun intercept(chain: InterceptorChain): NetworkResponse {
        val request = chain.request as OkHttpNetworkRequest
        return OkHttpNetworkResponse(this.chain.proceed(request.okHttpRequest), request)
    }
}
