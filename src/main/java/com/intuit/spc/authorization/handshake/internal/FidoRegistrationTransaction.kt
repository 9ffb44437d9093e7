package com.intuit.spc.authorization.handshake.internal

import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.spc.authorization.handshake.internal.security.SecureDataTransaction

/**
 * A transaction for storing FIDO registration data.
 *
 * @param authenticatorType The type of authenticator
 * @param registrationHandle The registration handle for the authenticator
 * @param userIdPseudonym The pseudonym ID of the user
 */
internal class FidoRegistrationTransaction(private val authenticatorType: FidoAuthenticatorType, private val registrationHandle: String, private val userIdPseudonym: String): (SecureDataTransaction) -> Unit {
    override fun invoke(transaction: SecureDataTransaction) {
        // Only biometric and screen-lock authenticators set a flag and handle; any other type
        // leaves both untouched.
        when (authenticatorType) {
            FidoAuthenticatorType.BIOMETRIC -> {
                transaction.isFidoBiometricEnabled = true
                transaction.fidoBiometricRegistrationHandle = registrationHandle
            }
            FidoAuthenticatorType.SCREEN_LOCK -> {
                transaction.isFidoScreenLockEnabled = true
                transaction.fidoScreenLockRegistrationHandle = registrationHandle
            }
            else -> Unit
        }
        // The pseudonym is written for every authenticator type, including the ones the when
        // ignores.
        transaction.userIdPseudonym = userIdPseudonym
    }
}
