/*
 * Runs a single passkey sign-in and gives its outcome to the UI through two observable holders.
 * signInWithPasskey builds a FIDO client from the activity and authenticates inside the view model
 * scope. It reports a metric for each outcome and sends success, cancel and any other result type
 * straight to fidoResult. Failures are logged and reported, then held in failure for an error
 * dialog. errorDialogDismissed later moves that value into fidoResult, so observers see a failure
 * only after the dialog closes, except for an auto-triggered NoMatch, which goes to fidoResult at
 * once.
 */
package com.intuit.spc.authorization.ui.challenge.passkey

import android.app.Activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.intuit.identity.IdentityClient
import com.intuit.identity.Logger
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoClient
import com.intuit.identity.fido.FidoResult
import com.intuit.identity.fido.FidoResultException
import com.intuit.identity.fido.FidoResultType
import com.intuit.identity.fido.IntuitFidoAuthInput
import com.intuit.identity.fido.IntuitFidoDeregInput
import com.intuit.identity.fido.IntuitFidoRegInput
import com.intuit.identity.fido.ProtocolType
import com.intuit.identity.fido.nnl.IntuitNNLSIOFidoService
import com.intuit.identity.fido.nnl.NNLFidoEngine
import com.intuit.identity.telemetry.logging.IntuitIdentityLogger
import com.intuit.identity.telemetry.metrics.MetricEventBroadcaster
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.LiveEvent
import com.intuit.iip.fido.android.auth.FidoAuthViewModel
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import com.intuit.spc.authorization.ui.challenge.BaseChallengeViewModel

import kotlinx.coroutines.launch

class PasskeyChallengeViewModel(
    private val identityClient: IdentityClient,
    private val optionId: String?,
    private val useClientCredentials: Boolean,
    private val isAutoTriggered: Boolean,
) : BaseChallengeViewModel(null) {
    /**
     * Allows only one attempt per view model instance. It is set before the coroutine starts and
     * is never reset here, so every later call returns at once, including a retry after a failure.
     */
    private var didSignIn: Boolean = false
    /**
     * Final outcome for the screen: success, cancel, unmatched result types, auto-triggered
     * NoMatch failures, and other failures once their dialog has been dismissed.
     */
    val fidoResult: LiveEvent<FidoResult?> = LiveEvent()
    /**
     * Holds a failure while its error dialog is pending. Null means no dialog is waiting.
     */
    val failure: MutableLiveData<FidoResult.Failure?> =
        MutableLiveData<FidoResult.Failure?>()

    /**
     * One context built from the sign-in screen id and the client's asset alias. Every event from
     * this attempt is broadcast through it.
     */
    private val metrics = MetricsContext(
        MetricsScreenId.SIGN_IN.value,
        identityClient.configuration.assetAlias.value
    )

    /**
     * The order matters: the failure is read before it is cleared. If nothing is pending, null is
     * posted to fidoResult.
     */
    fun errorDialogDismissed() {
        fidoResult.value = failure.value
        failure.value = null
    }

    fun signInWithPasskey(activity: Activity) {
        if (didSignIn) {
            return
        }
        didSignIn = true
        // The coroutine is tied to viewModelScope, so it stops when the view model is cleared, and
        // no result is posted after that.
        viewModelScope.launch {
            // OBJECT_DETAIL ("auto" or "manual") and the prefer flag both mirror isAutoTriggered.
            // Each outcome event below repeats the same attribute set.
            metrics.broadcastApiEvent(
                MetricsEventName.PASSKEY_SIGN_IN_INITIATED,
                mapOf(
                    MetricsAttributeName.FIDO_FLOW to "sio",
                    MetricsAttributeName.OBJECT_DETAIL to if (isAutoTriggered) "auto" else "manual",
                    MetricsAttributeName.PASSKEY_PREFER_IMMEDIATELY_AVAILABLE_CREDENTIALS to isAutoTriggered.toString()
                )
            )
            val fido: FidoClient<IntuitFidoAuthInput, IntuitFidoRegInput, IntuitFidoDeregInput> =
                createPasskeyFidoClient(activity)
            // Local helper that always asks for the PASSKEY authenticator type with a null
            // userPseudonymId. Only the prefer flag varies.
            suspend fun authenticate(
                preferImmediatelyAvailableCredentials: Boolean
            ): FidoResult {
                val input = IntuitFidoAuthInput(userPseudonymId = null, authenticatorType = FidoAuthenticatorType.PASSKEY)
                return fido.authenticate(
                    input = input,
                    preferImmediatelyAvailableCredentials =
                        preferImmediatelyAvailableCredentials
                )
            }

            // The prefer-immediately-available flag passed here is exactly isAutoTriggered. For
            // example, an automatic attempt passes true and a button press passes false.
            when (val result = authenticate(isAutoTriggered)) {
                is FidoResult.Success -> {
                    metrics.broadcastApiEvent(
                        MetricsEventName.PASSKEY_SIGN_IN_SUCCESS,
                        mapOf(
                            MetricsAttributeName.FIDO_FLOW to "sio",
                            MetricsAttributeName.OBJECT_DETAIL to if (isAutoTriggered.not()) "manual" else "auto",
                            MetricsAttributeName.PASSKEY_PREFER_IMMEDIATELY_AVAILABLE_CREDENTIALS to isAutoTriggered.toString()
                        )
                    )
                    fidoResult.value = result
                }

                is FidoResult.Cancel -> {
                    metrics.broadcastApiEvent(
                        MetricsEventName.PASSKEY_SIGN_IN_CANCELED,
                        mapOf(
                            MetricsAttributeName.FIDO_FLOW to "sio",
                            MetricsAttributeName.OBJECT_DETAIL to if (isAutoTriggered.not()) "manual" else "auto",
                            MetricsAttributeName.PASSKEY_PREFER_IMMEDIATELY_AVAILABLE_CREDENTIALS to isAutoTriggered.toString()
                        )
                    )
                    fidoResult.value = result
                }

                is FidoResult.Failure -> {
                    // This is a var because a REGISTRATION_NOT_FOUND server error replaces it
                    // further down. The original result is logged first, before any rewrite.
                    var failure: FidoResult.Failure = result
                    Logger.getInstance()
                        .log(failure.exception)

                    // Marks the SignInWithPasskey performance interaction as failed. This step is
                    // skipped when identityPerformanceInteraction is null.
                    IntuitIdentityPerformanceInteractionType.SignInWithPasskey.let { type ->
                        identityClient.identityPerformanceInteraction
                            ?.completeCustomerInteraction(
                                interactionName = type.withPrefix,
                                status = InteractionStatus.FAILURE
                            )
                    }

                    val e = failure.exception
                    // FIDO_RESULT_TYPE is null when the exception is not a FidoResultException.
                    // The error message comes from the original exception, not from a rewritten
                    // one.
                    metrics.broadcastError(
                        MetricsEventName.PASSKEY_SIGN_IN_FAILURE,
                        MetricsEventBroadcaster.getErrorDomain(
                            FidoAuthViewModel::class.java.`package`
                        ),
                        null,
                        failure.exception.message,
                        MetricEventBroadcaster.mapNotNullOf(
                            MetricsAttributeName.FIDO_FLOW to "sio",
                            MetricsAttributeName.OBJECT_DETAIL to if (isAutoTriggered.not()) "manual" else "auto",
                            MetricsAttributeName.FIDO_RESULT_TYPE to (e as? FidoResultException)?.resultType?.name,
                            MetricsAttributeName.PASSKEY_PREFER_IMMEDIATELY_AVAILABLE_CREDENTIALS to isAutoTriggered.toString()
                        )
                    )
                    // Example: an automatic attempt that returns NoMatch is posted straight to
                    // fidoResult, and return@launch ends the coroutine. No dialog is queued,
                    // failure stays null, and the REGISTRATION_NOT_FOUND handling below never
                    // runs. A manual NoMatch, or any other type, goes on to the dialog path.
                    if (isAutoTriggered) {
                        when ((e as? FidoResultException)?.resultType) {
                            FidoResultType.NoMatch -> {
                                this@PasskeyChallengeViewModel.fidoResult.value = result
                                return@launch
                            }

                            else -> {
                            }
                        }
                    }

                    // The server no longer knows this passkey, so drop the stale local registrations
                    failure = when (e) {
                        is IUSServiceException ->
                            when (e.errorType) {
                                IdentityServerException.IdentityServerErrorType.REGISTRATION_NOT_FOUND -> {
                                    // Local registrations are deleted before the replacement
                                    // failure is built. The replacement has result type NoMatch
                                    // and keeps the server exception as its cause, so the dialog
                                    // sees a NoMatch failure.
                                    fido.deleteLocalRegistrations()
                                    FidoResult.Failure(
                                        FidoResultException(
                                            resultType = FidoResultType.NoMatch,
                                            message = "REGISTRATION_NOT_FOUND",
                                            cause = e
                                        )
                                    )
                                }

                                else -> result
                            }

                        else -> result
                    }
                    // The possibly rewritten failure is parked here for the error dialog.
                    // Observers of fidoResult get it only after errorDialogDismissed forwards it.
                    this@PasskeyChallengeViewModel.failure.value = failure
                }

                else -> {
                    // Any other FidoResult subtype is passed on without a metric event or a
                    // dialog.
                    fidoResult.value = result
                }
            }
        }
    }

    /**
     * Builds a new client on each call. It pairs a Passkeys-protocol engine bound to the given
     * activity with a service that talks to the identity client.
     */
    private suspend fun createPasskeyFidoClient(
        activity: Activity
    ): FidoClient<IntuitFidoAuthInput, IntuitFidoRegInput, IntuitFidoDeregInput> {
        val fidoEngine = NNLFidoEngine(
            activity = activity,
            protocolType = ProtocolType.Passkeys,
            logger = IntuitIdentityLogger
        )
        // The client id comes from the OAuth client. optionId and useClientCredentials pass
        // through unchanged from the constructor.
        val clientId =
            identityClient.oAuthClient.getClientIdAndSecret().clientId

        val fidoService =
            IntuitNNLSIOFidoService(
                identityClient = identityClient,
                clientId = clientId,
                optionId = optionId,
                useClientCredentials = useClientCredentials
            )
        return FidoClient(
            fidoEngine, fidoService, IntuitIdentityLogger
        )
    }
}
