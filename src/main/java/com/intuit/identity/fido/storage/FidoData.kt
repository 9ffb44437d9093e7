package com.intuit.identity.fido.storage

import kotlinx.datetime.Instant

/**
 * Interface representing FIDO registration data.
 */
interface FidoData {

    /**
     * The passkey registration handle and FIDO policy for the most recently registered passkey
     * or `null` if there is no current registration.
     */
    val passkeyRegistration: FidoRegistration?

    /**
     * The datetimes that prompts have been displayed to the user to
     * register their device for passkeys.
     */
    val passkeyRegistrationPromptHistory: List<Instant>

    /**
     * The UAF biometric registration handle and FIDO policy for the most recently
     * registered UAF biometric authentication or `null` if there is no current registration.
     */
    val uafBiometricRegistration: FidoRegistration?

    /**
     * The date/time history of when the user has been prompted to set up
     * UAF biometric authentication.
     */
    val uafBiometricRegistrationPromptHistory: List<Instant>

    /**
     * The UAF screen lock registration handle and FIDO policy for the most recently
     * registered UAF screen lock authentication or `null` if there is no current registration.
     */
    val uafScreenLockRegistration: FidoRegistration?
}
