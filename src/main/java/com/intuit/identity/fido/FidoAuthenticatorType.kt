package com.intuit.identity.fido

/**
 * Type of FIDO authenticator
 */
enum class FidoAuthenticatorType {
    /**
     * Biometric authentication using the Key Store
     */
    BIOMETRIC,

    /**
     * Screen lock authentication using the Key Store
     */
    SCREEN_LOCK,

    /**
     * Device's integrated Passkey implementation
     */
    PASSKEY
}
