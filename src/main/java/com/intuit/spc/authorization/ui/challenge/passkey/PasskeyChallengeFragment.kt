/*
 * Hosts a passkey sign-in step inside the authorization challenge flow. On first creation it asks
 * the view model to start passkey sign-in with the host activity. It then watches two streams from
 * the view model. The FIDO result closes the performance interaction with a matching status and
 * reports the challenge as passed or failed. A separate failure stream shows an error dialog, and
 * closing that dialog is reported back to the view model.
 */
package com.intuit.spc.authorization.ui.challenge.passkey

import android.os.Bundle
import android.os.Parcelable
import android.view.View

import com.intuit.identity.Logger
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoResult
import com.intuit.identity.network.AuthChallenge
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.provideViewModel
import com.intuit.iip.fido.android.showFidoErrorDialog
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import kotlinx.parcelize.Parcelize

/**
 * A fragment for performing Passkey challenge validation.
 */
internal class PasskeyChallengeFragment : BaseChallengeFragment<PasskeyChallengeFragment.Config>() {

    /**
     * Encapsulates configuration parameters for the [PasskeyChallengeFragment].
     */
    @Parcelize
    data class Config(
        val optionId: String?,
        val useClientCredentials: Boolean,
        val isAutoTriggered: Boolean
    ) : Parcelable

    companion object {
        /**
         * Creates a new instance of this fragment scoped to the given [Config] parameters.
         */
        fun newInstance(config: Config): PasskeyChallengeFragment {
            val fragment = PasskeyChallengeFragment()
            // The config must be set here, before the fragment is used, because the view model
            // factory below reads fragmentConfig when it first runs.
            fragment.fragmentConfig = config
            return fragment
        }
    }

    override val fragmentLayout = R.layout.fragment_challenge_passkey

    /**
     * Built lazily, so the option id and both flags come from the config that newInstance set.
     */
    private val viewModel by provideViewModel {
        PasskeyChallengeViewModel(
            identityClient,
            fragmentConfig.optionId,
            fragmentConfig.useClientCredentials,
            fragmentConfig.isAutoTriggered
        )
    }

    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val dialogWrapper by lazy {
        DialogWrapper(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sign-in starts only when there is no saved state, so recreating the fragment from saved
        // state does not launch a second passkey prompt. The observers below are still attached
        // either way.
        if (savedInstanceState == null) {
            viewModel.signInWithPasskey(requireActivity())
        }

        // Observe view model for fido result
        viewModel.fidoResult.observe(viewLifecycleOwner) { result ->
            if (result is FidoResult.Success) {
                // When no performance interaction is present, nothing is recorded, but the
                // challenge is still reported.
                identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                    IntuitIdentityPerformanceInteractionType.Passkey.withPrefix,
                    InteractionStatus.SUCCESS
                )
                notifyChallengePassed(AuthChallenge.PASSKEY)
            } else if (result is FidoResult.Cancel) {
                identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                    IntuitIdentityPerformanceInteractionType.Passkey.withPrefix,
                    InteractionStatus.INCOMPLETE
                )
                // A cancel and a failure both fail the challenge. They differ only in the recorded
                // status: INCOMPLETE for a cancel, FAILURE for a failure.
                notifyChallengeFailed()
            } else if (result is FidoResult.Failure) {
                identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                    IntuitIdentityPerformanceInteractionType.Passkey.withPrefix,
                    InteractionStatus.FAILURE
                )
                notifyChallengeFailed()
            }
        }


        // Observe view model for error dialog
        viewModel.failure.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                Logger.getInstance()
                    .logInfo("FIDO sign in failed")

                handleError(result)
            }
        }
    }

    private fun handleError(
        result: FidoResult.Failure
    ) {
        // The dialog's dismiss callback tells the view model, which can then react once the user
        // closes the error.
        dialogWrapper.showFidoErrorDialog(
            result.exception,
            authenticatorType = FidoAuthenticatorType.PASSKEY,
            onDismiss = { viewModel.errorDialogDismissed() }
        )
    }
}
