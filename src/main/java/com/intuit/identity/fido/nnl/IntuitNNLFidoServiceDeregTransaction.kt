/*
 * Deregisters a FIDO authenticator on the server, then clears the matching local registration
 * state. init sends the stored handle and the engine's message through the identity client's FIDO
 * feature and wraps the server reply for the engine. The finally block runs the local cleanup
 * after the server call on success, failure or cancel. The cleanup turns off the enabled flag for
 * the authenticator type in one awaited secure-data transaction, then refreshes the authorization
 * state.
 */
package com.intuit.identity.fido.nnl

import com.intuit.identity.IdentityClient
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoCanceledException
import com.intuit.identity.fido.EngineInitMessage
import com.intuit.identity.fido.FidoServiceDeregTransaction
import com.intuit.identity.fido.IntuitFidoDeregInput
import com.intuit.identity.fido.ServiceInitMessage
import com.intuit.networking.remediation.RemediationCanceledException
import com.intuit.spc.authorization.handshake.internal.security.deleteFidoData

internal class IntuitNNLFidoServiceDeregTransaction(private val identityClient: IdentityClient, private val input: IntuitFidoDeregInput) : FidoServiceDeregTransaction {

    override suspend fun init(message: EngineInitMessage): ServiceInitMessage {
        try {
            val response = try {
                // The handle must be set; a null handle throws NullPointerException here, and
                // local cleanup still runs in the finally block.
                identityClient.fidoFeature.dereg(input.handle!!, message.value)
            } catch (e: RemediationCanceledException) {
                // A canceled remediation is reported to the caller as a FIDO cancel rather than as
                // a network error.
                throw FidoCanceledException
            }

            return ServiceInitMessage(response)
        } finally {
            // Clear data regardless of result.
            clearRegistrationFromStorage()
        }
    }

    private suspend fun clearRegistrationFromStorage() {
        identityClient.authorizationClient.secureDataInternal.transactionAsync {
            when (input.authenticatorType) {
                FidoAuthenticatorType.BIOMETRIC -> {
                    isFidoBiometricEnabled = false
                }

                FidoAuthenticatorType.SCREEN_LOCK -> {
                    isFidoScreenLockEnabled = false
                }

                FidoAuthenticatorType.PASSKEY -> {
                    isFidoPasskeyAuthEnabled = false
                }

                // With no authenticator type given, all FIDO data is deleted instead of one flag.
                null -> {
                    deleteFidoData()
                }
            }

            // If all Fido types are disabled, clear the lock duration.
            if (!isFidoBiometricEnabled && !isFidoScreenLockEnabled && !isFidoPasskeyAuthEnabled) {
                // For example, turning off biometric while screen lock stays enabled keeps the
                // lock duration.
                fidoLockDurationSeconds = null
            }
        }.await()

        // This runs only after the awaited transaction, so observers see the updated flags.
        identityClient.authorizationClient.updateAuthorizationStateFlow()
    }
}
