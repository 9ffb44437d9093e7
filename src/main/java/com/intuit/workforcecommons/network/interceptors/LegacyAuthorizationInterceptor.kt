package com.intuit.workforcecommons.network.interceptors

import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.network.NonAuth
import com.intuit.workforcecommons.network.authorizationAbortedResponse
import com.intuit.workforcecommons.network.hasAnnotation
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Stops a request that needs authorization but carries no Authorization header (no token could
 * be had): it is answered locally with the authorization-aborted response instead of being sent.
 */
class LegacyAuthorizationInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!request.hasAnnotation(NonAuth::class) && request.header("Authorization").isNullOrEmpty()) {
            WLog.warn("Aborting request to ${request.url.encodedPath}: no authorization token")
            return authorizationAbortedResponse(request)
        }
        return chain.proceed(request)
    }
}
