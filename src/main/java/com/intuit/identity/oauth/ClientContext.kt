package com.intuit.identity.oauth

/**
 * Describes the client (device) to the OAuth service when the client is activated.
 */
interface ClientContext {
    /** The client context text sent with the activation. */
    val value: String
}
