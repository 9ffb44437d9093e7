/*
 * Bridges an OkHttp interceptor into the client's suspending interceptor chain. It wraps the
 * OkHttp request, runs the client's interceptors with an OkHttpChainInterceptor on the calling
 * thread through runBlocking, and unwraps the OkHttp response. The chain's final response must be
 * an OkHttpNetworkResponse, or the cast fails.
 */
package com.intuit.networking.okhttp

import com.intuit.networking.IntuitNetworkClient
import com.intuit.networking.engine.startInterceptorChain

import java.io.IOException

import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.Response

class IntuitNetworkOkHttpInterceptor(private val client: IntuitNetworkClient) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            // A nonzero call timeout fails this check with IllegalStateException, which the catch
            // below wraps.
            check(chain.call().timeout().timeoutNanos() == 0L) {
                "OkHttpClient.Builder.callTimeout must not be set when using IntuitNetwork"
            }
            return runBlocking {
                (
                    client.interceptors.startInterceptorChain(
                        OkHttpChainInterceptor(chain),
                        OkHttpNetworkRequest(chain.request())
                    ) as OkHttpNetworkResponse
                ).okHttpResponse
            }
        } catch (e: Exception) {
            // IOExceptions pass through unchanged, so OkHttp sees them as usual. Any other
            // Exception, such as a failed cast or check, is wrapped so that OkHttp always gets an
            // IOException.
            throw if (e is IOException) {
                e
            } else {
                IntuitNetworkOkHttpException(e)
            }
        }
    }
}
