/*
 * Runs a username-and-password sign-in on the view model's coroutine scope and reports each stage
 * through the LiveEvent fields below, which a screen observes. signIn wraps one timed performance
 * interaction around a single startAuthentication call and routes the result, or any exception, to
 * the matching outcome event.
 */
package com.intuit.spc.authorization.ui.signin.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.intuit.identity.IdentityClient
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.internal.signinup.signin.model.AuthenticationResult
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * View model for the sign-in use case.
 * @constructor
 * @param identityClient The IdentityClient object
 * @param username The user ID
 * @param password The password
 * @param metricsContext Used for metrics gathering
 */
internal class SignInViewModel(
    private val identityClient: IdentityClient,
    private val username: String,
    private val password: String,
    private val metricsContext: MetricsContext
) : ViewModel() {

    //region events
    val signInStartedEvent = LiveEvent<Unit>()
    val signInCompletedEvent = LiveEvent<AuthenticationResult.Completed>()
    val signInChallengeRequiredEvent = LiveEvent<AuthenticationResult.ChallengesAvailable>()
    val signInFailedEvent = LiveEvent<Exception>()
    //endregion

    /**
     * Asynchronously performs sign in.
     */
    fun signIn() = viewModelScope.launch {
        try {
            identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(IntuitIdentityPerformanceInteractionType.SignInWithUsernameAndPassword.withPrefix)

            // Posted before the suspending startAuthentication call, so observers learn the
            // attempt began while authentication is still running.
            signInStartedEvent.postValue(Unit)

            val authenticationResult = identityClient.startAuthentication(
                username,
                password
            )

            when (authenticationResult) {
                is AuthenticationResult.ChallengesAvailable -> {
                    // A challenge leaves the timed interaction open; only the Completed branch and
                    // the catch block close it, as success and failure respectively.
                    signInChallengeRequiredEvent.postValue(authenticationResult)
                }
                is AuthenticationResult.Completed -> {
                    identityClient.identityPerformanceInteraction?.completeCustomerInteraction(IntuitIdentityPerformanceInteractionType.SignInWithUsernameAndPassword.withPrefix, InteractionStatus.SUCCESS)
                    signInCompletedEvent.postValue(authenticationResult)
                }
            }
        } catch (exception: Exception) {
            // Any exception from starting the timer, posting events or startAuthentication lands
            // here, so the interaction is closed as FAILURE before observers and metrics hear of
            // it; the safe call skips timing when no performance interaction is set.
            identityClient.identityPerformanceInteraction?.completeCustomerInteraction(IntuitIdentityPerformanceInteractionType.SignInWithUsernameAndPassword.withPrefix,InteractionStatus.FAILURE)
            signInFailedEvent.postValue(exception)
            metricsContext.broadcastError(MetricsEventName.SIGN_IN_FAILURE, "Sign In", exception)
        }
    }
}
