/*
 * Handles the remediation reporting that this device's recent UAF credential is invalid. It
 * deregisters the local FIDO credential, clears the stored prompt times, signs the user out and
 * then always throws. The authenticator type is picked from whichever lock mode is enabled, and it
 * chooses both the FIDO client and the stored registration handle. Each step is awaited before the
 * next one starts.
 */
package com.intuit.identity.http.remediation.handlers

import android.app.Activity
import com.intuit.identity.IdentityClient
import com.intuit.identity.InternalSignOutReason
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoClient
import com.intuit.identity.fido.IntuitFidoAuthInput
import com.intuit.identity.fido.IntuitFidoDeregInput
import com.intuit.identity.fido.IntuitFidoRegInput
import com.intuit.identity.fido.nnl.createIntuitNNLFidoClientProvider
import com.intuit.identity.internal.IdentityLibrary
import com.intuit.networking.remediation.RemediationContext
import com.intuit.networking.remediation.RemediationHandler
import com.intuit.networking.remediation.RemediationHandlerResult
import com.intuit.spc.authorization.handshake.internal.security.deleteFidoPromptDateTimes

/**
 * Identity specific RemediationHandler to handle resolving that the passed in Recent credential (If any)
 * is invalid.
 */
internal class RecentUafCredentialRemediationHandler(
    private val identityClient: IdentityClient,
    private val fidoClientProvider: suspend (activity: Activity, authenticatorType: FidoAuthenticatorType) -> FidoClient<IntuitFidoAuthInput, IntuitFidoRegInput, IntuitFidoDeregInput> = createIntuitNNLFidoClientProvider(identityClient)
) : RemediationHandler {

    override val remediationIds = setOf("irn:intuit::identity:remediation/digital-identity-has-recent-uaf-credential")

    override suspend fun remediate(remediationContext: RemediationContext): RemediationHandlerResult {
        val authorizationClient = identityClient.authorizationClient

        // Biometric wins when both locking modes are enabled, and null means neither is on.
        val authenticatorType = when {
            authorizationClient.isBiometricLockingEnabledInternal() -> FidoAuthenticatorType.BIOMETRIC
            authorizationClient.isScreenLockingEnabledInternal() -> FidoAuthenticatorType.SCREEN_LOCK
            else -> null
        }

        // Needs a currently tracked activity. If the reference is cleared, this fails with a
        // NullPointerException before anything is deregistered.
        val activity = IdentityLibrary.activityTrackerHack.activityReference.get()!!
        // A client is still built when no lock is enabled, using the biometric type as a fallback.
        val client = fidoClientProvider(activity, authenticatorType ?: FidoAuthenticatorType.BIOMETRIC)

        val registrationHandle = when (authenticatorType) {
            FidoAuthenticatorType.BIOMETRIC -> identityClient.authorizationClient.secureDataInternal.transactionAsync {
                fidoBiometricRegistrationHandle
            }.await()
            FidoAuthenticatorType.SCREEN_LOCK -> identityClient.authorizationClient.secureDataInternal.transactionAsync {
                fidoScreenLockRegistrationHandle
            }.await()
            // PASSKEY never comes from the when above, but listing it keeps this when exhaustive.
            // With no lock enabled, deregistration gets a null handle and a null type.
            FidoAuthenticatorType.PASSKEY, null -> null
        }
        val input = IntuitFidoDeregInput(registrationHandle, authenticatorType)
        client.deregister(input)

        // Reset the timer of last prompt date
        authorizationClient.secureDataInternal.transactionAsync {
            deleteFidoPromptDateTimes()
        }.await()

        authorizationClient._signOutInternal(InternalSignOutReason.LibraryInitiated(
            "Recent UAF Credential Remediation"
        ))

        // The handler never returns a result. Callers always receive this exception, carrying the
        // type chosen above.
        throw RecentUafCredentialRemediationException(authenticatorType)
    }
}
