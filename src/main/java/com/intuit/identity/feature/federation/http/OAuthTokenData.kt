package com.intuit.identity.feature.federation.http

/**
 * expiresIn is null when no lifetime was supplied.
 */
internal data class OAuthTokenData(val token: String, val expiresIn: Int?)
