package com.intuit.identity.fido.suggest.passkey

import android.app.Activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.intuit.identity.IdentityClient
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoClient
import com.intuit.identity.fido.FidoResult
import com.intuit.identity.fido.FidoResultException
import com.intuit.identity.fido.FidoResultType
import com.intuit.identity.fido.IntuitFidoAuthInput
import com.intuit.identity.fido.IntuitFidoDeregInput
import com.intuit.identity.fido.IntuitFidoRegInput
import com.intuit.identity.fido.ProtocolType
import com.intuit.identity.fido.nnl.createIntuitNNLFidoClient
import com.intuit.identity.fido.nnl.nnlPolicy
import com.intuit.identity.fido.storage.FidoStorage
import com.intuit.identity.fido.storage.securedata.SecureDataFidoStorage
import com.intuit.identity.signinup.SignUpSignInInfoObject
import com.intuit.iip.common.util.CommonUtil

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Clock

/**
 * The ViewModel for the "Suggest Passkey Registration" screen.
 */
class SuggestPasskeyRegistrationViewModel(
    private val identityClient: IdentityClient,
    private val signUpInfoObject: SignUpSignInInfoObject?,
    private val isAfterAutomaticUaf: Boolean,
    private val metrics: SuggestFidoRegistrationMetrics = BroadcastSuggestPasskeyRegistrationMetrics(
        identityClient.metricEventBroadcaster,
    ),
    private val passkeyFidoClientProvider: suspend (Activity) -> FidoClient<
        IntuitFidoAuthInput,
        IntuitFidoRegInput,
        IntuitFidoDeregInput,
        > = {
        activity ->
        createIntuitNNLFidoClient(activity, identityClient, ProtocolType.Passkeys)
    },
    private val fidoStorage: FidoStorage = SecureDataFidoStorage(
        identityClient.authorizationClient.secureDataInternal,
    ),
) : ViewModel() {
    
    /**
     * Tracks whether passkey prompt has been presented automatically.
     * Ensures the automatic prompt is only triggered once.
     */
    private var didAutoTrigger = false

    /**
     * Whether this screen is displayed during a sign-up flow.
     */
    private val isSignUp = signUpInfoObject != null

    /**
     * The various states of this screen
     */
    sealed interface ProgressState {
        object None : ProgressState
        object Loading : ProgressState
        class Error(val exception: Exception) : ProgressState
    }

    // This runs once per ViewModel instance. Each run appends a timestamp to the prompt history
    // without waiting for the write to finish.
    init {
        metrics.viewed()
        viewModelScope.launch {
            fidoStorage.write { data ->
                data.passkeyRegistrationPromptHistory += Clock.System.now()
            }
        }
    }

    /**
     * State flow observed by the screen
     */
    private val _progressState = MutableStateFlow<ProgressState>(ProgressState.None)
    val progressState: StateFlow<ProgressState> = _progressState.asStateFlow()

    /**
     * Triggered via button press.
     * Registers a Passkey and then proceeds forward in user's navigational flow.
     */
    fun addAPasskey(activity: Activity) {
        metrics.addAPasskeyClicked()
        // A manual press is recorded both as a click and as an initiated registration. The
        // auto-trigger path records only the latter.
        startRegistration(activity, isAutoTriggered = false)
    }

    /**
     * Automatically triggers the Passkey registration prompt.
     * Occurs only once, see [didAutoTrigger].
     */
    fun autoTrigger(activity: Activity) {
        // The flag lives in the ViewModel, so it survives configuration changes and the prompt is
        // not shown again while the ViewModel exists.
        if (didAutoTrigger) return
        didAutoTrigger = true
        startRegistration(activity, isAutoTriggered = true)
    }

    private fun startRegistration(activity: Activity, isAutoTriggered: Boolean) {
        metrics.registrationInitiated(isAutoTriggered)
        viewModelScope.launch {
            // Loading is never reset on the success paths, because proceed leaves the screen.
            _progressState.value = ProgressState.Loading

            // Every exception from the user lookup, client creation or registration becomes a
            // Failure, so it reaches the when below instead of escaping the coroutine.
            val result: FidoResult = try {
                // With no current user, the screen shows an Error state carrying this message, and
                // no registration is attempted.
                val user = identityClient.getCurrentUser()
                    ?: throw IntuitIdentityInternalException(
                        message = "Sign in again to continue"
                    )
                passkeyFidoClientProvider.invoke(activity).register(
                    IntuitFidoRegInput(
                        identityClient.getCurrentUser()!!.userIdPseudonym,
                        FidoAuthenticatorType.PASSKEY
                    ),
                    passkeyUserName = user.username,
                    passkeyUserDisplayName = user.username
                )
            } catch (e: Exception) {
                FidoResult.Failure(e)
            }

            when (result) {
                is FidoResult.Success -> {
                    metrics.registrationCompleted(alreadyHasPasskeyOnPlatform = false)
                    proceed(activity)
                }

                is FidoResult.Failure -> {
                    val exception = result.exception
                    // Only an InvalidState FidoResultException counts as already registered; any
                    // other failure, including a missing user, ends in the Error state.
                    if (exception is FidoResultException && exception.resultType == FidoResultType.InvalidState) {
                        // The sdk responded back with an InvalidStateError, which
                        // indicates that the FIDO authenticator is already registered
                        // for this device and users's account.
                        // In this situation, we go ahead and enable passkey authentication.
                        metrics.registrationCompleted(alreadyHasPasskeyOnPlatform = true)
                        // The enabled flag and the passkey policy are written in one transaction
                        // and awaited, so navigation starts only after both are stored.
                        identityClient.authorizationClient.secureDataInternal
                            .transactionAsync {
                                isFidoPasskeyAuthEnabled = true
                                fidoPasskeyRegistrationPolicy =
                                    FidoAuthenticatorType.PASSKEY.nnlPolicy
                            }.await()
                        proceed(activity)
                    } else {
                        metrics.registrationFailed(exception)
                        _progressState.value = ProgressState.Error(exception)
                    }
                }

                is FidoResult.Cancel -> {
                    metrics.registrationCanceled()
                    // Cancelling returns to the idle state, so the user can retry with the button.
                    _progressState.value = ProgressState.None
                }
            }
        }
    }

    /**
     * Triggered by button press, indicating the user would like to skip Passkey registration.
     */
    fun skip(activity: Activity) {
        metrics.skipClicked()
        proceed(activity)
    }

    /**
     * Triggered by button press, indicating the "why" / informational page has been opened.
     */
    fun onClickWhyInfo() {
        metrics.whyInfoClicked()
    }

    /**
     * Triggered by button press, indicating the "where" / informational page has been opened.
     */
    fun onClickWhereInfo() {
        metrics.whereInfoClicked()
    }

    private fun proceed(activity: Activity) {
        // After automatic UAF, the activity is finished instead of running the sign-in or sign-up
        // navigation.
        if (isAfterAutomaticUaf) {
            activity.finish()
        } else {
            viewModelScope.launch {
                // Sign-up is detected by a non-null signUpInfoObject, which is passed through to
                // the signed-up handler.
                if (isSignUp) {
                    CommonUtil.proceedToSignedUp(
                        identityClient,
                        signUpInfoObject,
                        activity,
                    )
                } else {
                    CommonUtil.proceedToSignedIn(identityClient, activity)
                }
            }
        }
    }
}
