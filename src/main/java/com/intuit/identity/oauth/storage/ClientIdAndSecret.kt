package com.intuit.identity.oauth.storage

/**
 * Holds a client id together with its client secret.
 */
data class ClientIdAndSecret(val clientId: String, val clientSecret: String)
