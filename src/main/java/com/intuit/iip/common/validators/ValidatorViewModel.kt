/*
 * Runs email and username checks against the identity client in the view model's coroutine scope
 * and publishes each result through its live event. Each check keeps its own job, and a new
 * request cancels the previous one if it is still running, so only the latest stays in flight. On
 * failure nothing is published and the error is only logged.
 */
package com.intuit.iip.common.validators

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.identity.IdentityClient
import com.intuit.identity.Logger
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.feature.profilevalidation.ValidateEmailResult
import com.intuit.identity.internal.signinup.signup.CanSignInInput
import com.intuit.identity.internal.signinup.signup.CanSignInResponse
import com.intuit.iip.common.LiveEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ValidatorViewModel(private val identityClient: IdentityClient): ViewModel() {
    val emailValidateResultLiveEvent: LiveEvent<ValidateEmailResult> = LiveEvent()
    val isUsernameAvailableLiveEvent: LiveEvent<CanSignInResponse> = LiveEvent()
    private var validateEmailJob: Job? = null
    var isUsernameAvailableJob: Job? = null

    fun validateEmail(emailAddress: String) {
        // Cancelling first keeps a slower, older response from being posted after a newer one.
        if (validateEmailJob?.isActive == true) {
            validateEmailJob?.cancel()
        }
        validateEmailJob = viewModelScope.launch {
            try {
                // If validateEmail throws, no event is posted, so observers get results only from
                // checks that succeed.
                emailValidateResultLiveEvent.postValue(identityClient.profileValidationFeature.validateEmail(emailAddress))
            } catch (ex: Exception) {
                Logger.getInstance().logDebug("Unable to validate email address")
            }
        }
    }

    fun isUsernameAvailable(username: String) {
        if (isUsernameAvailableJob?.isActive == true) {
            isUsernameAvailableJob?.cancel()
        }

        isUsernameAvailableJob = viewModelScope.launch {
            try {
                // The performance interaction may be null, and then no timing is recorded;
                // otherwise it is started here and completed with SUCCESS or FAILURE below.
                identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(IntuitIdentityPerformanceInteractionType.CheckUsernameAvailability.withPrefix)
                isUsernameAvailableLiveEvent.postValue(
                    identityClient.authenticationController.canSignInWithClient(CanSignInInput.Username(username))
                )
                identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                    IntuitIdentityPerformanceInteractionType.CheckUsernameAvailability.withPrefix,
                    InteractionStatus.SUCCESS)
            } catch (ex: Exception) {
                // Completes the timed interaction on any exception so it is not left open.
                identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                    IntuitIdentityPerformanceInteractionType.CheckUsernameAvailability.withPrefix,
                    InteractionStatus.FAILURE)
                Logger.getInstance().logDebug("Unable to check username availability")
            }
        }
    }
}
