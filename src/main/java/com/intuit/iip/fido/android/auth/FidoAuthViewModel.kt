/*
 * Runs one FIDO sign-in for the authenticator type given at construction and reports the outcome
 * through LiveData and LiveEvent streams that a UI observes. startAuthentication sets the busy
 * flag, opens a timed performance interaction and sends an "initiated" metric. It then gets a
 * FidoClient from the provider inside viewModelScope and runs authenticate with prompt callbacks
 * that switch the busy flag. Success and cancel go straight to fidoCompleted, but a failure waits
 * in failure and reaches fidoCompleted only when errorDismissed is called. onPause and onResume
 * keep a paused flag that every metric event carries.
 */
package com.intuit.iip.fido.android.auth

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.identity.IdentityClient
import com.intuit.identity.Logger
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoClient
import com.intuit.identity.fido.FidoPromptCallbacks
import com.intuit.identity.fido.FidoResult
import com.intuit.identity.fido.FidoResultException
import com.intuit.identity.fido.FidoResultType
import com.intuit.identity.fido.IntuitFidoAuthInput
import com.intuit.identity.fido.IntuitFidoDeregInput
import com.intuit.identity.fido.IntuitFidoRegInput
import com.intuit.identity.fido.nnl.createIntuitNNLFidoClientProvider
import com.intuit.identity.internal.IdentityLibrary
import com.intuit.identity.telemetry.metrics.MetricEventBroadcaster
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.LiveEvent
import com.intuit.iip.common.filterNotNull
import com.intuit.iip.fido.android.IFidoAuthRegEvents
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import kotlinx.coroutines.launch

/**
 * fidoClientProvider defaults to the NNL-based provider built from identityClient and can be
 * replaced, for example by a fake client. fidoFlow may be null; it is still put into every
 * attribute map, and those maps then pass through filterNotNull or mapNotNullOf.
 */
class FidoAuthViewModel(
    private val identityClient: IdentityClient,
    private val metricsContext: MetricsContext,
    private val authenticatorType: FidoAuthenticatorType,
    private val fidoFlow: String? = null,
    private val fidoClientProvider: suspend (Activity, FidoAuthenticatorType) -> FidoClient<IntuitFidoAuthInput, IntuitFidoRegInput, IntuitFidoDeregInput> = createIntuitNNLFidoClientProvider(identityClient)
) : ViewModel(), IFidoAuthRegEvents {
    /**
     * Starts false. It is true from startAuthentication until the system prompt appears, true
     * again after the prompt is dismissed, and false once any result arrives.
     */
    val isInProgress = MutableLiveData<Boolean>(false)
    /**
     * Holds the failure the UI is showing and that has not been dismissed yet; null means no error
     * is pending.
     */
    val failure = MutableLiveData<FidoResult.Failure?>()

    /**
     * Sent with every metric as the string "true" or "false" under PAUSED, so events show whether
     * the screen was paused when they fired.
     */
    private var isFragmentPaused: Boolean = false

    /**
     * One-shot stream that receives Success and Cancel directly, and Failure only through
     * errorDismissed.
     */
    override val fidoCompleted: LiveEvent<FidoResult> = LiveEvent()
    /**
     * Fires each time the authenticator prompt appears, including again if it shows a second time
     * in one attempt.
     */
    override val promptShown: LiveEvent<Unit> = LiveEvent()

    /**
     * Forwards the pending failure and then clears it. The order matters, because clearing first
     * would forward null. If nothing is pending, fidoCompleted receives whatever failure holds,
     * which is null.
     */
    fun errorDismissed() {
        fidoCompleted.value = failure.value
        failure.value = null
    }

    @Suppress("TooGenericException", "LongMethod")
    fun startAuthentication(activity: Activity) {
        isInProgress.value = true
        // Each authenticator type maps to its own interaction type. The same performanceId is
        // later passed to completeCustomerInteraction, so the start and end of the timing pair up.
        val performanceId = when (authenticatorType) {
            FidoAuthenticatorType.BIOMETRIC -> IntuitIdentityPerformanceInteractionType.SignInWithFIDO
            FidoAuthenticatorType.SCREEN_LOCK -> IntuitIdentityPerformanceInteractionType.SignInWithDevicePasscode
            FidoAuthenticatorType.PASSKEY -> IntuitIdentityPerformanceInteractionType.SignInWithPasskey
        }.withPrefix
        // If identityPerformanceInteraction is null, timing is skipped, both here and at every
        // completion call below.
        identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(performanceId)
        // The initiated event uses broadcastApiEvent, while success and cancel below use
        // broadcastAppSessionEvent. For TOP_ACTIVITY, if the tracked reference is empty or not an
        // Activity, the safe-call chain yields null and toString turns it into the text "null".
        // That value is non-null, so it stays in the map.
        when (authenticatorType) {
            FidoAuthenticatorType.BIOMETRIC -> metricsContext.broadcastApiEvent(
                MetricsEventName.BIOMETRIC_SIGN_IN_INITIATED,
                mapOf(
                    MetricsAttributeName.FIDO_FLOW to fidoFlow,
                    MetricsAttributeName.PAUSED to isFragmentPaused.toString(),
                    MetricsAttributeName.TOP_ACTIVITY to (IdentityLibrary.activityTrackerHack.activityReference.get() as? Activity)?.javaClass?.canonicalName.toString()
                ).filterNotNull()
            )

            FidoAuthenticatorType.SCREEN_LOCK -> metricsContext.broadcastApiEvent(
                MetricsEventName.SCREEN_LOCK_SIGN_IN_INITIATED,
                mapOf(
                    MetricsAttributeName.FIDO_FLOW to fidoFlow,
                    MetricsAttributeName.PAUSED to isFragmentPaused.toString(),
                    MetricsAttributeName.TOP_ACTIVITY to (IdentityLibrary.activityTrackerHack.activityReference.get() as? Activity)?.javaClass?.canonicalName.toString()
                ).filterNotNull()
            )

            FidoAuthenticatorType.PASSKEY -> metricsContext.broadcastApiEvent(
                MetricsEventName.PASSKEY_SIGN_IN_INITIATED,
                mapOf(
                    MetricsAttributeName.FIDO_FLOW to fidoFlow,
                    MetricsAttributeName.PAUSED to isFragmentPaused.toString(),
                    MetricsAttributeName.TOP_ACTIVITY to (IdentityLibrary.activityTrackerHack.activityReference.get() as? Activity)?.javaClass?.canonicalName.toString()
                ).filterNotNull()
            )
        }
        // The coroutine belongs to viewModelScope, so clearing the ViewModel cancels it and no
        // result or metric is emitted after that.
        viewModelScope.launch {
            // The provider is a suspend function called on each startAuthentication, so each
            // attempt gets a client built for this activity and authenticator type.
            val fidoClient = fidoClientProvider(activity, authenticatorType)
            // Needs a signed-in user: with none, getCurrentUser() returns null and !! throws
            // inside the coroutine before authenticate is called.
            val userIdPseudonym = identityClient.getCurrentUser()!!.userIdPseudonym
            val authenticationInput = IntuitFidoAuthInput(
                userPseudonymId = userIdPseudonym,
                authenticatorType = authenticatorType
            )
            // The callbacks only switch the busy flag, so the UI can hide its spinner while the
            // system prompt is on screen.
            val promptCallbacks = object : FidoPromptCallbacks {
                override fun onPromptShown() {
                    isInProgress.value = false
                    promptShown.value = Unit
                }
                // After the prompt closes, the result is still being processed, so the busy flag
                // goes back to true until a branch below clears it.
                override fun onPromptDismissed() {
                    isInProgress.value = true
                }
            }
            // Each of the three branches clears the busy flag, closes the timed interaction with
            // its own status and sends a metric for the authenticator type.
            when (val result = fidoClient.authenticate(authenticationInput, promptCallbacks)) {
                is FidoResult.Success -> {
                    isInProgress.value = false

                    // Closing the interaction with SUCCESS ends the timing started at the top of
                    // this method.
                    identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                        performanceId, InteractionStatus.SUCCESS
                    )
                    when (authenticatorType) {
                        FidoAuthenticatorType.BIOMETRIC -> metricsContext.broadcastAppSessionEvent(
                            MetricsEventName.BIOMETRIC_SIGN_IN_COMPLETED,
                            mapOf(
                                MetricsAttributeName.FIDO_FLOW to fidoFlow,
                                MetricsAttributeName.PAUSED to isFragmentPaused.toString(),
                                MetricsAttributeName.TOP_ACTIVITY to (IdentityLibrary.activityTrackerHack.activityReference.get() as? Activity)?.javaClass?.canonicalName.toString()
                            ).filterNotNull()
                        )

                        FidoAuthenticatorType.SCREEN_LOCK -> metricsContext.broadcastAppSessionEvent(
                            MetricsEventName.SCREEN_LOCK_SIGN_IN_COMPLETED,
                            mapOf(
                                MetricsAttributeName.FIDO_FLOW to fidoFlow,
                                MetricsAttributeName.PAUSED to isFragmentPaused.toString(),
                                MetricsAttributeName.TOP_ACTIVITY to (IdentityLibrary.activityTrackerHack.activityReference.get() as? Activity)?.javaClass?.canonicalName.toString()
                            ).filterNotNull()
                        )

                        FidoAuthenticatorType.PASSKEY -> metricsContext.broadcastAppSessionEvent(
                            MetricsEventName.PASSKEY_SIGN_IN_SUCCESS,
                            mapOf(
                                MetricsAttributeName.IS_PLATFORM_AUTHENTICATOR to if (authenticatorType == FidoAuthenticatorType.PASSKEY) {
                                    // Inside this branch result is smart-cast to
                                    // FidoResult.Success, so isPlatformAuthenticator can be read
                                    // from it and sent as a string.
                                    result.isPlatformAuthenticator.toString()
                                } else {
                                    null
                                },
                                MetricsAttributeName.FIDO_FLOW to fidoFlow,
                                MetricsAttributeName.PAUSED to isFragmentPaused.toString(),
                                MetricsAttributeName.TOP_ACTIVITY to (IdentityLibrary.activityTrackerHack.activityReference.get() as? Activity)?.javaClass?.canonicalName.toString()
                            ).filterNotNull()
                        )
                    }
                    // The success is published only after its metric, so observers that navigate
                    // away do not go ahead of the event being sent.
                    fidoCompleted.value = result
                }

                is FidoResult.Failure -> {
                    isInProgress.value = false
                    // The exception is logged before any remapping below, so the log keeps the
                    // original server or client error.
                    Logger.getInstance().log(result.exception)

                    identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                        performanceId, InteractionStatus.FAILURE
                    )
                    // The metric uses this original exception. exception.message becomes the error
                    // message. FIDO_RESULT_TYPE is the resultType name when the exception is a
                    // FidoResultException and null otherwise.
                    val exception = result.exception
                    when (authenticatorType) {
                        // The third argument of broadcastError is passed as null in all three
                        // authenticator branches.
                        FidoAuthenticatorType.BIOMETRIC -> metricsContext.broadcastError(
                            MetricsEventName.BIOMETRIC_SIGN_IN_FAILURE,
                            MetricsEventBroadcaster.getErrorDomain(FidoAuthViewModel::class.java.getPackage()),
                            null,
                            exception.message,
                            MetricEventBroadcaster.mapNotNullOf(
                                MetricsAttributeName.FIDO_FLOW to fidoFlow,
                                MetricsAttributeName.PAUSED to isFragmentPaused.toString(),
                                MetricsAttributeName.TOP_ACTIVITY to (IdentityLibrary.activityTrackerHack.activityReference.get() as? Activity)?.javaClass?.canonicalName.toString(),
                                MetricsAttributeName.FIDO_RESULT_TYPE to (exception as? FidoResultException)?.resultType?.name
                            )
                        )

                        FidoAuthenticatorType.SCREEN_LOCK -> metricsContext.broadcastError(
                            MetricsEventName.SCREEN_LOCK_SIGN_IN_FAILURE,
                            MetricsEventBroadcaster.getErrorDomain(FidoAuthViewModel::class.java.getPackage()),
                            null,
                            exception.message,
                            MetricEventBroadcaster.mapNotNullOf(
                                MetricsAttributeName.FIDO_FLOW to fidoFlow,
                                MetricsAttributeName.PAUSED to isFragmentPaused.toString(),
                                MetricsAttributeName.TOP_ACTIVITY to (IdentityLibrary.activityTrackerHack.activityReference.get() as? Activity)?.javaClass?.canonicalName.toString(),
                                MetricsAttributeName.FIDO_RESULT_TYPE to (exception as? FidoResultException)?.resultType?.name
                            )
                        )

                        FidoAuthenticatorType.PASSKEY -> metricsContext.broadcastError(
                            MetricsEventName.PASSKEY_SIGN_IN_FAILURE,
                            MetricsEventBroadcaster.getErrorDomain(FidoAuthViewModel::class.java.getPackage()),
                            null,
                            exception.message,
                            MetricEventBroadcaster.mapNotNullOf(
                                MetricsAttributeName.FIDO_FLOW to fidoFlow,
                                MetricsAttributeName.PAUSED to isFragmentPaused.toString(),
                                MetricsAttributeName.TOP_ACTIVITY to (IdentityLibrary.activityTrackerHack.activityReference.get() as? Activity)?.javaClass?.canonicalName.toString(),
                                MetricsAttributeName.FIDO_RESULT_TYPE to (exception as? FidoResultException)?.resultType?.name
                            )
                        )
                    }

                    // registration not found on the server: delete local registrations and report no match instead
                    if (exception is IUSServiceException &&
                        exception.errorType == IdentityServerException.IdentityServerErrorType.REGISTRATION_NOT_FOUND
                    ) {
                        // Local registrations are deleted first. The failure shown to the user
                        // then becomes NoMatch, with the error type name (REGISTRATION_NOT_FOUND)
                        // as its message and the server exception as its cause. The metric already
                        // sent still reports the server error.
                        fidoClient.deleteLocalRegistrations()
                        val noMatchFailure = FidoResult.Failure(
                            FidoResultException(
                                FidoResultType.NoMatch,
                                exception.errorType.name,
                                exception
                            )
                        )

                        // Stored only in failure, not fidoCompleted; the UI shows it, and
                        // errorDismissed passes it on.
                        failure.value = noMatchFailure
                    } else {
                        // Any other failure is kept unchanged and also waits for errorDismissed.
                        failure.value = result
                    }

                }

                is FidoResult.Cancel -> {
                    isInProgress.value = false

                    // A cancel closes the timing as INCOMPLETE, neither SUCCESS nor FAILURE.
                    identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                        performanceId, InteractionStatus.INCOMPLETE
                    )
                    when (authenticatorType) {
                        FidoAuthenticatorType.BIOMETRIC -> metricsContext.broadcastAppSessionEvent(
                            MetricsEventName.BIOMETRIC_SIGN_IN_CANCELED,
                            mapOf(
                                MetricsAttributeName.FIDO_FLOW to fidoFlow,
                                MetricsAttributeName.PAUSED to isFragmentPaused.toString(),
                                MetricsAttributeName.TOP_ACTIVITY to (IdentityLibrary.activityTrackerHack.activityReference.get() as? Activity)?.javaClass?.canonicalName.toString()
                            ).filterNotNull()
                        )

                        FidoAuthenticatorType.SCREEN_LOCK -> metricsContext.broadcastAppSessionEvent(
                            MetricsEventName.SCREEN_LOCK_SIGN_IN_CANCELED,
                            mapOf(
                                MetricsAttributeName.FIDO_FLOW to fidoFlow,
                                MetricsAttributeName.PAUSED to isFragmentPaused.toString(),
                                MetricsAttributeName.TOP_ACTIVITY to (IdentityLibrary.activityTrackerHack.activityReference.get() as? Activity)?.javaClass?.canonicalName.toString()
                            ).filterNotNull()
                        )

                        FidoAuthenticatorType.PASSKEY -> metricsContext.broadcastAppSessionEvent(
                            MetricsEventName.PASSKEY_SIGN_IN_CANCELED,
                            mapOf(
                                MetricsAttributeName.FIDO_FLOW to fidoFlow,
                                MetricsAttributeName.PAUSED to isFragmentPaused.toString(),
                                MetricsAttributeName.TOP_ACTIVITY to (IdentityLibrary.activityTrackerHack.activityReference.get() as? Activity)?.javaClass?.canonicalName.toString()
                            ).filterNotNull()
                        )
                    }
                    // A cancel skips the error step and is published at once, the same way as a
                    // success.
                    fidoCompleted.value = result
                }
            }
        }
    }

    /**
     * Only sets the flag read by the metrics; it does not stop or pause an attempt already
     * running.
     */
    fun onPause() {
        isFragmentPaused = true
    }

    /**
     * Clears the paused flag, so events sent after this report PAUSED as "false".
     */
    fun onResume() {
        isFragmentPaused = false
    }

}
