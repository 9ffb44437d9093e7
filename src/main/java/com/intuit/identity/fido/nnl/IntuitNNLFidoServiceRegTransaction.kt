package com.intuit.identity.fido.nnl

import com.intuit.identity.IdentityClient
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoCanceledException
import com.intuit.identity.fido.EngineFinishMessage
import com.intuit.identity.fido.EngineInitMessage
import com.intuit.identity.fido.FidoServiceRegAuthTransaction
import com.intuit.identity.fido.IntuitFidoRegInput
import com.intuit.identity.fido.ServiceFinishMessage
import com.intuit.identity.fido.ServiceInitMessage
import com.intuit.networking.remediation.RemediationCanceledException

/**
 * Implementation of a [FidoServiceRegAuthTransaction] that uses the NNL fido server.
 *
 * This class implements the transaction interface for FIDO registration. It interacts with the
 * [com.intuit.identity.feature.fido.FidoFeature] to handle the FIDO registration initialization
 * and finish steps, and manages the storage of FIDO registration data using the
 * [com.intuit.spc.authorization.handshake.internal.security.SecureDataTransaction].
 *
 * @property identityClient Reference to the [IdentityClient] instance.
 * @property input [IntuitFidoRegInput] containing user information and preferences.
 * @see [FidoServiceRegAuthTransaction] for the interface documentation.
 * @see [IntuitFidoRegInput] for the input parameters.
 */
internal class IntuitNNLFidoServiceRegTransaction(
    private val identityClient: IdentityClient,
    private val input: IntuitFidoRegInput
) : FidoServiceRegAuthTransaction {

    /**
     * Both init and finish send the NNL policy for the input's authenticator type, so one
     * transaction only ever registers a single authenticator kind.
     */
    override suspend fun init(message: EngineInitMessage): ServiceInitMessage {
        try {
            val fidoResponse = identityClient.fidoFeature.regInit(
                input.authenticatorType.nnlPolicy,
                message.value
            )

            return ServiceInitMessage(fidoResponse)
        } catch (_: RemediationCanceledException) {
            // A remediation cancel is rethrown as FidoCanceledException so callers handle one
            // cancel type; any other failure passes through unchanged.
            throw FidoCanceledException
        }
    }

    override suspend fun finish(message: EngineFinishMessage): ServiceFinishMessage {
        // The try wraps only regFinish. A storage failure below is therefore not reported as a
        // cancel, and a canceled finish stores nothing.
        val fidoFinishResponse = try {
            identityClient.fidoFeature.regFinish(
                input.authenticatorType.nnlPolicy,
                message.value
            )
        } catch (_: RemediationCanceledException) {
            throw FidoCanceledException
        }

        writeRegistrationToStorage(fidoFinishResponse.registrationHandle)

        return ServiceFinishMessage(fidoFinishResponse.message)
    }

    // Stores the registration handle in the securely stored data
    private suspend fun writeRegistrationToStorage(registrationHandle: String) {
        // A single transaction writes the pseudonym together with that type's flag and handle.
        // Fields of the other authenticator types keep their values.
        identityClient.authorizationClient.secureDataInternal.transactionAsync {
            userIdPseudonym = input.userPseudonymId
            when(input.authenticatorType){
                FidoAuthenticatorType.BIOMETRIC -> {
                    isFidoBiometricEnabled = true
                    fidoBiometricRegistrationHandle = registrationHandle
                }
                FidoAuthenticatorType.SCREEN_LOCK -> {
                    isFidoScreenLockEnabled = true
                    fidoScreenLockRegistrationHandle = registrationHandle
                }
                FidoAuthenticatorType.PASSKEY -> {
                    isFidoPasskeyAuthEnabled = true
                    fidoPasskeyRegistrationHandle = registrationHandle
                }
            }
        }.await()

        // This runs only after await, so the refreshed authorization state already sees the stored
        // registration.
        identityClient.authorizationClient.updateAuthorizationStateFlow()
    }
}
