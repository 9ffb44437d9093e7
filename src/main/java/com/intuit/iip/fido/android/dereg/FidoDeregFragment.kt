/*
 * Runs FIDO deregistration for one authenticator type behind the step-up guard base class. The
 * fragment builds its view model with a custom factory that reads the authenticator type from the
 * arguments that newInstance stores. While the view model's isInProgress is true, a progress
 * dialog is shown. Step-up callbacks are forwarded: completion starts deregistration with the host
 * activity, and cancellation reports a cancel result.
 */
package com.intuit.iip.fido.android.dereg

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.authz.StepUpAuthorizationPolicy
import com.intuit.identity.IdentityClient
import com.intuit.identity.getIdentityClient
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.stepup.StepUpGuardedFragment

class FidoDeregFragment: StepUpGuardedFragment() {
    override val identityClient: IdentityClient by lazy { getIdentityClient(IdentityClient.appToken) }
    /**
     * The factory reads the type under the same key that newInstance writes. If the argument is
     * missing or is not a FidoAuthenticatorType, error() throws IllegalStateException.
     */
    val viewModel: FidoDeregViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T: ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(FidoDeregViewModel::class.java)) {
                    return FidoDeregViewModel(
                        identityClient,
                        requireArguments().getSerializable("FidoAuthenticatorType") as? FidoAuthenticatorType
                            ?: error("Missing serializable argument with key \"FidoAuthenticatorType\"")
                    ) as T
                }

                // This factory builds only FidoDeregViewModel and rejects any other requested
                // class.
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }

    /**
     * Lazy because requireContext only works once the fragment is attached. The dialog is first
     * created in onCreate.
     */
    private val dialogWrapper: DialogWrapper by lazy { DialogWrapper(requireContext()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isInProgress starts true, so the dialog appears as soon as the fragment is created and
        // stays until the view model clears it.
        dialogWrapper.showProgressWhen(this, viewModel.isInProgress)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog so it does not outlive the fragment.
        dialogWrapper.dismissProgressDialog()
    }

    override val stepUpPolicy: StepUpAuthorizationPolicy = StepUpAuthorizationPolicy.FidoRegistration

    override fun stepUpCompleted() {
        // The activity is passed through because the FIDO client provider needs one to build its
        // client.
        viewModel.startDeregistration(requireActivity())
    }

    override fun stepUpCanceled() {
        viewModel.stepUpCanceled()
    }

    override val isStepUpEnabled: Boolean
        get() = false

    companion object {
        @JvmStatic
        fun newInstance(authenticatorType: FidoAuthenticatorType) =
            FidoDeregFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("FidoAuthenticatorType", authenticatorType)
                }
            }
    }
}
