/*
 * Passes each request down the chain and inspects the response: a 403 for a URL containing "-e2e"
 * or "identityinternal" becomes a NetworkCommunicationException only when it also carries an
 * awselb Server header and a text/html content type. Every other response is returned unchanged.
 */
package com.intuit.identity.http.interceptors.error

import com.intuit.networking.InterceptorChain
import com.intuit.networking.NetworkInterceptor
import com.intuit.networking.NetworkResponse
import com.intuit.networking.proceed
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import java.net.HttpURLConnection

/**
 * An interceptor to handle network errors (response:403) when user is not on VPN.
 */
internal object VpnRestrictedErrorInterceptor : NetworkInterceptor {

    override suspend fun intercept(chain: InterceptorChain): NetworkResponse {
        val response = chain.proceed()
        if (response.statusCode == HttpURLConnection.HTTP_FORBIDDEN &&
            isRestrictedAvailabilityUrl(chain.request.url)
        ) {
            val serverHeaderValue = response.headers["Server"]
            val contentTypeHeaderValue = response.headers["Content-Type"]
            // Both headers must match. For example, Server "awselb/2.0" with Content-Type
            // "text/html; charset=utf-8" fails the exact equality, so that 403 is returned as is.
            if (serverHeaderValue?.startsWith("awselb/") == true && contentTypeHeaderValue == "text/html") {
                throw NetworkCommunicationException(
                    httpStatusCode = response.statusCode,
                    message = "Server error status code: ${response.statusCode}. Please make sure you are connected to VPN."
                )
            }
        }
        return response
    }

    private fun isRestrictedAvailabilityUrl(url: String): Boolean =
        url.contains("-e2e") ||
            url.contains("identityinternal")
}
