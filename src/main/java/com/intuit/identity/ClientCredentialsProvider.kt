package com.intuit.identity

/**
 * Gives the HTTP headers that authorize a request as this app's client (client credentials), for
 * services outside the identity library.
 */
interface ClientCredentialsProvider {
    suspend fun getAuthorizationHeaders(): Map<String, String>
}
