/*
 * Runs one biometric prompt, sends a metrics event for its start and for its outcome, and exposes
 * the state as LiveData. startAuthentication launches the prompt in viewModelScope and sorts the
 * result. A success or cancel goes straight to fidoCompleted. A failure is held in failure until
 * errorDismissed moves it to fidoCompleted. The paused flag, set by onPause and onResume, is
 * attached to every metrics event so each one records whether the fragment was paused at that
 * moment.
 */
package com.intuit.iip.fido.android.auth

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.identity.Logger
import com.intuit.identity.fido.FidoResult
import com.intuit.identity.fido.promptForBiometricAuthentication
import com.intuit.identity.internal.IdentityLibrary
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.LiveEvent
import com.intuit.iip.fido.android.IFidoAuthRegEvents
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import kotlinx.coroutines.launch

/**
 * Handles FIDO local biometric authentication.
 */
class LocalBiometricAuthViewModel(private val metricsContext: MetricsContext) :
    ViewModel(), IFidoAuthRegEvents {
    /**
     * Read at each broadcast, not captured once, so a pause during the prompt is reflected in the
     * outcome event.
     */
    private var isFragmentPaused = false

    val isInProgress = MutableLiveData<Boolean>(false)
    /**
     * Non-null means an error dialog is pending; null after dismissal so observers stop showing
     * it.
     */
    val failure = MutableLiveData<FidoResult.Failure?>()
    override val fidoCompleted = LiveEvent<FidoResult>()
    override val promptShown = LiveEvent<Unit>()

    /**
     * Completion for a failure is delayed until here, so callers of fidoCompleted see the failure
     * only after the user closes the dialog.
     */
    fun errorDismissed() {
        fidoCompleted.value = failure.value
        failure.value = null
    }

    fun startAuthentication(fragment: Fragment) {
        isInProgress.value = true

        // If no activity is tracked, the safe-call chain yields null and toString turns it into
        // the text "null", so the attribute is always present.
        metricsContext.broadcastApiEvent(
            MetricsEventName.BIOMETRIC_CLASSIC_INITIATED,
            mapOf(
                MetricsAttributeName.PAUSED to isFragmentPaused.toString(),
                MetricsAttributeName.TOP_ACTIVITY to IdentityLibrary.activityTrackerHack.activityReference.get()?.javaClass?.canonicalName.toString()
            )
        )

        // The coroutine is cancelled when the view model is cleared, so an outcome arriving after
        // that is never delivered.
        viewModelScope.launch {
            val result = promptForBiometricAuthentication(fragment)

            // Cleared before the branches, so progress ends for every result type, including one
            // that matches no branch and fires no event.
            isInProgress.value = false

            if (result is FidoResult.Success) {
                metricsContext.broadcastAppSessionEvent(
                    MetricsEventName.BIOMETRIC_CLASSIC_COMPLETED,
                    mapOf(
                        MetricsAttributeName.PAUSED to isFragmentPaused.toString(),
                        MetricsAttributeName.TOP_ACTIVITY to IdentityLibrary.activityTrackerHack.activityReference.get()?.javaClass?.canonicalName.toString()
                    )
                )

                // as long as authentication succeeded we will consider this passed
                fidoCompleted.value = result
            } else if (result is FidoResult.Failure) {
                Logger.getInstance().log(result.exception)
                metricsContext.broadcastError(
                    MetricsEventName.BIOMETRIC_CLASSIC_FAILURE,
                    MetricsEventBroadcaster.getErrorDomain(LocalBiometricAuthViewModel::class.java.`package`),
                    null,
                    result.exception.message,
                    mapOf(
                        MetricsAttributeName.PAUSED to isFragmentPaused.toString(),
                        MetricsAttributeName.TOP_ACTIVITY to IdentityLibrary.activityTrackerHack.activityReference.get()?.javaClass?.canonicalName.toString()
                    )
                )
                // Unlike success and cancel, fidoCompleted is not set here; that waits for
                // errorDismissed.
                failure.value = result
            } else if (result is FidoResult.Cancel) {
                metricsContext.broadcastAppSessionEvent(
                    MetricsEventName.BIOMETRIC_CLASSIC_CANCELED,
                    mapOf(
                        MetricsAttributeName.PAUSED to isFragmentPaused.toString(),
                        MetricsAttributeName.TOP_ACTIVITY to IdentityLibrary.activityTrackerHack.activityReference.get()?.javaClass?.canonicalName.toString()
                    )
                )

                // A cancel completes the flow with the Cancel result itself, without a dialog.
                fidoCompleted.value = result
            }
        }
    }

    /**
     * Only changes what later metrics events report; it does not pause or cancel the prompt.
     */
    fun onPause() {
        isFragmentPaused = true
    }

    fun onResume() {
        isFragmentPaused = false
    }
}
