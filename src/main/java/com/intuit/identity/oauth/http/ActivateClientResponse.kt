package com.intuit.identity.oauth.http

/**
 * Client id and client secret returned when a client is activated.
 */
data class ActivateClientResponse(val clientId: String, val clientSecret: String)
