package com.intuit.spc.authorization.handshake.internal.transactions.mfa

/**
 * Holds no state; it only namespaces the ChallengeType enum.
 */
object BaseMFATransaction {
    /**
     * Enum representing the different types of challenges used in MFA.
     */
    enum class ChallengeType {
        TOTP,
        EMAIL,
        SMS,
        VOICE,
        PWD_RESET,
        SMS_OOW,
        PASSWORD,
        PASSKEY,
        SELECT_ACCOUNT
    }
}
