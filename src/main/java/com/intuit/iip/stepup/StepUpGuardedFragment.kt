/*
 * Guards a fragment behind a step-up authorization check. On a fresh creation it asks
 * StepUpGuardedViewModel to authorize the current user against stepUpPolicy, then observes the
 * result. Success and cancel go straight to the subclass callbacks. A failure shows an error
 * dialog whose cancel action reports cancellation. A required step-up launches the authorization
 * activity, and that activity's reply is mapped back to stepUpCompleted or stepUpCanceled.
 * Subclasses supply the client, the policy and both callbacks.
 */
package com.intuit.iip.stepup

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.intuit.authz.StepUpAuthorizationPolicy
import com.intuit.identity.IdentityClient
import com.intuit.identity.Logger
import com.intuit.identity.internal.stepup.StepUpConfigurationInternal
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.util.extensions.buildIntentForAuthorizationClientActivity
import com.intuit.spc.authorization.R

abstract class StepUpGuardedFragment : Fragment() {
    /**
     * Scoped to this fragment, so the check and its pending result survive fragment recreation.
     */
    private val viewModel: StepUpGuardedViewModel by viewModels()
    /**
     * Set when a step-up must wait until the fragment starts; onStart consumes it and clears it.
     */
    private var shouldPerformStepUpOnStart = false

    private val dialogWrapper: DialogWrapper by lazy {
        DialogWrapper(requireContext())
    }

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment is created.
     */
    private val authorizationClientWithResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // The step-up activity reports back with the request code as its result code.
            if (result.resultCode == STEP_UP_REQUEST_CODE) {
                // A missing result intent or extra counts as not completed, so the subclass is
                // told the step-up was canceled.
                val didComplete = result.data?.getBooleanExtra(
                    STEP_UP_RESULT_KEY,
                    false
                ) ?: false
                if (didComplete) {
                    stepUpCompleted()
                } else {
                    stepUpCanceled()
                }
            }
        }

    abstract val identityClient: IdentityClient
    abstract val stepUpPolicy: StepUpAuthorizationPolicy
    abstract fun stepUpCompleted()
    abstract fun stepUpCanceled()
    /**
     * Overriding this to false skips the check entirely, and onCreate then calls stepUpCompleted
     * at once.
     */
    open val isStepUpEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isStepUpEnabled) {
            // Only on a fresh creation, because after recreation the view model already holds the
            // running or finished check, and starting again would authorize twice.
            if (savedInstanceState == null) {
                viewModel.startStepUp(identityClient, stepUpPolicy)
            }

            viewModel.startStepUpResult.observe(this) { result ->
                when (result) {
                    StartStepUpResult.Success -> {
                        stepUpCompleted()
                    }
                    StartStepUpResult.Canceled -> {
                        stepUpCanceled()
                    }
                    StartStepUpResult.StepUpRequired -> {
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                            startStepUp()
                        } else {
                            // Wait until after onStart to start step.
                            shouldPerformStepUpOnStart = true
                        }
                    }

                    is StartStepUpResult.Failure -> {
                        showErrorAndCancelStepUp(result.exception)
                    }
                }
            }
        } else {
            stepUpCompleted()
        }
    }

    override fun onStart() {
        super.onStart()

        if (shouldPerformStepUpOnStart) {
            startStepUp()
            // Cleared after launching, so a later onStart, such as the one on returning from the
            // step-up activity, does not launch it again.
            shouldPerformStepUpOnStart = false
        }
    }

    private fun startStepUp() {
        val authClient = identityClient.authorizationClient
        // Requests only the single policy named by stepUpPolicy, together with the client's
        // terms-of-service URL and the app token.
        val authIntent = authClient.buildIntentForAuthorizationClientActivity(
            requireContext(),
            StepUpConfigurationInternal(
                listOf(stepUpPolicy.policyName),
                identityClient.authorizationClient.termsOfServiceUrl, null
            ),
            identityClient.configuration.appToken.value
        )
        authorizationClientWithResultLauncher.launch(authIntent)
    }

    private fun showErrorAndCancelStepUp(exception: Exception) {
        // The exception is logged, and dismissing the dialog reports stepUpCanceled, so the
        // subclass sees any failure as a cancellation.
        Logger.instance.log(exception)
        dialogWrapper.showCancelableDialog(
            getString(R.string.intuit_identity_step_up_error_dialog_title_text),
            getString(R.string.intuit_identity_step_up_error_message_text)
        ) { stepUpCanceled() }
    }

    companion object {
        /**
         * The launcher callback also expects this value as the activity's result code and ignores
         * replies with any other code.
         */
        const val STEP_UP_REQUEST_CODE = 1
        const val STEP_UP_RESULT_KEY = "STEP_UP_RESULT"
    }
}
