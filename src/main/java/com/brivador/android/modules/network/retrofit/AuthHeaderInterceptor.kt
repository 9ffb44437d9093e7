/*
 * Adds the headers from RetrofitApi.getHeaders to every outgoing request, then either sends it on
 * or, when the request has no Authorization header and is not marked NonAuth, returns an aborted
 * response without calling chain.proceed. After each response it stores the server's date header
 * in RetrofitApi.lastServerTime and aborts sync on a 401.
 */
package com.brivador.android.modules.network.retrofit

import com.intuit.workforcecommons.extensions.toKtInstant
import com.intuit.workforcecommons.network.NonAuth
import com.intuit.workforcecommons.network.authorizationAbortedResponse
import com.intuit.workforcecommons.network.hasAnnotation
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.utils.DevModeService
import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Support users, and requests that carry no Authorization header of their own, get the token auth headers
        val provideTokenAuth =
            DevModeService.isSupportUser() || chain.request().headers["Authorization"].isNullOrEmpty()

        // Headers are appended with addHeader, so headers already on the original request are kept
        // alongside the ones from getHeaders.
        val requestBuilder = chain.request().newBuilder().apply {
            RetrofitApi.getHeaders(provideTokenAuth).forEach { header ->
                addHeader(
                    name = header.key,
                    value = header.value,
                )
            }
        }

        val request = requestBuilder.build()

        val response =
            when {
                chain.request().hasAnnotation(NonAuth::class) -> {
                    chain.proceed(request)
                }

                // This checks the built request, so an Authorization header from either the caller
                // or getHeaders lets the request through.
                request.headers["Authorization"].isNullOrEmpty() -> {
                    authorizationAbortedResponse(request = chain.request())
                }

                else -> {
                    chain.proceed(request)
                }
            }

        // Capture our last server time when making the requests
        RetrofitApi.lastServerTime = response.headers["date"]?.toKtInstant("EEE, dd MMM yyyy HH:mm:ss z")

        // if this is hit, we should abort the sync coordinator.
        if (response.code.equals(401)) {
            // The 401 response is still returned to the caller after sync is aborted.
            SyncCoordinator.abortSync()
        }

        // When the response has no date header, lastServerTime has already been set to null.
        return response
    }
}
