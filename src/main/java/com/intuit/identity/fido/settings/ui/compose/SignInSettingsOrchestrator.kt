/*
 * Shows one of two settings panels inside the same activity, picked by a single saveable flag that
 * survives recreation. The sign-in panel reads its state from the passed-in
 * SignInSettingsViewModel and passes user actions back to it. The passkeys panel gets its own
 * PasskeysSettingsViewModel, built from the identity client. Opening the passkeys panel sets the
 * flag. Its back arrow and the system back button both clear the flag, while back on the sign-in
 * panel finishes the activity.
 */
package com.intuit.identity.fido.settings.ui.compose

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.intuit.identity.IdentityClient
import com.intuit.identity.fido.settings.FidoError
import com.intuit.identity.fido.settings.SignInSettingsProgressState
import com.intuit.identity.fido.settings.SignInSettingsViewModel
import com.intuit.identity.fido.settings.passkeys.Passkey
import com.intuit.identity.fido.settings.passkeys.PasskeysSettingsViewModel

/**
 * Orchestrator composable that manages sliding transition between
 * the Sign-In Settings screen and the Passkeys Settings sub-screen.
 *
 * Uses `AnimatedVisibility` with horizontal slide animations to create
 * a parent/child navigation experience within the same settings activity.
 */
@Suppress("FunctionName")
@Composable
fun SignInSettingsOrchestrator(
    identityClient: IdentityClient,
    activity: Activity,
    viewModel: SignInSettingsViewModel,
    onPasskeysClick: () -> Unit,
    onAccountManagerClick: () -> Unit
) {
    // Boolean state for screen switching.
    var isPasskeysOpen by rememberSaveable { mutableStateOf(false) }

    // Intercept system back button when Passkeys is showing to navigate back
    // to Sign-In Settings instead of closing the Activity.
    BackHandler(enabled = isPasskeysOpen) {
        // Clearing the flag slides the sign-in panel back in and the passkeys panel out. Because
        // the handler is enabled only while the flag is set, a back press on the sign-in panel
        // falls through to the activity's default handling.
        isPasskeysOpen = false
    }

    // Both panels share this Box and overlap while animating. The sign-in panel moves by negative
    // full width (off to the left) and passkeys by positive full width (in from the right), so
    // during a switch they slide in the same direction.
    Box(modifier = Modifier) {

        // ----- Sign-In Settings -----
        AnimatedVisibility(
            visible = !isPasskeysOpen,
            enter = slideInHorizontally { fullWidth -> -fullWidth },
            exit = slideOutHorizontally { fullWidth -> -fullWidth }
        ) {
            // These collectors live inside the AnimatedVisibility content, so they run only while
            // this panel is composed. After its exit animation ends they stop, and they resume
            // from each flow's current value when the panel returns.
            val progressState: SignInSettingsProgressState by viewModel.progressState.collectAsState()
            val error: FidoError? by viewModel.error.collectAsState()
            val isPasskeyRegistered: Boolean by viewModel.isPasskeyRegistered.collectAsState()
            val isFidoUafBiometricRegistered: Boolean by viewModel.isFidoUafBiometricRegistered.collectAsState()
            val isFidoUafScreenLockRegistered: Boolean by viewModel.isFidoUafScreenLockRegistered.collectAsState()
            val disableScreenLockPrompt: Boolean by viewModel.disableScreenLockPrompt.collectAsState()
            val lockDurationState: SignInSettingsViewModel.LockDurationState by viewModel.lockDurationState.collectAsState()

            // Read directly as a property rather than collected from a flow like the values above.
            val showPasskeys = viewModel.showPasskeys

            // Opening passkeys sets the local flag before calling the outer callback. For the
            // screen-lock prompt, the dialog is dismissed on either answer, and disabling runs
            // only when confirmed is true.
            SignInSettingsContent(
                progressState = progressState,
                error = error,
                showPasskeys = showPasskeys,
                onBack = { activity.finish() },
                onPasskeysClick = {
                    isPasskeysOpen = true
                    onPasskeysClick()
                },
                onAccountManagerClick = onAccountManagerClick,
                isPasskeyRegistered = isPasskeyRegistered,
                isFidoUafBiometricRegistered = isFidoUafBiometricRegistered,
                onFidoUafBiometricToggle = { viewModel.toggleFidoUafBiometric(activity) },
                isFidoUafScreenLockRegistered = isFidoUafScreenLockRegistered,
                fidoUafScreenLockPrompt = disableScreenLockPrompt,
                onFidoUafScreenLockPrompt = { viewModel.promptToDisableFidoUafScreenLock() },
                onFidoUafScreenLockDisable = { confirmed ->
                    viewModel.dismissFidoUafScreenLockPrompt()
                    if (confirmed) viewModel.disableFidoUafScreenLock(activity)
                },
                lockDurationState = lockDurationState,
                onLockDurationChange = viewModel::onLockDurationChange,
                modifier = Modifier.fillMaxWidth()
            )
        }

        // ----- Passkeys Settings -----
        AnimatedVisibility(
            visible = isPasskeysOpen,
            enter = slideInHorizontally { fullWidth -> fullWidth },
            exit = slideOutHorizontally { fullWidth -> fullWidth }
        ) {

            // The view model is resolved from the current ViewModelStoreOwner. The factory runs
            // only when that owner holds no instance yet, so the same instance and its state are
            // kept when the panel is hidden and shown again.
            val passkeysViewModel = viewModel<PasskeysSettingsViewModel>(factory = viewModelFactory {
                initializer {
                    PasskeysSettingsViewModel(identityClient)
                }
            })

            val passkeysListState by passkeysViewModel.state.collectAsState()
            val deletePasskeyConfirmation: Passkey? by passkeysViewModel.deletePasskeyConfirmation.collectAsState()
            val error: Throwable? by passkeysViewModel.error.collectAsState()

            // The back arrow here only clears the flag, the same as the system back press. The
            // delete flow has three steps: show a confirmation for a passkey, then dismiss it or
            // delete that passkey using the activity.
            PasskeysSettingsContent(
                passkeysListState = passkeysListState,
                error = error as Exception?,
                onBack = { isPasskeysOpen = false },
                onAddPasskey = { passkeysViewModel.addPasskey(activity) },
                modifier = Modifier.fillMaxWidth(),
                deletePasskeyConfirmation = deletePasskeyConfirmation,
                onShowDeletePasskeyConfirmation = { passkey -> passkeysViewModel.showDeletePasskeyConfirmation(passkey) },
                onDismissDeletePasskeyConfirmation = { passkeysViewModel.dismissDeletePasskeyConfirmation() },
                onDeletePasskey = { passkey -> passkeysViewModel.deletePasskey(passkey, activity) },
                enabled = true,
            )
        }
    }
}
