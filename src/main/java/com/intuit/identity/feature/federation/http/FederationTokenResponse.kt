/*
 * Shared token fields, all nullable, so an implementer may leave any of them absent.
 */
package com.intuit.identity.feature.federation.http

interface FederationTokenResponse {
    val idToken: String?
    val accessToken: String?
    val refreshToken: String?
    val tokenType: String?
    val expiresIn: Int?
    val refreshTokenExpiresIn: Int?
}
