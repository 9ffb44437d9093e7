/*
 * OkHttp interceptor that proceeds with each request and, once a delegate has been set, reports
 * one NetworkMetric per response, built from the response's timing, headers, URL and TLS
 * handshake. The metric wraps a single TransactionMetric, and its duration is received minus sent
 * milliseconds. Failures are logged; IOExceptions are rethrown, while any other exception becomes
 * a synthetic 400 response carrying the error message.
 */
package com.intuit.uxfabric.performance.network

import com.intuit.o11yrumandroid.performance.model.NetworkMetric
import com.intuit.o11yrumandroid.performance.model.RequestNetworkMetric
import com.intuit.o11yrumandroid.performance.model.ResponseNetworkMetric
import com.intuit.o11yrumandroid.performance.model.TransactionMetric
import com.intuit.uxfabric.performance.ObservabilityPerformanceDelegate
import com.intuit.uxfabric.utils.Logger

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

internal object ObservabilityNetworkMetricInterceptor : Interceptor {

    /**
     * Null until setPerformanceDelegate is called; while null, responses pass through unreported.
     */
    private var performanceDelegate: ObservabilityPerformanceDelegate? = null

    fun setPerformanceDelegate(performanceDelegate: ObservabilityPerformanceDelegate) {
        this.performanceDelegate = performanceDelegate
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        // Attempt to proceed with the network request
        return try {
            // Timing, handshake and header fields are all read from this response, so they reflect
            // whatever the rest of the chain returned.
            val response = chain.proceed(chain.request())
            performanceDelegate?.apply {
                // Send network metric to the observability delegate
                val list = mutableListOf<TransactionMetric>()
                // bytesReceived comes from contentLength, which OkHttp reports as -1 when the
                // length is unknown, and the cipher and TLS fields are null when the response has
                // no handshake, as with plain HTTP.
                list.add(
                    TransactionMetric(
                        requestMetric = RequestNetworkMetric(
                            url = response.request.url.toString(),
                            method = response.request.method
                        ),
                        responseMetric = ResponseNetworkMetric(
                            statusCode = response.code
                        ),
                        requestStart = response.sentRequestAtMillis,
                        responseStart = response.receivedResponseAtMillis,
                        bytesReceived = response.body?.contentLength(),
                        headerSize = response.headers.byteCount(),
                        scheme = response.request.url.scheme,
                        port = response.request.url.port,
                        cipherSuite = response.handshake?.cipherSuite?.javaName,
                        tlsVersion = response.handshake?.tlsVersion?.javaName,
                    )
                )
                // Example: sent at 1000 ms and received at 1250 ms gives start 1000, end 1250 and
                // duration 250; redirectCount is 1 only when this response itself has a redirect
                // status.
                this?.sendNetworkMetric(
                    NetworkMetric(
                        start = response.sentRequestAtMillis,
                        end = response.receivedResponseAtMillis,
                        duration = (response.receivedResponseAtMillis -
                                response.sentRequestAtMillis),
                        redirectCount = (if (response.isRedirect) 1 else 0),
                        transactionMetrics = list
                    )
                )
            }
            // Return the response if successful
            response
        } catch (e: Exception) {
            // IOExceptions are rethrown to callers; other failures yield a 400 response and callers
            // must check the code.
            Logger.logError("ONMI", "Exception during network request: ${e.message}")
            // The try also covers building and sending the metric, so a non-IO exception there
            // replaces the real response with the 400 below.
            if (e is IOException) throw e

            // Return a default response in case of a non-IO exception
            Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(400)
                .message("Network request failed with error: ${e.message}")
                .body(
                    ("Network request failed with error: ${e.message}")
                        .toResponseBody(
                            null
                        )
                )
                .build()
        }
    }
}
