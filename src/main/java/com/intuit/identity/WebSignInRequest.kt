package com.intuit.identity

/**
 * @param url to the web login
 * @param redirectUrlScheme scheme to redirect back to app
 */
data class WebSignInRequest(
    val url: String,
    val redirectUrlScheme: String
)
