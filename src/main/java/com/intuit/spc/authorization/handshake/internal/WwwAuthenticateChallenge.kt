/*
 * One authentication challenge: a scheme plus mutable attributes, with realm read from the "realm"
 * key.
 */
package com.intuit.spc.authorization.handshake.internal

internal open class WwwAuthenticateChallenge(val scheme: String?) {
    val attributeNameValuePairs: MutableMap<String, String> = mutableMapOf()
    val realm: String?
        get() = attributeNameValuePairs["realm"]
}
