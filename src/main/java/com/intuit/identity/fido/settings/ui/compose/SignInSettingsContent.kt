/*
 * Renders the sign-in settings screen entirely from values and callbacks passed in by the caller.
 * It turns progress state, error and registration flags into a column of setting rows, plus a
 * confirmation dialog for turning off screen lock. Rows report taps back through the callbacks and
 * keep no state of their own, except the lock duration menu's open flag. Every row shares one
 * enabled flag, and the row whose operation is running swaps its switch for a spinner. The private
 * row composables all build on SettingRow and differ only in title, subtitle and trailing value.
 */
package com.intuit.identity.fido.settings.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.intuit.identity.fido.FidoErrorBox
import com.intuit.identity.fido.settings.FidoError
import com.intuit.identity.fido.settings.SignInSettingsProgressState
import com.intuit.identity.fido.settings.SignInSettingsViewModel
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.biometric.isBiometricAuthSupported
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal

/**
 * Stateless Compose screen for the sign-in settings page.
 *
 * All state and event handlers are hoisted to the caller.
 */
@Composable
fun SignInSettingsContent(
    progressState: SignInSettingsProgressState,
    error: FidoError?,
    showPasskeys: Boolean,
    onBack: () -> Unit,
    onPasskeysClick: () -> Unit,
    onAccountManagerClick: () -> Unit,
    isPasskeyRegistered: Boolean,
    isFidoUafBiometricRegistered: Boolean,
    onFidoUafBiometricToggle: () -> Unit,
    isFidoUafScreenLockRegistered: Boolean,
    fidoUafScreenLockPrompt: Boolean,
    onFidoUafScreenLockPrompt: () -> Unit,
    onFidoUafScreenLockDisable: (userInitiated: Boolean) -> Unit,
    lockDurationState: SignInSettingsViewModel.LockDurationState,
    onLockDurationChange: (AuthorizationClientInternal.LockDuration) -> Unit,
    modifier: Modifier = Modifier
) {
    // Any progress state other than Idle disables every row and switch on the screen, so no new
    // action can be started until the caller reports Idle again.
    val buttonsEnabled = progressState == SignInSettingsProgressState.Idle
    // System bar and display cutout padding are applied to the outer column, so the title and rows
    // stay clear of the status bar, navigation bar and any notch.
    Column(
        modifier = modifier.systemBarsPadding().displayCutoutPadding()
    ) {
        SettingScreenTitle(
            title = stringResource(R.string.intuit_identity_sign_in_settings_title),
            modifier = Modifier.padding(start = 5.dp, end = 20.dp),
            onBack = onBack
        )

        Column(modifier = Modifier.padding(20.dp)) {
            // The error box appears only when error is non-null, above the first group title and
            // centred horizontally.
            if (error != null) {
                FidoErrorBox(
                    error.exception,
                    error.authenticatorType,
                    modifier = Modifier
                        .padding(bottom = 20.dp)
                        .align(Alignment.CenterHorizontally)
                )
            }
            SettingGroupTitle(stringResource(R.string.intuit_identity_sign_in_settings_passkeys_settings_title))
            // The passkeys row depends on showPasskeys, but the account manager row below it is
            // always shown under the same heading.
            if (showPasskeys) {
                PasskeysSettingRow(onPasskeysClick, buttonsEnabled, isPasskeyRegistered)
            }
            AccountManagerSettingRow(onAccountManagerClick, buttonsEnabled)
            SettingGroupTitle(stringResource(R.string.intuit_identity_sign_in_settings_app_sign_in_settings_title))

            // Switch reports the new checked value, but the caller's toggle takes no argument, so
            // this wrapper drops the Boolean. Keying remember on the callback keeps the same
            // lambda instance across recompositions until the caller passes a different callback.
            val onFidoUafBiometricToggleFn = remember(onFidoUafBiometricToggle) { { _: Boolean -> onFidoUafBiometricToggle() } }

            // The third argument is true only during biometric registration, which is when the row
            // shows a spinner instead of the switch.
            BiometricSettingRow(
                isFidoUafBiometricRegistered,
                onFidoUafBiometricToggleFn,
                progressState == SignInSettingsProgressState.FidoUafBiometricRegistrationInProgress,
                buttonsEnabled
            )

            // Nothing here closes the dialog. It stays open for as long as the caller keeps
            // fidoUafScreenLockPrompt true, so the caller must clear it after
            // onFidoUafScreenLockDisable runs.
            if (fidoUafScreenLockPrompt) {

                // Dismissing the dialog by tapping outside it or pressing back is treated like
                // Cancel and passes false. Only the confirm button passes true.
                val onDisable = remember(onFidoUafScreenLockDisable) { { onFidoUafScreenLockDisable(false) } }

                AlertDialog(
                    onDismissRequest = onDisable,
                    confirmButton = {

                        val onConfirm = remember(onFidoUafScreenLockDisable) { { onFidoUafScreenLockDisable(true) } }

                        TextButton(onClick = onConfirm) {
                            Text(stringResource(R.string.intuit_identity_disable_screen_lock_confirm))
                        }
                    },
                    dismissButton = {

                        val onCancel = remember(onFidoUafScreenLockDisable) { { onFidoUafScreenLockDisable(false) } }

                        TextButton(onClick = onCancel) {
                            Text(stringResource(R.string.intuit_identity_disable_screen_lock_cancel))
                        }
                    },
                    title = { Text(stringResource(R.string.intuit_identity_disable_screen_lock_title)) },
                    text = { Text(stringResource(R.string.intuit_identity_disable_screen_lock_message)) }
                )
            }

            // The screen lock row exists only while screen lock is registered, and it is always
            // passed true as checked. Its switch can therefore only be turned off, and turning it
            // off opens the prompt instead of deregistering directly.
            if (isFidoUafScreenLockRegistered) {

                // The toggle's Boolean is dropped for the same reason as in the biometric wrapper,
                // and it is remembered on the prompt callback in the same way.
                val onFidoUafScreenLockPromptFn = remember(onFidoUafScreenLockPrompt) { { _: Boolean -> onFidoUafScreenLockPrompt() } }

                ScreenLockSettingRow(
                    true,
                    onFidoUafScreenLockPromptFn,
                    progressState == SignInSettingsProgressState.FidoUafScreenLockDeregistrationInProgress,
                    buttonsEnabled
                )
            }

            // Only the Shown state carries a current value and an options list, so any other
            // LockDurationState hides the row.
            if (lockDurationState is SignInSettingsViewModel.LockDurationState.Shown) {
                LockDurationSettingRow(
                    lockDurationState.value,
                    onLockDurationChange,
                    lockDurationState.options,
                    buttonsEnabled
                )
            }
        }
    }
}

/**
 * Draws a section heading with start alignment, the titleSmall style and a 13dp gap beneath it.
 */
@Composable
private fun SettingGroupTitle(title: String) {
    Text(
        modifier = Modifier.padding(bottom = 13.dp),
        text = title,
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.titleSmall
    )
}

/**
 * The whole row is clickable and always shows the manage label as its value. The subtitle appears
 * only when no passkey is registered.
 */
@Composable
private fun PasskeysSettingRow(
    onClick: () -> Unit,
    enabled: Boolean,
    isPasskeyRegistered: Boolean
) {
    SettingRow(
        title = {
            SettingRowTitle(stringResource(R.string.intuit_identity_sign_in_settings_passkeys_title))
        },
        modifier = Modifier.padding(bottom = 20.dp),
        subtitle = if (!isPasskeyRegistered) {
            {
                SettingRowSubtitle(
                    stringResource(R.string.intuit_identity_sign_in_settings_passkeys_none_exist_subtitle)
                )
            }
        } else null,
        onClick = onClick,
        enabled = enabled,
        value = {
            Text(stringResource(R.string.intuit_identity_sign_in_settings_passkeys_manage_value))
        }
    )
}

/**
 * A plain navigation row with a title and a value label but no subtitle. Its click goes straight
 * to the caller.
 */
@Composable
private fun AccountManagerSettingRow(
    onClick: () -> Unit,
    enabled: Boolean
) {
    SettingRow(
        title = {
            SettingRowTitle(stringResource(R.string.intuit_identity_sign_in_settings_manage_account_title))
        },
        modifier = Modifier.padding(bottom = 20.dp),
        onClick = onClick,
        enabled = enabled,
        value = {
            Text(stringResource(R.string.intuit_identity_sign_in_settings_manage_account_value))
        }
    )
}

/**
 * Tapping the row and flipping the switch both call onCheckedChange with the inverted checked
 * value, so the caller gets the same callback either way.
 */
@Composable
private fun BiometricSettingRow(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    inProgress: Boolean,
    enabled: Boolean
) {
    val context = LocalContext.current
    // The support check runs once for each context instead of on every recomposition.
    val isBiometricAuthSupported = remember(context) {
        context.isBiometricAuthSupported()
    }

    // The row is hidden on devices without biometric support.
    if (!isBiometricAuthSupported) return

    SettingRow(
        title = {
            SettingRowTitle(stringResource(R.string.intuit_identity_sign_in_settings_biometrics_title))
        },
        modifier = Modifier.padding(bottom = 20.dp),
        value = {
            Box(contentAlignment = Alignment.TopEnd, modifier = Modifier.width(60.dp)) {
                // The spinner or switch sits in a box fixed at 60dp and aligned to the top end, so
                // the value area keeps its width when one replaces the other.
                if (inProgress) {
                    CircularProgressIndicator()
                } else {
                    Switch(
                        checked = checked,
                        onCheckedChange = onCheckedChange,
                        enabled = enabled
                    )
                }
            }
        },
        onClick = {
            onCheckedChange(!checked)
        },
        enabled = enabled
    )
}

/**
 * Same layout and tap handling as the biometric row, but with no check for device support, so it
 * shows whenever the caller includes it.
 */
@Composable
private fun ScreenLockSettingRow(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    inProgress: Boolean,
    enabled: Boolean
) {
    SettingRow(
        title = {
            SettingRowTitle(stringResource(R.string.intuit_identity_sign_in_settings_screen_lock_title))
        },
        modifier = Modifier.padding(bottom = 20.dp),
        value = {
            Box(contentAlignment = Alignment.TopEnd, modifier = Modifier.width(60.dp)) {
                if (inProgress) {
                    CircularProgressIndicator()
                } else {
                    Switch(
                        checked = checked,
                        onCheckedChange = onCheckedChange,
                        enabled = enabled
                    )
                }
            }
        },
        onClick = {
            onCheckedChange(!checked)
        },
        enabled = enabled
    )
}

@Composable
private fun LockDurationSettingRow(
    value: AuthorizationClientInternal.LockDuration,
    onValueChange: (AuthorizationClientInternal.LockDuration) -> Unit,
    options: List<AuthorizationClientInternal.LockDuration>,
    enabled: Boolean
) {
    // rememberSaveable keeps the menu's open state across configuration changes such as rotation,
    // not just across recompositions.
    var expanded by rememberSaveable { mutableStateOf(false) }

    val onExpandedChange: (Boolean) -> Unit = { expanded = it }

    // This is a local composable because stringResource must be called during composition. Because
    // the when is used as an expression, it must cover every LockDuration value, so adding a value
    // will not compile until a string is mapped here.
    @Composable
    fun displayName(duration: AuthorizationClientInternal.LockDuration): String = when (duration) {
        AuthorizationClientInternal.LockDuration.IMMEDIATE ->
            stringResource(R.string.intuit_identity_sign_in_settings_lock_duration_immediately)
        AuthorizationClientInternal.LockDuration.TWO_MINUTES ->
            stringResource(R.string.intuit_identity_sign_in_settings_lock_duration_after_2_minutes)
        AuthorizationClientInternal.LockDuration.FIFTEEN_MINUTES ->
            stringResource(R.string.intuit_identity_sign_in_settings_lock_duration_after_15_minutes)
        AuthorizationClientInternal.LockDuration.ONE_HOUR ->
            stringResource(R.string.intuit_identity_sign_in_settings_lock_duration_after_1_hour)
        AuthorizationClientInternal.LockDuration.ONE_WEEK ->
            stringResource(R.string.intuit_identity_sign_in_settings_lock_duration_after_1_week)
        AuthorizationClientInternal.LockDuration.INFREQUENTLY ->
            stringResource(R.string.intuit_identity_sign_in_settings_lock_duration_infrequently)
    }

    // The open flag and its setter are passed in, the third lambda draws the anchor row, and the
    // trailing lambda supplies the menu items.
    ActuallyGoodDropdownMenu(
        expanded,
        onExpandedChange,
        {
            // Tapping the row flips expanded, so a second tap closes an open menu. The current
            // value is cut to one line with an ellipsis so a long label cannot wrap the row.
            SettingRow(
                title = {
                    SettingRowTitle(stringResource(R.string.intuit_identity_sign_in_settings_lock_duration_title))
                },
                value = {
                    Text(
                        displayName(value),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                },
                enabled = enabled,
                onClick = { expanded = !expanded }
            )
        }
    ) {
        // Options appear in list order. Picking one reports it and closes the menu, and picking
        // the already-selected value still calls onValueChange.
        options.forEach { option ->

            val onOptionClick: () -> Unit = {
                onValueChange(option)
                expanded = false
            }

            // The 20dp horizontal padding matches the content column's 20dp padding.
            DropdownMenuItem(
                text = { Text(displayName(option)) },
                onClick = onOptionClick,
                contentPadding = PaddingValues(horizontal = 20.dp)
            )
        }
    }
}
