/*
 * Pairs an OAuth token string with its optional expires-in value.
 */
package com.intuit.identity.feature.federation.http

data class OAuthTokenData(val token: String, val expiresIn: Int?)
