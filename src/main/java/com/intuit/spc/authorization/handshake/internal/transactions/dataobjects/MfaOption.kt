package com.intuit.spc.authorization.handshake.internal.transactions.dataobjects

/**
 * A way to complete a challenge.
 */
enum class MfaOption {
    PASSWORD,
    SMS_OTP,
    SMS_OOW,
    EMAIL_OTP,
    VOICE_OTP,
    TOTP,
    SELECT_ACCOUNT
}
