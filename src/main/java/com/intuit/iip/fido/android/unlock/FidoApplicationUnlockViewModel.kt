/*
 * Drives an application unlock screen. On creation it picks a registration, local biometric or
 * FIDO authentication fragment and emits it through addFragment for the host to show. The host
 * passes the fragment's IFidoAuthRegEvents to registerAuthRegEvents, whose observers route each
 * FidoResult one of three ways: completion, a cancel that may sign out, or a failure that may fall
 * back to local biometrics or post an error. Completion either offers passkey registration or
 * unlocks and posts shouldFinish, and sign-out also posts shouldFinish. onPause, onResume and
 * appWasBackgrounded, which the host sets, feed shared flags that decide whether a cancel came
 * from backgrounding and should be retried on resume.
 */
package com.intuit.iip.fido.android.unlock

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IdentityClient
import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.InternalEvent
import com.intuit.identity.InternalSignOutReason
import com.intuit.identity.Logger
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoAuthenticatorType.BIOMETRIC
import com.intuit.identity.fido.FidoResult
import com.intuit.identity.fido.suggest.passkey.SuggestPasskeyRegistrationFragment
import com.intuit.identity.internal.IdentityLibrary
import com.intuit.iip.common.LiveEvent
import com.intuit.iip.common.util.FidoUtil
import com.intuit.iip.fido.android.IFidoAuthRegEvents
import com.intuit.iip.fido.android.auth.FidoAuthFragment
import com.intuit.iip.fido.android.auth.LocalBiometricAuthFragment
import com.intuit.iip.fido.android.reg.FidoRegFragment
import com.intuit.spc.authorization.analytics.MetricsAttributeName.FIDO
import com.intuit.spc.authorization.analytics.MetricsAttributeName.FIDO_TYPE
import com.intuit.spc.authorization.analytics.MetricsAttributeName.PAUSED
import com.intuit.spc.authorization.analytics.MetricsAttributeName.REASON
import com.intuit.spc.authorization.analytics.MetricsAttributeName.SUPPORTED_BIOMETRIC_TYPES
import com.intuit.spc.authorization.analytics.MetricsAttributeName.TIME_MEASUREMENT
import com.intuit.spc.authorization.analytics.MetricsAttributeName.TOP_ACTIVITY
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName.APPLICATION_UNLOCK_PROMPT_PRESENTED
import com.intuit.spc.authorization.analytics.MetricsEventName.BIOMETRIC_REGISTRATION_INITIATION
import com.intuit.spc.authorization.analytics.MetricsEventName.RETRY_BIOMETRIC_CLASSIC_ON_NETWORK_FAILURE_INITIATED
import com.intuit.spc.authorization.analytics.MetricsEventName.SIGN_OUT
import com.intuit.spc.authorization.analytics.MetricsScreenId.APPLICATION_UNLOCK
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import java.util.Date
import kotlin.math.abs
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * FidoApplicationUnlockViewModel - the view model for displaying fido unlock prompts.
 */
internal class FidoApplicationUnlockViewModel(
    private val identityClient: IdentityClient,
    private val authenticatorType: FidoAuthenticatorType,
    private val supportedBiometricTypes: String,
    forceRegistration: Boolean,
) : ViewModel() {
    private val authClient: AuthorizationClient = identityClient.authorizationClient

    /**
     * Built on first use, which is in init, so every broadcast here is tagged with the
     * APPLICATION_UNLOCK screen and a FIDO attribute of "true".
     */
    private val metricsContext: MetricsContext by lazy {
        MetricsContext(
            screenId = APPLICATION_UNLOCK.value,
            offeringId = authClient.offeringId,
            screenAttributes = mapOf(FIDO to "true")
        )
    }

    /**
     * Set to true once the flow ends, whether by unlock or by sign-out, so the host can close.
     */
    private val _shouldFinish: MutableLiveData<Boolean> = MutableLiveData()
    val shouldFinish: LiveData<Boolean> = _shouldFinish

    /**
     * Holds the prompt the host should add. It is replaced whenever the flow switches prompts, and
     * the cancel handler reads its current value to tell which prompt was cancelled.
     */
    private val _addFragment: LiveEvent<Fragment> = LiveEvent()
    val addFragment: LiveData<Fragment> = _addFragment

    private val _showPasskeyRegistration: LiveEvent<Fragment> = LiveEvent()
    val showPasskeyRegistration: LiveData<Fragment> = _showPasskeyRegistration

    /**
     * Non-null while an error should be shown; both dismiss methods clear it to null before
     * acting.
     */
    private val _error: MutableLiveData<Throwable?> = MutableLiveData()
    val error: LiveData<Throwable?> = _error

    /**
     * Kept so a later registration can detach the observers from the previous events first.
     */
    private var authRegEvents: IFidoAuthRegEvents? = null
    /**
     * Set at construction; broadcastPromptPresented measures the time to the first prompt from it.
     */
    private var authStartDateTime = Date()
    /**
     * Once true, onResume no longer retries a cancelled prompt.
     */
    private var didCompleteFido = false
    /**
     * Set from outside the view model and read only for cancels of a FidoAuthFragment.
     */
    var appWasBackgrounded = false
    private var isActivityPaused = false
    /**
     * Set when a cancel is blamed on backgrounding, and consumed by onResume, which then shows the
     * local biometric prompt again.
     */
    private var wasBackgroundCancelled = false

    /**
     * Dispatches each result: Success unlocks, Cancel may sign out, Failure goes to onFail; any
     * other result is ignored.
     */
    private val fidoCompleteObserver: Observer<FidoResult> = Observer { result ->
        if (result is FidoResult.Success) {
            onComplete()
        } else if (result is FidoResult.Cancel) {
            // Waits 1.5 s after a FIDO prompt cancel and 0.2 s after a local biometric cancel
            // before reading the flags, so that lifecycle callbacks arriving just after the cancel
            // can update them; other fragments are checked at once.
            viewModelScope.launch {
                if (_addFragment.value is FidoAuthFragment) {
                    delay(1.5.seconds)
                } else if (_addFragment.value is LocalBiometricAuthFragment) {
                    delay(0.2.seconds)
                }

                // Each prompt type checks its own flag: appWasBackgrounded for FIDO and
                // isActivityPaused for local biometrics. A match defers the cancel to onResume
                // instead of signing out.
                if ((appWasBackgrounded && _addFragment.value is FidoAuthFragment) || (isActivityPaused && _addFragment.value is LocalBiometricAuthFragment)) {
                    wasBackgroundCancelled = true
                } else {
                    // A foreground cancel signs out and reports it; listOfNotNull drops the
                    // supported biometric types entry when the authenticator is not BIOMETRIC.
                    failAndSignOut()
                    metricsContext.broadcastApiEvent(
                        SIGN_OUT,
                        listOfNotNull(
                            REASON to "Fido Unlock Canceled",
                            FIDO_TYPE to authenticatorType.name,
                            PAUSED to isActivityPaused.toString(),
                            TOP_ACTIVITY to getActivityName(),
                            if (authenticatorType == BIOMETRIC) SUPPORTED_BIOMETRIC_TYPES to supportedBiometricTypes else null
                        ).toMap()
                    )
                }
            }
        } else if (result is FidoResult.Failure) {
            onFail(result)
        }
    }

    /**
     * Fires each time a prompt appears and records the latency metric.
     */
    private val promptShownObserver: Observer<Unit> = Observer {
        broadcastPromptPresented()
    }

    /**
     * Init the FidoApplicationUnlockViewModel.
     */
    init {
        metricsContext.broadcastScreenLoaded(
            mapOf(SUPPORTED_BIOMETRIC_TYPES to supportedBiometricTypes)
        )

        // forceRegistration takes priority; otherwise the local biometric prompt is used when the
        // last sign-in is recent enough, else the FIDO authentication prompt.
        val fragment = if (forceRegistration) {
            metricsContext.broadcastApiEvent(
                BIOMETRIC_REGISTRATION_INITIATION,
                mapOf(
                    PAUSED to isActivityPaused.toString(),
                    TOP_ACTIVITY to getActivityName()
                )
            )
            FidoRegFragment.newInstance(authenticatorType)
        } else {
            if (canUseLocalAuthentication()) {
                LocalBiometricAuthFragment.newInstance(metricsScreenId = APPLICATION_UNLOCK)
            } else {
                FidoAuthFragment.newInstance(authenticatorType, APPLICATION_UNLOCK)
            }
        }

        // Posted rather than set, so the first fragment arrives on the main thread after
        // construction returns.
        _addFragment.postValue(fragment)
    }

    /**
     * Dismiss error and attempt to [LocalBiometricAuthFragment.newInstance] again.
     */
    fun dismissErrorAndTryAgain() {
        // Always retries with the local biometric prompt, whatever authenticatorType is; onResume
        // uses this for background cancels too.
        _error.postValue(null)
        _addFragment.value = LocalBiometricAuthFragment.newInstance(APPLICATION_UNLOCK)
    }

    /**
     * Dismiss error and [failAndSignOut].
     */
    fun dismissErrorAndSignOut() {
        _error.postValue(null)
        failAndSignOut()
    }

    /**
     * Registers and observes the given [IFidoAuthRegEvents].
     *
     * @param events
     */
    fun registerAuthRegEvents(events: IFidoAuthRegEvents) {
        // observeForever observers are not removed by any lifecycle, so the old events are
        // detached here to avoid handling results twice.
        this.authRegEvents?.run {
            fidoCompleted.removeObserver(fidoCompleteObserver)
            promptShown.removeObserver(promptShownObserver)
        }

        events.fidoCompleted.observeForever(fidoCompleteObserver)
        events.promptShown.observeForever(promptShownObserver)
        this.authRegEvents = events
    }

    /**
     * Handle resuming logic.
     */
    fun onResume() {
        // onPause is called when screen is off. So keep track of this variable to determine whether activity was in the foreground when cancel button pressed
        isActivityPaused = false

        // After a success, a pending background cancel must not bring the prompt back.
        if (didCompleteFido) {
            return
        }

        // Cleared before retrying so that one background cancel causes only one retry.
        if (wasBackgroundCancelled) {
            wasBackgroundCancelled = false
            dismissErrorAndTryAgain()
        }
    }

    /**
     * The completed fido handling.
     */
    private fun onComplete() {
        // Emits Passed and then Completed in order inside a coroutine; the rest of this method
        // does not wait for them.
        viewModelScope.launch {
            authClient.internalIdentityEvents.emit(InternalEvent.Fido.Challenge.Passed)
            authClient.internalIdentityEvents.emit(InternalEvent.Fido.Challenge.Completed)
        }

        didCompleteFido = true

        // Suggest passkey registration when unlocking with a non-passkey authenticator.
        if (authenticatorType != FidoAuthenticatorType.PASSKEY &&
            FidoUtil.shouldPromptForPasskeyRegistration(identityClient)
        ) {
            // On this branch the app is not unlocked here and shouldFinish is not posted; the
            // suggestion fragment is shown instead.
            _showPasskeyRegistration.value = SuggestPasskeyRegistrationFragment(
                identityClient.configuration.appToken,
                isAfterAutomaticUaf = true
            )
        } else {
            authClient.unlockApplicationInternal()
            _shouldFinish.postValue(true)
        }
    }

    /**
     * The failed fido handling.
     *
     * @param result the [FidoResult.Failure]
     */
    private fun onFail(result: FidoResult.Failure) {
        // Example: a sign-in two days ago gives 172,800,000 ms, below 604,800,000, so the result
        // is true for BIOMETRIC. With no sign-in date, 0 is used, so the difference is the whole
        // epoch time and the result is false.
        val isWithin7Days =
            Date().time - (authClient.getLastSignInDateTimeInternal()?.time ?: 0) < LOCAL_FINGERPRINT_ON_NETWORK_ERROR_TIME_LIMIT_MILLIS &&
                authenticatorType == FidoAuthenticatorType.BIOMETRIC
        // Only network failures can fall back; the testing flag skips the seven-day window but not
        // the network check.
        val shouldTryLocalBiometric =
            result.exception is NetworkCommunicationException &&
                (isWithin7Days || authClient.testingConfiguration.forceLocalBiometricOnNetworkFailure)

        if (shouldTryLocalBiometric) {
            metricsContext.broadcastAppSessionEvent(
                RETRY_BIOMETRIC_CLASSIC_ON_NETWORK_FAILURE_INITIATED,
                mapOf(
                    PAUSED to isActivityPaused.toString(),
                    TOP_ACTIVITY to getActivityName()
                )
            )

            _addFragment.value = LocalBiometricAuthFragment.newInstance(metricsScreenId = APPLICATION_UNLOCK)
        } else {
            // Other failures are reported and posted to error. Sign-out then waits until the user
            // calls dismissErrorAndSignOut or retries with dismissErrorAndTryAgain.
            metricsContext.broadcastError(
                SIGN_OUT,
                javaClass.`package`?.name,
                result.exception,
                listOfNotNull(
                    REASON to "Fido Unlock Failure",
                    FIDO_TYPE to authenticatorType.name,
                    PAUSED to isActivityPaused.toString(),
                    TOP_ACTIVITY to getActivityName(),
                    if (authenticatorType == BIOMETRIC) SUPPORTED_BIOMETRIC_TYPES to supportedBiometricTypes else null
                ).toMap()
            )
            _error.postValue(result.exception)
        }
    }

    /**
     * Sign out the user with a reason.
     */
    private fun failAndSignOut() {
        // Events are emitted in a coroutine while sign-out runs at once; an exception from
        // sign-out is logged and swallowed, so shouldFinish is still posted.
        viewModelScope.launch {
            authClient.internalIdentityEvents.emit(InternalEvent.Fido.Challenge.Completed)
            authClient.internalIdentityEvents.emit(InternalEvent.Fido.Challenge.FailureSignOut)
        }
        try {
            authClient._signOutInternal(
                reason = InternalSignOutReason.LibraryInitiated(reason = "Fido app unlock failure")
            )
        } catch (ex: Exception) {
            Logger.getInstance().log(ex)
        }

        _shouldFinish.postValue(true)
    }

    /**
     * Save telemetry event when prompt is shown.
     */
    private fun broadcastPromptPresented() {
        // Elapsed seconds as a float, so 2,500 ms becomes 2.5; abs keeps the value positive if the
        // clock moved backwards.
        val timeInterval = abs(authStartDateTime.time - Date().time) / 1000.0f

        metricsContext.broadcastAppSessionEvent(
            APPLICATION_UNLOCK_PROMPT_PRESENTED,
            mapOf(
                TIME_MEASUREMENT to timeInterval.toString(),
                PAUSED to isActivityPaused.toString(),
                TOP_ACTIVITY to getActivityName()
            )
        )
    }

    /**
     * Get activity name for metrics.
     */
    private fun getActivityName(): String =
        IdentityLibrary.activityTrackerHack.activityReference.get()?.javaClass?.canonicalName.toString()

    /**
     * Whether the last sign in is recent enough to unlock with local biometrics.
     */
    private fun canUseLocalAuthentication(): Boolean {
        // Only BIOMETRIC authenticators can use the local prompt.
        if (authenticatorType != FidoAuthenticatorType.BIOMETRIC) {
            return false
        }

        // Without a recorded sign-in, local authentication is refused.
        val lastSignInTimeMillis = authClient.getLastSignInDateTimeInternal()?.time ?: return false
        val timeDiff = Date().time - lastSignInTimeMillis

        // The testing configuration chooses the window. Example with DEFAULT: a sign-in 30 minutes
        // ago gives 1,800,000 ≤ 3,600,000, so this returns true.
        return when (authClient.testingConfiguration.localBiometricTimeLimit) {
            IdentityConfiguration.TestingConfiguration.LocalBiometricTimeLimit.NEVER -> false
            IdentityConfiguration.TestingConfiguration.LocalBiometricTimeLimit.WITHIN_TWENTY_SECONDS -> timeDiff <= TWENTY_SECONDS_MILLIS
            IdentityConfiguration.TestingConfiguration.LocalBiometricTimeLimit.DEFAULT -> timeDiff <= LOCAL_FINGERPRINT_TIME_LIMIT_MILLIS
        }
    }

    /**
     * Records that the activity lost the foreground, which the cancel handler reads for local
     * biometric prompts.
     */
    fun onPause() {
        // onPause is called when screen is off. So keep track of this variable to determine whether activity was in the foreground when cancel button pressed
        isActivityPaused = true
    }

    /**
     * 3,600,000 ms is one hour, 604,800,000 ms is seven days (7 × 24 × 3,600,000), and 20,000 ms
     * is twenty seconds.
     */
    companion object {
        const val LOCAL_FINGERPRINT_TIME_LIMIT_MILLIS = 3600000L
        const val LOCAL_FINGERPRINT_ON_NETWORK_ERROR_TIME_LIMIT_MILLIS = 604800000L
        const val TWENTY_SECONDS_MILLIS = 20000L
    }
}
