/*
 * Runs the step-up authorization check in viewModelScope and publishes a single StartStepUpResult
 * through a LiveEvent. The current user's authorize call decides success. Every other path becomes
 * Canceled or Failure.
 */
package com.intuit.iip.stepup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.authz.StepUpAuthorizationPolicy
import com.intuit.identity.IdentityClient
import com.intuit.iip.common.LiveEvent
import com.intuit.networking.remediation.RemediationCanceledException
import kotlinx.coroutines.launch

internal class StepUpGuardedViewModel : ViewModel() {
    val startStepUpResult: LiveEvent<StartStepUpResult> = LiveEvent()

    fun startStepUp(
        identityClient: IdentityClient,
        policy: StepUpAuthorizationPolicy
    ) {
        viewModelScope.launch {
            try {
                val user = identityClient.getCurrentUser()
                // With no signed-in user the result falls back to false, so the check reports a
                // Failure carrying a Denied exception.
                val result = user?.authorize(listOf(policy)) ?: false
                if (result) {
                    startStepUpResult.value = StartStepUpResult.Success
                } else {
                    startStepUpResult.value = StartStepUpResult.Failure(Exception("Denied"))
                }
            } catch (e: RemediationCanceledException) {
                // This catch comes before the general one, so a canceled remediation reports
                // Canceled rather than Failure.
                startStepUpResult.value = StartStepUpResult.Canceled
            } catch (e: Exception) {
                startStepUpResult.value = StartStepUpResult.Failure(e)
            }
        }
    }
}
