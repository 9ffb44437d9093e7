/*
 * Runs a FIDO authentication inside a fragment. newInstance stores the authenticator type, metrics
 * screen, dialog flags and flow in the arguments, and lazy properties read them back on first use.
 * onCreate starts authentication only on a fresh creation and ties a progress dialog to the view
 * model's in-progress state unless that dialog is hidden. It also observes failures to send a
 * metrics event and a log line, then either shows an error dialog or forwards the failure to
 * fidoCompleted. Pause and resume are passed on to the view model.
 */
package com.intuit.iip.fido.android.auth

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.intuit.identity.IdentityClient
import com.intuit.identity.Logger
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoResult
import com.intuit.identity.getIdentityClient
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.booleanArg
import com.intuit.iip.fido.android.showFidoErrorDialog
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import kotlinx.coroutines.runBlocking

class FidoAuthFragment: Fragment() {

    private val identityClient: IdentityClient = getIdentityClient(IdentityClient.appToken)

    /**
     * Read lazily because arguments exist only after newInstance sets them; a missing or
     * wrong-typed value throws instead of falling back to a default.
     */
    private val fidoAuthenticatorType: FidoAuthenticatorType by lazy {
        requireArguments().getSerializable("FidoAuthenticatorType") as? FidoAuthenticatorType
            ?: throw IllegalStateException("Missing serializable argument with key \"FidoAuthenticatorType\"")
    }
    /**
     * Scoped to the fragment's own viewModelStore; creating it reads metricsContext and
     * fidoAuthenticatorType, so both arguments must already be present when the view model is
     * first accessed.
     */
    val viewModel: FidoAuthViewModel by ViewModelLazy(FidoAuthViewModel::class, { viewModelStore }, {
        object: ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(FidoAuthViewModel::class.java)) {
                    return FidoAuthViewModel(
                        identityClient,
                        metricsContext,
                        fidoAuthenticatorType,
                        arguments?.getString("FidoFlow")
                    ) as T
                } else {
                    // Only FidoAuthViewModel can be built by this factory.
                    throw IllegalArgumentException("Unknown ViewModel class")
                }
            }
        }
    })

    private val metricsScreenId: MetricsScreenId by lazy {
        requireArguments().getSerializable("MetricsScreenId") as? MetricsScreenId
            ?: throw IllegalStateException("Missing serializable argument with key \"MetricsScreenId\"")
    }

    private val hideProgressDialog by booleanArg("HideProgressDialog", false)
    private val hideErrorDialog by booleanArg("HideErrorDialog", false)

    /**
     * Built once; for the SIGN_IN screen it also records the current user's authorization state as
     * a screen attribute.
     */
    private val metricsContext by lazy {
        MetricsContext(
            screenId = metricsScreenId.value,
            offeringId = identityClient.configuration.assetAlias.value,
            screenAttributes = buildMap {
                put(MetricsAttributeName.FIDO, "true")
                if(metricsScreenId == MetricsScreenId.SIGN_IN) {
                    // runBlocking holds the calling thread until getCurrentUser returns, and the
                    // !! throws if there is no current user.
                    put(MetricsAttributeName.EVENT_AUTH_STATE,runBlocking {
                        identityClient.getCurrentUser()!!.authorizationState.toString()
                    })
                }
            }
        )
    }

    /**
     * Lazy because requireContext throws before the fragment is attached.
     */
    private val dialogWrapper by lazy { DialogWrapper(requireContext()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Non-null saved state means the fragment is being recreated and reuses the view model
        // from its store, so authentication is not started a second time.
        if (savedInstanceState == null) {
            viewModel.startAuthentication(requireActivity())
        }

        if(!hideProgressDialog) dialogWrapper.showProgressWhen(this, viewModel.isInProgress)

        with(viewModel) {
            // Null failure values are ignored.
            failure.observe(this@FidoAuthFragment) { it?.let {
                with(metricsContext) {
                    broadcastApiEvent(MetricsEventName.BIOMETRIC_SIGN_IN_COMPLETED, mapOf(MetricsAttributeName.FIDO_SUCCESS to "false"))
                }
                Logger.getInstance().logInfo("FIDO sign in failed")
                // With error dialogs hidden, the failure is put into fidoCompleted so its
                // observers receive it directly instead of a dialog appearing.
                if(hideErrorDialog){
                    fidoCompleted.value = it
                }else {
                    handleError(it)
                }
            }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    private fun handleError(failure: FidoResult.Failure) {
        // Dismissing the dialog reports back to the view model through errorDismissed.
        dialogWrapper.showFidoErrorDialog(failure.exception, fidoAuthenticatorType, {
            viewModel.errorDismissed()
        })
    }

    companion object {

        /**
         * With the default flags both dialogs are shown; a null fidoFlow is stored as a null
         * string argument.
         */
        fun newInstance(
            authenticatorType: FidoAuthenticatorType,
            metricsScreenId: MetricsScreenId,
            hideProgressDialog: Boolean = false,
            hideErrorDialog: Boolean = false,
            fidoFlow: String? = null
            ) =
            FidoAuthFragment().apply {
                // These keys must match the ones read by the lazy properties and booleanArg
                // delegates above.
                arguments = Bundle().apply {
                    putSerializable("FidoAuthenticatorType", authenticatorType)
                    putSerializable("MetricsScreenId", metricsScreenId)
                    putBoolean("HideProgressDialog", hideProgressDialog)
                    putBoolean("HideErrorDialog", hideErrorDialog)
                    putString("FidoFlow", fidoFlow)
                }
            }
    }
}
