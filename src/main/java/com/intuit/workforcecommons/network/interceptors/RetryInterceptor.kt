package com.intuit.workforcecommons.network.interceptors

import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.network.NoRetry
import com.intuit.workforcecommons.network.hasAnnotation
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tries a read request (GET or HEAD) again, up to [maxRetries] more times with a growing pause,
 * when it fails to connect or the server answers 502, 503 or 504. Requests that change data and
 * API methods marked [NoRetry] go out once.
 */
class RetryInterceptor(
    private val maxRetries: Int = 2,
    private val initialDelayMillis: Long = 500
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val retriable = request.method in RETRIABLE_METHODS && !request.hasAnnotation(NoRetry::class)
        if (!retriable) return chain.proceed(request)

        var attempt = 0
        while (true) {
            try {
                val response = chain.proceed(request)
                if (response.code !in RETRIABLE_CODES || attempt >= maxRetries) return response
                response.close()
                WLog.info("Retrying ${request.url.encodedPath} after HTTP ${response.code}")
            } catch (e: IOException) {
                if (attempt >= maxRetries || chain.call().isCanceled()) throw e
                WLog.info("Retrying ${request.url.encodedPath} after ${e.javaClass.simpleName}")
            }
            Thread.sleep(initialDelayMillis shl attempt)
            attempt++
        }
    }

    private companion object {
        val RETRIABLE_METHODS = setOf("GET", "HEAD")
        val RETRIABLE_CODES = setOf(502, 503, 504)
    }
}
