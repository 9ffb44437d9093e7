/*
 * Backs a sign-in settings screen. It exposes state flows derived from secure data for passkey,
 * biometric and screen-lock FIDO status and for the lock-duration picker, and it runs UAF
 * registration and deregistration on viewModelScope. Each FIDO operation clears error, sets a
 * progress state, reads the stored registration handle inside a secure-data transaction and calls
 * a client built by fidoClientProvider with the caller's Activity. A finally block then resets
 * progress to Idle. Failures go to metrics and to error instead of being thrown. Screen lock is
 * two-step: promptToDisableFidoUafScreenLock raises disableScreenLockPrompt, and
 * disableFidoUafScreenLock performs the deregistration.
 */
package com.intuit.identity.fido.settings

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.identity.IdentityClient
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoClient
import com.intuit.identity.fido.FidoResult
import com.intuit.identity.fido.IntuitFidoAuthInput
import com.intuit.identity.fido.IntuitFidoDeregInput
import com.intuit.identity.fido.IntuitFidoRegInput
import com.intuit.identity.fido.ProtocolType
import com.intuit.identity.fido.nnl.createIntuitNNLFidoClient
import com.intuit.iip.common.util.extensions.fetchUserInfoAsyncInternal
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * ViewModel for all the business logic associated with the Sign In Settings screen.
 *
 * In order to perform FIDO UAF registration or deregistration, the screen must supply a reference
 * to the [Activity] to the functions in this class that perform those operations:
 *
 * * toggleFidoUafBiometric
 * * disableFidoUafScreenLock
 *
 */
@Suppress("TooManyFunctions")
class SignInSettingsViewModel(
    private val identityClient: IdentityClient,
    private val metrics: SignInSettingsMetrics =
        BroadcastSignInSettingsMetrics(identityClient.metricEventBroadcaster),
    private val fidoClientProvider: suspend (
        Activity,
        ProtocolType,
    ) -> FidoClient<IntuitFidoAuthInput, IntuitFidoRegInput, IntuitFidoDeregInput> = { activity, protocolType ->
        createIntuitNNLFidoClient(activity, identityClient, protocolType)
    },
) : ViewModel() {

    /**
     * Get whether the Passkey section should be shown on the Settings screen.
     */
    val showPasskeys get() = identityClient.passkeySupport.registrationEnabled

    /**
     * Whether the local biometric check has been completed.
     */
    var completedLocalBiometricCheck: Boolean = false

    // Starts as Idle. Only the two FIDO operations change it, and their finally blocks return it
    // to Idle.
    private val _progressState = MutableStateFlow(SignInSettingsProgressState.Idle)

    /**
     * The current state of FIDO UAF Biometric and FIDO UAF Screen Lock registration.
     */
    val progressState = _progressState.asStateFlow()

    // Null means no error. Each FIDO operation clears it before starting, so a stale error is not
    // shown while a new attempt runs.
    private val _error = MutableStateFlow<FidoError?>(null)

    /**
     * The error that occurred during FIDO UAF Biometric or FIDO UAF Screen Lock registration.
     */
    val error = _error.asStateFlow()

    // Set true only by promptToDisableFidoUafScreenLock and false only by
    // dismissFidoUafScreenLockPrompt.
    private val _disableScreenLockPrompt = MutableStateFlow(false)

    /**
     * Whether the prompt to disable FIDO UAF Screen Lock should be shown.
     */
    val disableScreenLockPrompt = _disableScreenLockPrompt.asStateFlow()

    // Shared store that every derived flow below reads from and that onLockDurationChange and the
    // FIDO operations run transactions against.
    private val secureData = identityClient.authorizationClient.secureDataInternal

    // Uses the session policy's inactivity limit in whole minutes when one is configured, or else
    // INFREQUENTLY's seconds divided by 60 with integer division. For example, a 90-minute policy
    // gives 90, and 90 seconds would give 1.
    internal val maxLockDurationMinutes =
        identityClient.configuration.sessionPolicy?.maxInactivityDuration?.inWholeMinutes?.toInt()
            ?: (AuthorizationClientInternal.LockDuration.INFREQUENTLY.seconds / 60)

    // The cap is converted back to seconds, so a 90-minute cap keeps only durations of 5400
    // seconds or less.
    internal val lockDurationOptions = filterLockDurationOptions(
        AuthorizationClientInternal.LockDuration.values().toList(),
        maxLockDurationMinutes * 60,
    )

    // Hidden means the picker is not drawn. Shown carries the selected duration and the filtered
    // choices.
    sealed interface LockDurationState {
        object Hidden : LockDurationState
        data class Shown(val value: AuthorizationClientInternal.LockDuration, val options: List<AuthorizationClientInternal.LockDuration>) :
            LockDurationState
    }

    /**
     * The visibility and selected value of locked duration variable.
     */
    val lockDurationState: StateFlow<LockDurationState> = secureData.flow.map {
        println(
            "isFidoBiometricEnabled: ${it.isFidoBiometricEnabled}, isFidoPasskeyAuthEnabled: ${it.isFidoPasskeyAuthEnabled}",
        )
        // Hides the picker when neither biometric nor passkey auth is enabled, or when the cap is
        // under 2 minutes. Otherwise the stored seconds are matched against the enum values. A
        // null or unmatched value falls back to the configured default for the asset alias.
        if ((!it.isFidoBiometricEnabled && !it.isFidoPasskeyAuthEnabled) || maxLockDurationMinutes < 2) LockDurationState.Hidden
        else LockDurationState.Shown(
            it.fidoLockDurationSeconds?.let { seconds -> AuthorizationClientInternal.LockDuration.values().firstOrNull { it.seconds == seconds } }
                ?: identityClient.authorizationClient.configurationUtilInternal.getDefaultApplicationLockDuration(identityClient.configuration.assetAlias.value),
            lockDurationOptions,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, LockDurationState.Hidden)

    /**
     * Get whether a FIDO passkey is registered.
     */
    val isPasskeyRegistered: StateFlow<Boolean> = secureData.flow.map {
        // Like the flows below, this uses SharingStarted.Eagerly, so collection begins at
        // construction, and it reports the initial value until secureData.flow first emits.
        it.isFidoPasskeyAuthEnabled
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Get whether FIDO UAF Biometric is enabled and has a registration handle.
     */
    val isFidoUafBiometricRegistered: StateFlow<Boolean> = secureData.flow.map {
        // Both conditions are required, so an enabled flag without a stored handle still reads as
        // not registered.
        it.isFidoBiometricEnabled && it.fidoBiometricRegistrationHandle != null
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Get whether FIDO UAF Screen Lock is enabled and has a registration handle.
     */
    val isFidoUafScreenLockRegistered: StateFlow<Boolean> = secureData.flow.map {
        it.isFidoScreenLockEnabled && it.fidoScreenLockRegistrationHandle != null
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    // Runs once per ViewModel instance, so the viewed metric is not repeated on recomposition.
    init {
        metrics.viewed()
    }

    /**
     * Update the lock duration for FIDO UAF Screen Lock.
     */
    fun onLockDurationChange(lockDuration: AuthorizationClientInternal.LockDuration) {
        // The metric is sent before the write, so it is recorded even if the transaction fails.
        viewModelScope.launch {
            metrics.lockDurationChanged(lockDuration)
            secureData.transactionAsync {
                // Stores the raw seconds; lockDurationState later maps them back to an enum value
                // by equality.
                fidoLockDurationSeconds = lockDuration.seconds
            }.await()
        }
    }

    /**
     * Handle the Passkeys section click. Used to handle metrics.
     */
    fun onPasskeysClicked() {
        metrics.passkeysClicked()
    }

    /**
     * Handle the Web Account Manager click. Used to handle metrics.
     */
    fun onWebAccountManagerClicked() {
        metrics.webAccountManagerClicked()
    }

    /**
     * Register or deregister FIDO UAF Biometrics.
     */
    fun toggleFidoUafBiometric(activity: Activity) {
        // The handle read below decides the direction: no usable handle means register, and an
        // existing handle means deregister.
        viewModelScope.launch {
            metrics.biometricClicked()
            _progressState.value = SignInSettingsProgressState.FidoUafBiometricRegistrationInProgress
            _error.value = null

            // This outer try catches failures in the secure-data read, which happen before any
            // metric about the operation is sent.
            try {
                val fidoUafBiometricRegistrationHandle =
                    secureData.transactionAsync {
                        // A handle left behind while the enabled flag is false is treated as
                        // absent, so the toggle registers again instead of deregistering.
                        if (fidoBiometricRegistrationHandle == null ||
                            !isFidoBiometricEnabled
                        ) {
                            null
                        } else {
                            fidoBiometricRegistrationHandle
                        }
                    }.await()

                try {
                    val fidoClient = fidoClientProvider(
                        activity,
                        ProtocolType.UAF,
                    )

                    if (fidoUafBiometricRegistrationHandle == null) {
                        metrics.registrationInitiated(FidoAuthenticatorType.BIOMETRIC)
                    } else {
                        metrics.deregistrationInitiated(FidoAuthenticatorType.BIOMETRIC)
                    }

                    val result = if (fidoUafBiometricRegistrationHandle == null) {
                        // A missing current user throws here, inside the inner try, so it is
                        // counted as a registration failure.
                        val userPseudonym = identityClient.getCurrentUser()
                            ?: throw IntuitIdentityInternalException(message = "Sign in again to continue")
                        fidoClient.register(
                            IntuitFidoRegInput(userPseudonym.userIdPseudonym, FidoAuthenticatorType.BIOMETRIC),
                            passkeyUserName = userPseudonym.username,
                            passkeyUserDisplayName = userPseudonym.username,
                        )
                    } else {
                        fidoClient.deregister(
                            IntuitFidoDeregInput(
                                fidoUafBiometricRegistrationHandle,
                                FidoAuthenticatorType.BIOMETRIC,
                            ),
                        )
                    }

                    // A cancelled deregistration records no metric. A Failure is rethrown so that
                    // the catch below reports it the same way as any thrown exception.
                    when (result) {
                        is FidoResult.Success -> {
                            if (fidoUafBiometricRegistrationHandle == null) {
                                metrics.registrationCompleted(FidoAuthenticatorType.BIOMETRIC)
                            } else {
                                metrics.deregistrationCompleted(FidoAuthenticatorType.BIOMETRIC)
                            }
                        }
                        is FidoResult.Cancel -> {
                            if (fidoUafBiometricRegistrationHandle == null) {
                                metrics.registrationCanceled(FidoAuthenticatorType.BIOMETRIC)
                            }
                        }
                        is FidoResult.Failure -> throw result.exception
                    }
                } catch (e: Exception) {
                    // The same null check chooses between registration and deregistration failure
                    // metrics.
                    if (fidoUafBiometricRegistrationHandle == null) {
                        metrics.registrationFailed(FidoAuthenticatorType.BIOMETRIC, e)
                    } else {
                        metrics.deregistrationFailed(FidoAuthenticatorType.BIOMETRIC, e)
                    }
                    _error.value = FidoError(e, FidoAuthenticatorType.BIOMETRIC)
                }
            } catch (e: Exception) {
                _error.value = FidoError(e, FidoAuthenticatorType.BIOMETRIC)
            } finally {
                _progressState.value = SignInSettingsProgressState.Idle
            }
        }
    }

    /**
     * Prompt user to deregister FIDO UAF Screen Lock.
     */
    fun promptToDisableFidoUafScreenLock() {
        metrics.screenLockClicked()
        _disableScreenLockPrompt.value = true
    }

    /**
     * Dismiss the prompt to deregister FIDO UAF Screen Lock.
     */
    fun dismissFidoUafScreenLockPrompt() {
        metrics.screenLockDialogDismissed()
        _disableScreenLockPrompt.value = false
    }

    /**
     * Deregister FIDO UAF Screen Lock.
     */
    fun disableFidoUafScreenLock(activity: Activity) {
        viewModelScope.launch {
            // Both metrics are sent before the handle is read, so an attempt is counted even when
            // nothing is registered.
            metrics.screenLockDisable()
            metrics.deregistrationInitiated(FidoAuthenticatorType.SCREEN_LOCK)
            _progressState.value = SignInSettingsProgressState.FidoUafScreenLockDeregistrationInProgress
            _error.value = null

            try {
                // Only the finally block is attached to the outer try, so exceptions from creating
                // the client or reading secure data are reported by the inner catch.
                try {
                    val fidoClient = fidoClientProvider(
                        activity,
                        ProtocolType.UAF,
                    )

                    val fidoUafScreenLockRegistrationHandle =
                        secureData.transactionAsync {
                            if (fidoScreenLockRegistrationHandle == null ||
                                !isFidoScreenLockEnabled
                            ) {
                                null
                            } else {
                                fidoScreenLockRegistrationHandle
                            }
                        }.await()

                    // Having no registered handle counts as success with a null payload, so the
                    // completion metric is still sent and no client call is made.
                    val result = if (fidoUafScreenLockRegistrationHandle == null) {
                        FidoResult.Success(null)
                    } else {
                        fidoClient.deregister(
                            IntuitFidoDeregInput(
                                fidoUafScreenLockRegistrationHandle,
                                FidoAuthenticatorType.SCREEN_LOCK,
                            ),
                        )
                    }

                    when (result) {
                        is FidoResult.Success -> metrics.deregistrationCompleted(FidoAuthenticatorType.SCREEN_LOCK)
                        is FidoResult.Cancel -> { /* no-op */ }
                        is FidoResult.Failure -> throw result.exception
                    }
                } catch (e: Exception) {
                    metrics.deregistrationFailed(FidoAuthenticatorType.SCREEN_LOCK, e)
                    _error.value = FidoError(e, FidoAuthenticatorType.SCREEN_LOCK)
                }
            } finally {
                _progressState.value = SignInSettingsProgressState.Idle
            }
        }
    }

    /**
     * Refresh the User's profile information.
     */
    fun updateUserInfo() {
        // Starts the fetch with an empty callback, so its outcome is not reflected in any state
        // held here.
        identityClient.authorizationClient.fetchUserInfoAsyncInternal {}
    }

    companion object {
        @Suppress("ComplexCondition")
        private fun filterLockDurationOptions(options: List<AuthorizationClientInternal.LockDuration>, maxLockDurationSeconds: Int) =
            when {
                // Pairs each enum value with the option at the same index and keeps options whose
                // paired enum value fits under the cap. A negative cap keeps only the first
                // option.
                maxLockDurationSeconds >= 0 -> AuthorizationClientInternal.LockDuration.values().zip(options).filter {
                    it.first.seconds <= maxLockDurationSeconds
                }.map { it.second }
                else -> listOf(options.first())
            }
    }
}
