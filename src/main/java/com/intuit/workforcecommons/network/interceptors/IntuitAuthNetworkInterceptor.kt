package com.intuit.workforcecommons.network.interceptors

import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.auth.Auth
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.network.NonAuth
import com.intuit.workforcecommons.network.hasAnnotation
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs requests with the signed-in user's authorization headers (from the App Fabric
 * authentication delegate), unless the API method is marked [NonAuth] or the request already
 * carries an Authorization header. A 401 or 403 answer is reported to [Auth.onAuthFailureResponse].
 */
class IntuitAuthNetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val request = if (original.hasAnnotation(NonAuth::class) || !original.header(AUTHORIZATION).isNullOrEmpty()) {
            original
        } else {
            original.newBuilder().apply {
                authHeaders().forEach { (name, value) -> header(name, value) }
            }.build()
        }

        val response = chain.proceed(request)
        if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED || response.code == HttpURLConnection.HTTP_FORBIDDEN) {
            Auth.onAuthFailureResponse(request.url.toString(), response.code)
        }
        return response
    }

    private fun authHeaders(): Map<String, String> {
        return try {
            AppFabricSandbox.authDelegate.getAuthHeaderSync()
        } catch (e: Exception) {
            WLog.warn("No authorization headers for the request: ${e.message}")
            emptyMap()
        }
    }

    private companion object {
        const val AUTHORIZATION = "Authorization"
    }
}
