/*
 * Shows the FIDO biometric prompt and reports a failed attempt in an error dialog, with the work
 * done by LocalBiometricAuthViewModel. The screen id comes from the fragment arguments that
 * newInstance writes. It is combined with the identity client's asset alias into the
 * MetricsContext that the factory passes to the view model. The view model outlives recreation, so
 * onCreate starts authentication once and then only re-observes the failure.
 */
package com.intuit.iip.fido.android.auth

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.identity.IdentityClient
import com.intuit.identity.getIdentityClient
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.requireSerializableArg
import com.intuit.iip.fido.android.showFidoErrorDialog
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId

/**
 * Fragment that runs FIDO local biometric authentication.
 */
class LocalBiometricAuthFragment : Fragment() {
    /**
     * The factory reads metricsContext, which needs the fragment's arguments, so viewModel must
     * not be touched before the arguments are attached, as newInstance does.
     */
    val viewModel by viewModels<LocalBiometricAuthViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (!modelClass.isAssignableFrom(LocalBiometricAuthViewModel::class.java)) {
                    throw IllegalArgumentException("Unknown ViewModel class")
                }
                @Suppress("UNCHECKED_CAST")
                return LocalBiometricAuthViewModel(metricsContext) as T
            }
        }
    }
    private val identityClient = getIdentityClient(
        appToken = IdentityClient.appToken
    )
    private val metricsScreenId by requireSerializableArg<MetricsScreenId>("MetricsScreenId")
    /**
     * Built lazily because arguments and the identity client are only read on first use, which is
     * when the view model is first created in onCreate.
     */
    private val metricsContext by lazy {
        MetricsContext(
            screenId = metricsScreenId.value,
            offeringId = identityClient.configuration.assetAlias.value,
            screenAttributes = mapOf(MetricsAttributeName.FIDO to true.toString()),
        )
    }
    private val dialogWrapper by lazy {
        DialogWrapper(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-null saved state means the fragment was recreated and the retained view model
        // already began or finished the prompt, so starting again would prompt twice.
        if (savedInstanceState == null) {
            viewModel.startAuthentication(this)
        }

        viewModel.failure.observe(this) {
            // LiveData replays its latest value to a new observer, so a still-set failure shows
            // its dialog again after recreation until errorDismissed clears it to null.
            it?.let {
                dialogWrapper.showFidoErrorDialog(it.exception, FidoAuthenticatorType.BIOMETRIC, {
                    viewModel.errorDismissed()
                })
            }
        }
    }

    companion object {
        /**
         * Instantiates the fragment with the given arguments.
         */
        fun newInstance(metricsScreenId: MetricsScreenId): LocalBiometricAuthFragment {
            val fragment = LocalBiometricAuthFragment()
            val args = Bundle()

            // The key must match the one given to requireSerializableArg, or reading
            // metricsScreenId fails.
            args.putSerializable("MetricsScreenId", metricsScreenId)

            fragment.arguments = args

            return fragment
        }
    }
}
