package com.intuit.spc.authorization.handshake.internal.http.data

/**
 * The user's answer to the contact-info review, as sent to the server.
 */
enum class RecordContactInfoStatusAction(val value: String) {
    CONTINUE("continue"),
    SKIP("skip")
}
