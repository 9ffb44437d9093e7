package com.intuit.spc.authorization.ui.challenge.onetimepassword.codeentry

/**
 * State of the one-time code entry field.
 */
enum class CodeEntryStatus {
    BLANK,
    TYPING,
    COMPLETE,
    VERIFYING,
    FAILED
}
