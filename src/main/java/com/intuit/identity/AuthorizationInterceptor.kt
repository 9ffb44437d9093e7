/*
 * Adds an Authorization header taken from the provider to each request passing through this
 * interceptor. If the server answers 401 or 403, it deletes the cached client-credentials access
 * token, closes that response and sends the request again with the header value read anew from the
 * provider.
 */
package com.intuit.identity

import com.intuit.networking.InterceptorChain
import com.intuit.networking.NetworkInterceptor
import com.intuit.networking.NetworkResponse
import java.net.HttpURLConnection

internal class AuthorizationInterceptor(
    private val provider: IdentityClientCredentialsProvider
) : NetworkInterceptor {
    override suspend fun intercept(chain: InterceptorChain): NetworkResponse {
        val response = getResponse(chain, provider)

        return when (response.statusCode) {
            HttpURLConnection.HTTP_UNAUTHORIZED,
            HttpURLConnection.HTTP_FORBIDDEN -> {
                provider.oAuthClient.deleteClientCredentialsAccessToken()

                //close first response before getting response again
                response.close()
                // Only one retry is made, so a second 401 or 403 goes back to the caller
                // unchanged.
                getResponse(chain, provider)
            }
            else -> response
        }
    }

    private suspend fun getResponse(
        chain: InterceptorChain,
        provider: IdentityClientCredentialsProvider
    ) = chain.proceed(
        chain.request.buildUpon()
            .appendHeader("Authorization", provider.getAuthorizationHeaderValue())
            .build()
    )
}
