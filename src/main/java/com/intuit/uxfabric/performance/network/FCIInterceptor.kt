/*
 * OkHttp interceptor that turns a request's fciInteractionName header into trace propagation
 * headers. The marker header is stripped from the outgoing request and, once a delegate has been
 * set, every header the delegate returns for that interaction name is added before the chain
 * proceeds.
 */
package com.intuit.uxfabric.performance.network

import com.intuit.uxfabric.performance.ObservabilityPerformanceDelegate

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal object FCIInterceptor : Interceptor {
    /**
     * Shared by every chain using this singleton; while null, requests only lose the marker
     * header.
     */
    private var performanceDelegate: ObservabilityPerformanceDelegate? = null

    fun setPerformanceDelegate(performanceDelegate: ObservabilityPerformanceDelegate) {
        this.performanceDelegate = performanceDelegate
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()

        val fciInteractionName: String? = chain.request().header("fciInteractionName")

        // Remove the fciInteractionName header from the outgoing request.
        if (fciInteractionName != null) {
            builder.removeHeader("fciInteractionName")
        }

        // Iterate through all the trace propagation headers from the performance delegate.
        if ((fciInteractionName != null) && performanceDelegate != null) {
            // addHeader appends, so a header already present with the same name is kept alongside
            // the new value rather than replaced.
            performanceDelegate?.getTracePropagationHeaders(fciInteractionName)?.entries?.forEach {
                // Attach it in the outgoing request.
                builder.addHeader(it.key, it.value)
            }
        }

        val request = builder.build()
        return chain.proceed(request)
    }
}
