/*
 * Holds the password typed into an update-password challenge and, when asked, sends it to the
 * identity client's credential feature in a coroutine on the ViewModel scope. The outcome is
 * published through onUpdatePasswordComplete. Each run is wrapped in a timed performance
 * interaction whose type depends on the flow, and is closed as failure or success. enteredPassword
 * should be set before updatePasswordAsync is called, because it is read only when the request is
 * built.
 */
package com.intuit.spc.authorization.ui.challenge.updatepassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.intuit.identity.IdentityClient
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.feature.credential.CreateOrReplaceCredentialResult
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.async.launchForAsyncResult

import kotlin.Unit

import kotlinx.coroutines.Job

class UpdatePasswordChallengeModel(
    private val identityClient: IdentityClient,
) : ViewModel() {

    /**
     * Read when the request is built; a null value is sent as an empty string through orEmpty.
     */
    var enteredPassword: String? = null

    var isPasswordValid = false

    /**
     * Passed to launchForAsyncResult, which receives the outcome of each updatePasswordAsync run,
     * including the exception thrown on failure.
     */
    val onUpdatePasswordComplete = LiveEvent<AsyncResult<Unit>>()

    /**
     * Sets the entered password: [UpdatePasswordFlow.IDF_SIGN_IN] and [UpdatePasswordFlow.COLLECT]
     * create or replace the password credential, every other flow updates the password.
     * @param updatePasswordFlow the flow the password is entered in
     * @param isTokenRestricted passed on to the password update
     */
    fun updatePasswordAsync(
        updatePasswordFlow: UpdatePasswordFlow,
        isTokenRestricted: Boolean,
    ): Job = viewModelScope.launchForAsyncResult(onUpdatePasswordComplete) {
        // This flow test must match the branches of the when below, so the timed interaction carries the
        // name of the call actually made.
        val performanceInteractionType = if (updatePasswordFlow == UpdatePasswordFlow.IDF_SIGN_IN || updatePasswordFlow == UpdatePasswordFlow.COLLECT) {
            IntuitIdentityPerformanceInteractionType.CollectPassword
        } else {
            IntuitIdentityPerformanceInteractionType.UpdatePassword
        }
        val interactionName = performanceInteractionType.withPrefix
        // The performance interaction is nullable, so when it is absent the call proceeds without
        // any timing.
        identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(interactionName)

        val updatePasswordResult = when (updatePasswordFlow) {
            UpdatePasswordFlow.IDF_SIGN_IN, UpdatePasswordFlow.COLLECT ->
                identityClient.credentialFeature.createOrReplacePasswordCredential(enteredPassword.orEmpty())

            else ->
                identityClient.credentialFeature.updatePassword(
                    enteredPassword.orEmpty(),
                    updatePasswordFlow,
                    null,
                    redirectUri = identityClient.authorizationClient.configurationUtilInternal.redirectUrl,
                    isAccessTokenRestricted = isTokenRestricted,
                    intuitBaggage = identityClient.intuitBaggage
                )
        }

        // Only a Failure result is treated as an error, and any other result counts as success.
        // The interaction is closed as FAILURE before throwing so it is not left open. The new
        // exception keeps only the wrapped exception's message.
        if (updatePasswordResult is CreateOrReplaceCredentialResult.Failure) {
            identityClient.identityPerformanceInteraction?.completeCustomerInteraction(interactionName, InteractionStatus.FAILURE)
            throw IntuitIdentityException(message = updatePasswordResult.exception.message)
        }

        // Reached for every result that is not a Failure.
        identityClient.identityPerformanceInteraction?.completeCustomerInteraction(interactionName, InteractionStatus.SUCCESS)
    }
}
