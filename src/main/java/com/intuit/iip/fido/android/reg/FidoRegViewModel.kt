/*
 * Runs one FIDO credential registration for a fixed authenticator type and reports how it ends.
 * Creating the view model emits a challenge-started event. startRegistration looks up the current
 * user, gets a client from the provider and registers; prompt callbacks toggle isInProgress while
 * that runs. The outcome is then turned into metrics, a timed-interaction status and internal
 * events. Success and cancel go straight to fidoCompleted, while a failure waits in failure until
 * errorDismissed forwards it and clears it.
 */
package com.intuit.iip.fido.android.reg

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.identity.IdentityClient
import com.intuit.identity.InternalEvent
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.Logger
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoClient
import com.intuit.identity.fido.FidoPromptCallbacks
import com.intuit.identity.fido.FidoResult
import com.intuit.identity.fido.FidoResultException
import com.intuit.identity.fido.IntuitFidoAuthInput
import com.intuit.identity.fido.IntuitFidoDeregInput
import com.intuit.identity.fido.IntuitFidoRegInput
import com.intuit.identity.fido.nnl.createIntuitNNLFidoClientProvider
import com.intuit.identity.telemetry.metrics.MetricEventBroadcaster
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.LiveEvent
import com.intuit.iip.fido.android.IFidoAuthRegEvents
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * fidoClientProvider is a suspend function of the activity and authenticator type; unless one is
 * passed in, it is built from identityClient.
 */
class FidoRegViewModel(
    private val identityClient: IdentityClient,
    private val metricsContext: MetricsContext,
    private val emit: suspend (InternalEvent) -> Unit,
    private val authenticatorType: FidoAuthenticatorType,
    private val fidoClientProvider: suspend (
        activity: Activity,
        authenticatorType: FidoAuthenticatorType
    ) -> FidoClient<IntuitFidoAuthInput, IntuitFidoRegInput, IntuitFidoDeregInput> = createIntuitNNLFidoClientProvider(
        identityClient
    )
) : ViewModel(), IFidoAuthRegEvents {

    /**
     * Starts true. It turns false when the prompt appears or registration ends, and back to true
     * when the prompt is dismissed while registration is still pending.
     */
    val isInProgress = MutableLiveData(true)

    /**
     * Holds a failed result for the error UI; it is not sent to fidoCompleted until errorDismissed
     * is called.
     */
    val failure = MutableLiveData<FidoResult.Failure>()

    /**
     * Final outcome for the top-level flow: set on success or cancel, or on a failure once its
     * error UI is dismissed.
     */
    override val fidoCompleted = LiveEvent<FidoResult>()
    override val promptShown = LiveEvent<Unit>()

    init {
        // Launched once at construction, so the started event comes before any startRegistration
        // call.
        viewModelScope.launch {
            emit(InternalEvent.Fido.Challenge.Started)
        }
    }

    /**
     * Error UI has been dismissed, send the failure result to top-level FIDO view model
     */
    fun errorDismissed() {
        // This emit runs in a coroutine, so it can happen after fidoCompleted is set synchronously
        // below.
        viewModelScope.launch {
            emit(InternalEvent.Fido.Challenge.Completed)
        }
        // It is read before being cleared; with no pending failure, null is published.
        fidoCompleted.value = failure.value
        failure.value = null
    }

    /**
     * Stepup Cancel button tapped, send Cancel result to top-level FIDO ViewModel
     */
    fun stepUpCanceled() {
        // As in errorDismissed, the completed event is launched and may follow the Cancel result.
        viewModelScope.launch {
            emit(InternalEvent.Fido.Challenge.Completed)
        }
        fidoCompleted.value = FidoResult.Cancel
    }

    /**
     * Call to start the FIDO registration flow. A new FIDO client is generated and registration is attempted.
     *
     * [activity] is handed to the FIDO client provider.
     */
    fun startRegistration(activity: Activity) {
        //Log metrics for initiating registration
        when (authenticatorType) {
            // The when covers all three authenticator types, with BIOMETRIC and SCREEN_LOCK
            // sharing one metric name here and in every later branch.
            FidoAuthenticatorType.PASSKEY -> metricsContext.broadcastApiEvent(MetricsEventName.PASSKEY_REGISTRATION_INITIATED)
            FidoAuthenticatorType.BIOMETRIC, FidoAuthenticatorType.SCREEN_LOCK -> metricsContext.broadcastApiEvent(
                MetricsEventName.BIOMETRIC_FIDO_REGISTRATION_ASYNC_INITIATED
            )
        }

        // Starts timing only when an interaction tracker exists; each result branch below
        // completes the same interaction type with its own status.
        identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(IntuitIdentityPerformanceInteractionType.FIDORegister.withPrefix)
        viewModelScope.launch {
            // The try yields a FidoResult: register's own result on normal return, or a Failure
            // built from any exception.
            val result = try {
                // With no signed-in user this throws, and the catch below turns it into a Failure
                // carrying that message.
                val identity = identityClient.getCurrentUser()
                    ?: throw IntuitIdentityInternalException(
                        message = "Sign in again to continue"
                    )
                // The provider is called on every startRegistration, so each attempt uses a
                // freshly created client.
                val fidoClient = fidoClientProvider(activity, authenticatorType)
                // The input pairs the user's pseudonym with the configured authenticator type.
                val fidoRegInput = IntuitFidoRegInput(
                    identityClient.getCurrentUser()!!.userIdPseudonym,
                    authenticatorType
                )
                // Showing the prompt hides the progress state and emits Prompted; dismissing it
                // brings the progress state back while register keeps running.
                val callbacks = object : FidoPromptCallbacks {
                    override fun onPromptShown() {
                        isInProgress.value = false
                        viewModelScope.launch {
                            emit(InternalEvent.Fido.Registration.Prompted)
                        }
                    }

                    override fun onPromptDismissed() {
                        isInProgress.value = true
                    }
                }
                //register FIDO credential
                fidoClient.register(
                    fidoRegInput,
                    callbacks,
                    identity.username,
                    identity.username,
                )
            } catch (e: CancellationException) {
                // Rethrown so that cancelling viewModelScope stops the coroutine instead of being
                // reported as a registration failure.
                throw e
            } catch (e: Exception) {
                // Any other exception, including the missing-user case above, becomes a Failure
                // handled like a failed register.
                FidoResult.Failure(e)
            }

            // Notify any subscribers of the event's completion
            isInProgress.value = false

            when (result) {
                is FidoResult.Success -> {
                    // Passkey success is broadcast with no attributes; the other types also send
                    // FIDO_SUCCESS as "true".
                    when (authenticatorType) {
                        FidoAuthenticatorType.PASSKEY -> metricsContext.broadcastApiEvent(
                            MetricsEventName.PASSKEY_REGISTRATION_COMPLETED
                        )

                        FidoAuthenticatorType.BIOMETRIC, FidoAuthenticatorType.SCREEN_LOCK -> {
                            metricsContext.broadcastApiEvent(
                                MetricsEventName.BIOMETRIC_FIDO_REGISTRATION_ASYNC_COMPLETED,
                                mapOf(MetricsAttributeName.FIDO_SUCCESS to "true")
                            )
                        }
                    }
                    identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                        IntuitIdentityPerformanceInteractionType.FIDORegister.withPrefix,
                        InteractionStatus.SUCCESS
                    )
                    // Both events are emitted before fidoCompleted is set; emit suspends, so
                    // subscribers see them first.
                    emit(InternalEvent.Fido.Challenge.Completed)
                    emit(InternalEvent.Fido.Registration.Success)
                    fidoCompleted.value = result
                }

                is FidoResult.Failure -> {
                    // The exception is cast below to pick out server-error and FIDO-result
                    // details.
                    val resultExceptionError = result.exception
                    when (authenticatorType) {
                        // Passkey failures are sent as an error event under the failure name with
                        // the exception message.
                        FidoAuthenticatorType.PASSKEY -> metricsContext.broadcastError(
                            MetricsEventName.PASSKEY_REGISTRATION_FAILURE,
                            MetricsEventBroadcaster.getErrorDomain(
                                FidoRegViewModel::class.java.getPackage()
                            ),
                            null,
                            resultExceptionError.message
                        )

                        FidoAuthenticatorType.BIOMETRIC, FidoAuthenticatorType.SCREEN_LOCK -> {
                            // Biometric and screen-lock failures reuse the async-completed event
                            // name, with FIDO_SUCCESS "false" and a result type that is null
                            // unless the exception is a FidoResultException.
                            metricsContext.broadcastError(
                                MetricsEventName.BIOMETRIC_FIDO_REGISTRATION_ASYNC_COMPLETED,
                                MetricsEventBroadcaster.getErrorDomain(
                                    FidoRegViewModel::class.java.getPackage()
                                ),
                                null,
                                resultExceptionError.message,
                                MetricEventBroadcaster.mapNotNullOf(
                                    MetricsAttributeName.FIDO_SUCCESS to "false",
                                    MetricsAttributeName.FIDO_RESULT_TYPE to
                                        (resultExceptionError as? FidoResultException)?.resultType?.name
                                )
                            )
                        }
                    }
                    // Marks the timed interaction as FAILURE for every exception type.
                    identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                        IntuitIdentityPerformanceInteractionType.FIDORegister.withPrefix,
                        InteractionStatus.FAILURE
                    )
                    Logger.getInstance().logInfo("FIDO registration failed")
                    emit(InternalEvent.Fido.Challenge.Completed)

                    // Server error type and message are filled only for IdentityServerException,
                    // and result type and message only for FidoResultException; for other
                    // exceptions both pairs are null.
                    emit(
                        InternalEvent.Fido.Registration.Failure(
                            resultExceptionError,
                            (resultExceptionError as? IdentityServerException)?.identityServerErrorType?.name,
                            (resultExceptionError as? IdentityServerException)?.message,
                            (resultExceptionError as? FidoResultException)?.resultType?.name,
                            (resultExceptionError as? FidoResultException)?.message
                        )
                    )
                    // Setting failure shows the error UI; the result reaches fidoCompleted only
                    // after errorDismissed.
                    failure.value = result
                    Logger.getInstance().log(resultExceptionError)
                }

                is FidoResult.Cancel -> {
                    when (authenticatorType) {
                        FidoAuthenticatorType.PASSKEY -> metricsContext.broadcastApiEvent(
                            MetricsEventName.PASSKEY_REGISTRATION_CANCELED
                        )

                        FidoAuthenticatorType.BIOMETRIC, FidoAuthenticatorType.SCREEN_LOCK -> metricsContext.broadcastApiEvent(
                            MetricsEventName.BIOMETRIC_FIDO_REGISTRATION_ASYNC_CANCELLED
                        )
                    }
                    // A cancel completes the timed interaction as INCOMPLETE, not as FAILURE.
                    identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                        IntuitIdentityPerformanceInteractionType.FIDORegister.withPrefix,
                        InteractionStatus.INCOMPLETE
                    )

                    emit(InternalEvent.Fido.Challenge.Completed)
                    // Unlike a failure, a cancel is published right away, with no error UI step.
                    fidoCompleted.value = result
                }
            }
        }
    }
}
