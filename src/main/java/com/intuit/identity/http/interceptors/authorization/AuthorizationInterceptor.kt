package com.intuit.identity.http.interceptors.authorization

import com.intuit.identity.IdentityClient
import com.intuit.identity.Logger
import com.intuit.networking.NetworkResponse

/**
 * Reads the responses of requests made with the user's access token for a rejected token.
 */
internal object AuthorizationInterceptor {
    /** Logs the exception the authorization client makes of a response that rejected the access token. */
    fun handleAuthorizationFailureResponse(response: NetworkResponse, identityClient: IdentityClient) {
        val headers = response.headers.names.associateWith { response.headers.values(it) }
        identityClient.authorizationClient
            .handleAuthorizationFailureResponse(response.statusCode, headers)
            ?.let { Logger.getInstance().log(it) }
    }
}
