package com.intuit.spc.authorization.handshake.internal.http.responses.validate

/**
 * Result of validating an email address.
 */
enum class EmailStatusType {
    VALID,
    WARNING,
    ERROR,
    UNKNOWN
}
