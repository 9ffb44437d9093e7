package com.intuit.spc.authorization.ui.challenge.collectcontactinfo

/**
 * Whether a collected contact needs to be verified.
 */
enum class VerificationType {
    NONE,
    DEFAULT,
    REQUIRED
}
