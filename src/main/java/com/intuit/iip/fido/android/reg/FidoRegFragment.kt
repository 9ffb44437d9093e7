/*
 * Runs FIDO registration behind a step-up guard: when step-up completes, the view model starts
 * registration with the host activity, and a cancelled step-up is passed on to the view model. The
 * authenticator type comes from the fragment arguments. The view model gets the identity client,
 * the metrics context and an emitter for identity events. onCreate wires observers: completion
 * results are only logged, progress state drives a progress dialog, and failures trigger a problem
 * report plus an error dialog.
 */
package com.intuit.iip.fido.android.reg

import android.os.Bundle
import com.intuit.authz.StepUpAuthorizationPolicy
import com.intuit.identity.IdentityClient
import com.intuit.identity.getIdentityClient
import com.intuit.identity.Logger
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoResult
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.provideViewModel
import com.intuit.iip.common.sendProblemReportAsync
import com.intuit.iip.fido.android.showFidoErrorDialog
import com.intuit.iip.stepup.StepUpGuardedFragment
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder

class FidoRegFragment : StepUpGuardedFragment() {
    override val identityClient: IdentityClient by lazy { getIdentityClient(IdentityClient.appToken) }

    val authenticatorType: FidoAuthenticatorType by lazy {
        // Throws IllegalStateException on first access if the argument is missing or is not a
        // FidoAuthenticatorType, so instances should come from newInstance.
        checkNotNull(requireArguments().getSerializable(AUTH_TYPE) as? FidoAuthenticatorType) {
            "Missing serializable argument with key \"$AUTH_TYPE\""
        }
    }

    val viewModel by provideViewModel {
        // emit forwards each view model event to the authorization client's internal identity
        // event stream.
        FidoRegViewModel(
                identityClient = identityClient,
                metricsContext = metricsContext,
                emit = { identityClient.authorizationClient.internalIdentityEvents.emit(it) },
                authenticatorType = authenticatorType)
    }

    /* ****** LAZY UI Elements ***** */

    private val dialogWrapper by lazy {
        DialogWrapper(requireContext())
    }

    /* ****** Helpers and Properties ***** */

    internal val metricsContext by lazy {
        MetricsContext(
                MetricsScreenId.APPLICATION_LOCK_SETTINGS.value,
                identityClient.configuration.assetAlias.value, mapOf(MetricsAttributeName.FIDO to "true")
        )
    }

    override val stepUpPolicy = StepUpAuthorizationPolicy.FidoRegistration
    override val isStepUpEnabled = false

    /* ****** Fragment Lifecycle Overrides ***** */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observers use the fragment itself as lifecycle owner and are registered once per
        // creation; results here are logged only and cause no navigation.
        viewModel.fidoCompleted.observe(this) {
            when (it) {
                is FidoResult.Success -> {
                    Logger.getInstance().logInfo("FIDO registration success")
                }
                is FidoResult.Failure -> {
                    Logger.getInstance().logInfo("FIDO registration failure")
                }
                is FidoResult.Cancel -> {
                    Logger.getInstance().logInfo("FIDO registration canceled")
                }
            }
        }
        dialogWrapper.showProgressWhen(this, viewModel.isInProgress)
        viewModel.failure.observe(this) {
            // Null failure values are ignored. A non-null one sends a problem report with the
            // exception message, or "No message" if that is null. It then shows an error dialog
            // whose callback pops the back stack.
            if (it != null) {
                identityClient.authorizationClient.sendProblemReportAsync(
                        it.exception.message ?: "No message",
                        FlightRecorder.Topic.FIDO
                )

                dialogWrapper.showFidoErrorDialog(it.exception, authenticatorType, { parentFragmentManager.popBackStack() })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any visible progress dialog so it does not outlive the fragment.
        dialogWrapper.dismissProgressDialog()
    }

    override fun stepUpCompleted() {
        // requireActivity throws if the fragment is detached when step-up completes.
        viewModel.startRegistration(requireActivity())
    }

    override fun stepUpCanceled() {
        viewModel.stepUpCanceled()
    }

    companion object {
        private const val AUTH_TYPE = "FidoAuthenticatorType"

        @JvmStatic
        fun newInstance(authenticatorType: FidoAuthenticatorType): FidoRegFragment {
            val fragment = FidoRegFragment()
            val args = Bundle()
            // Stored under AUTH_TYPE, which the lazy authenticatorType reads back.
            args.putSerializable(AUTH_TYPE, authenticatorType)

            fragment.arguments = args
            return fragment
        }
    }
}
