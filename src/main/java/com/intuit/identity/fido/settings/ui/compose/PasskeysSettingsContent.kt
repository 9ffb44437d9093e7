/*
 * Draws the passkey settings screen: a title with back action, an optional error box, and then
 * content chosen by the PasskeysListState, which is a spinner, a scrollable list of passkey cards,
 * a failure box with an add button, or nothing. The screen holds almost no state of its own. The
 * caller decides which passkey is waiting for delete confirmation, and only each card's menu
 * open/closed flag is remembered here. Deleting takes a round trip: the menu item calls
 * onShowDeletePasskeyConfirmation, the caller passes that passkey back as
 * deletePasskeyConfirmation, and the dialog's confirm button then dismisses and calls
 * onDeletePasskey.
 */
package com.intuit.identity.fido.settings.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoErrorBox
import com.intuit.identity.fido.settings.passkeys.Passkey
import com.intuit.identity.fido.settings.passkeys.PasskeysListState
import com.intuit.identity.ui.compose.PreviewTheme
import androidx.compose.material3.HorizontalDivider
import com.intuit.spc.authorization.R

import kotlin.time.Duration.Companion.days

import kotlinx.datetime.Clock

/**
 * Stateless screen body driven entirely by its parameters. Among the shown code, only the per-card
 * overflow buttons read enabled; the add button and dialog buttons stay active when it is false.
 */
@Composable
fun PasskeysSettingsContent(
    passkeysListState: PasskeysListState,
    error: Exception?,
    onBack: () -> Unit,
    onAddPasskey: () -> Unit,
    modifier: Modifier = Modifier,
    deletePasskeyConfirmation: Passkey? = null,
    onShowDeletePasskeyConfirmation: (passkey: Passkey) -> Unit,
    onDismissDeletePasskeyConfirmation: () -> Unit,
    onDeletePasskey: (passkey: Passkey) -> Unit,
    enabled: Boolean = true
) {
    // Status-bar and display-cutout insets are applied once here for every state, while
    // navigation-bar padding is added only to the scrolling list further down, so the Loading and
    // Failure columns do not get it.
    Column(
        modifier = modifier
            .statusBarsPadding()
            .displayCutoutPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Title
        SettingScreenTitle(
            title = stringResource(R.string.intuit_identity_passkey_settings_title),
            modifier = Modifier.padding(start = 5.dp, end = 20.dp),
            onBack = onBack
        )

        // Error
        if (error != null) {
            // The error parameter is shown regardless of the list state, so in the Failure state
            // two error boxes can appear, this one and the one built from the state's own
            // exception.
            FidoErrorBox(
                error = error,
                type = FidoAuthenticatorType.PASSKEY,
                modifier = Modifier.padding(horizontal = 20.dp)
            )
        }

        // Main content
        when (passkeysListState) {
            PasskeysListState.Loading -> {
                // Centred by the outer column's horizontal alignment.
                CircularProgressIndicator(modifier = Modifier.padding(20.dp))
            }

            is PasskeysListState.Passkeys -> {
                // The scroll state is created before the list so the line above the list can react
                // to it. Once the user has scrolled down, canScrollBackward is true and a divider
                // separates the title from the content. At the top, a 1dp spacer holds roughly the
                // same space so the list does not jump.
                val scrollState = rememberScrollState()
                if (scrollState.canScrollBackward)
                    HorizontalDivider()
                else
                    Spacer(modifier = Modifier.size(1.dp))

                // Delete passkey confirmation dialog
                deletePasskeyConfirmation?.also { passkeyToDelete ->
                    AlertDialog(
                        onDismissRequest = onDismissDeletePasskeyConfirmation,
                        confirmButton = {
                            TextButton(
                                onClick = {
                                    onDismissDeletePasskeyConfirmation()
                                    onDeletePasskey(passkeyToDelete)
                                }
                            ) {
                                Text(stringResource(R.string.intuit_identity_passkey_settings_dialog_delete))
                            }
                        },
                        dismissButton = {
                            TextButton(onClick = onDismissDeletePasskeyConfirmation) {
                                Text(stringResource(R.string.intuit_identity_generic_dialog_cancel))
                            }
                        },
                        title = {
                            Text(stringResource(R.string.intuit_identity_passkey_settings_dialog_title))
                        },
                        text = {
                            Text(stringResource(R.string.intuit_identity_passkey_settings_dialog_message))
                        },
                    )
                }

                // Everything in this column, from the body text through each card to the add
                // button, scrolls together and is spaced 20dp apart. With an empty list, only the
                // body text and the add button appear.
                val passkeys = passkeysListState.passkeys
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(start = 20.dp, end = 20.dp, top = 10.dp)
                        .navigationBarsPadding()
                        .verticalScroll(scrollState),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Width is capped at 335dp so the explanatory text stays a readable block on
                    // wide screens.
                    Text(
                        text = stringResource(R.string.intuit_identity_passkey_settings_body),
                        modifier = Modifier
                            .padding(top = 10.dp, bottom = 20.dp)
                            .widthIn(max = 335.dp),
                        style = MaterialTheme.typography.bodySmall,
                        textAlign = TextAlign.Center
                    )

                    for (passkey in passkeys) {
                        // Keying by registrationHandle ties each card's remembered expanded flag
                        // to that passkey, so removing or reordering passkeys does not move an
                        // open menu onto a different card.
                        key(passkey.registrationHandle) {
                            // Per-card menu state that lives only in composition; it is reset to
                            // false on dismiss or when the delete item is tapped.
                            var expanded by remember { mutableStateOf(false) }
                            Surface(
                                Modifier.fillMaxWidth(),
                                shape = MaterialTheme.shapes.medium,
                                tonalElevation = 2.dp,
                                shadowElevation = 1.dp
                            ) {
                                Row(
                                    verticalAlignment = Alignment.Top,
                                    horizontalArrangement = Arrangement.Start
                                ) {
                                    // The weight lets the name and date column take all width left
                                    // over after the overflow button, so long names wrap instead
                                    // of pushing the button off the card.
                                    Column(
                                        modifier = Modifier
                                            .weight(weight = 1f)
                                            .padding(
                                                start = 20.dp,
                                                end = 15.dp,
                                                top = 15.dp,
                                                bottom = 15.dp
                                            ),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        ProvideTextStyle(MaterialTheme.typography.headlineSmall) {
                                            Text(text = passkey.name)
                                        }
                                        Spacer(modifier = Modifier.size(5.dp))
                                        ProvideTextStyle(MaterialTheme.typography.bodySmall) {
                                            // The value's plain toString form is shown, without
                                            // any locale-specific date formatting.
                                            Text(text = passkey.lastUsedAt.toString())
                                        }
                                    }
                                    // Dims only the overflow icon to 35% of the inherited content
                                    // colour. The name and date above are outside this provider
                                    // and keep full strength.
                                    CompositionLocalProvider(
                                        LocalContentColor provides LocalContentColor.current.copy(
                                            alpha = 0.35f
                                        )
                                    ) {
                                        // Overflow menu offering to delete the passkey
                                        Box {
                                            // When enabled is false, the button cannot be pressed,
                                            // so no card's menu can be opened.
                                            IconButton(
                                                onClick = { expanded = true },
                                                enabled = enabled
                                            ) {
                                                Icon(
                                                    imageVector = Icons.Default.MoreVert,
                                                    contentDescription = null
                                                )
                                            }
                                            // Placed in the same Box as the button so the menu
                                            // drops down anchored to that card's button.
                                            DropdownMenu(
                                                expanded = expanded,
                                                onDismissRequest = { expanded = false }
                                            ) {
                                                // Closes the menu first, then only asks the caller
                                                // to show the confirmation dialog; nothing is
                                                // deleted from here.
                                                DropdownMenuItem(
                                                    text = {
                                                        Text(stringResource(R.string.intuit_identity_passkey_settings_delete))
                                                    },
                                                    onClick = {
                                                        expanded = false
                                                        onShowDeletePasskeyConfirmation(passkey)
                                                    }
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Placed at the end of the scrolling column, so with many passkeys the user
                    // must scroll down to reach it.
                    AddPasskeyButton(onAddPasskey)
                }
            }

            is PasskeysListState.Failure -> {
                // The Failure state still offers the add button, so a user whose list could not be
                // loaded can still register a passkey.
                Column(
                    modifier = Modifier.padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Shows the exception carried by the state itself, not the separate error
                    // parameter.
                    FidoErrorBox(
                        error = passkeysListState.exception,
                        type = FidoAuthenticatorType.PASSKEY
                    )
                    AddPasskeyButton(onAddPasskey)
                }
            }


            // Empty draws nothing below the title and any error, not even the add button, unlike a
            // Passkeys state holding an empty list.
            PasskeysListState.Empty -> { /* Nothing to do */
            }
        }
    }
}

/**
 * Renders a settings row whose trailing content is a spacer followed by the plus icon; the
 * spacer's weight pushes the icon to the row's far end. The icon reuses the title string as its
 * content description.
 */
@Composable
private fun AddPasskeyButton(onClick: () -> Unit) {
    SettingRow(
        title = { Text(stringResource(R.string.intuit_identity_passkey_settings_add)) },
        onClick = onClick,
    ) {
        Spacer(modifier = Modifier.weight(1f))
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = stringResource(R.string.intuit_identity_passkey_settings_add)
        )
    }
}


/**
 * Each count preview runs the same builder with a different number of items, covering zero through
 * seven passkeys.
 */
@Preview(name = "PasskeysSettingsScreen - None")
@Composable
private fun NoPasskeysPreview() {
    // Zero yields a Passkeys state with an empty list, not PasskeysListState.Empty, so this shows
    // the body text and add button.
    PasskeysListPreview(itemCount = 0)
}

@Preview(name = "PasskeysSettingsScreen - 1")
@Composable
private fun OnePasskeyPreview() {
    PasskeysListPreview(itemCount = 1)
}

@Preview(name = "PasskeysSettingsScreen - 2")
@Composable
private fun TwoPasskeysPreview() {
    PasskeysListPreview(itemCount = 2)
}

@Preview(name = "PasskeysSettingsScreen - 3")
@Composable
private fun ThreePasskeysPreview() {
    PasskeysListPreview(itemCount = 3)
}

@Preview(name = "PasskeysSettingsScreen - 4")
@Composable
private fun FourPasskeysPreview() {
    PasskeysListPreview(itemCount = 4)
}

@Preview(name = "PasskeysSettingsScreen - 5")
@Composable
private fun FivePasskeysPreview() {
    PasskeysListPreview(itemCount = 5)
}

@Preview(name = "PasskeysSettingsScreen - 6")
@Composable
private fun SixPasskeysPreview() {
    PasskeysListPreview(itemCount = 6)
}

@Preview(name = "PasskeysSettingsScreen - 7")
@Composable
private fun SevenPasskeysPreview() {
    PasskeysListPreview(itemCount = 7)
}

/**
 * Builds itemCount passkeys with handles "1" to itemCount, so every key is distinct, all named
 * "Passkey", created one day ago and last used now. For example, itemCount = 3 produces handles
 * "1", "2", "3".
 */
@Composable
private fun PasskeysListPreview(itemCount: Int) {
    PreviewTheme {
        PasskeysSettingsContent(
            passkeysListState = PasskeysListState.Passkeys(passkeys = buildList {
                (1..itemCount).forEach { index ->
                    add(
                        Passkey(
                            registrationHandle = "$index",
                            name = "Passkey",
                            createdAt = Clock.System.now() - 1.days,
                            lastUsedAt = Clock.System.now()
                        )
                    )
                }
            }),
            error = null,
            onBack = { },
            onAddPasskey = { },
            deletePasskeyConfirmation = null,
            onShowDeletePasskeyConfirmation = { },
            onDismissDeletePasskeyConfirmation = { },
            onDeletePasskey = { },
        )
    }
}


/**
 * Previews the Failure branch with a bare Exception. The confirmation parameter keeps its null
 * default, so no dialog is composed, and none would be in this state anyway.
 */
@Composable
@Preview(name = "PasskeysSettingsScreen - Failure")
private fun FailurePreview() {
    PreviewTheme {
        PasskeysSettingsContent(
            passkeysListState = PasskeysListState.Failure(Exception()),
            error = null,
            onBack = {},
            onAddPasskey = {},
            onShowDeletePasskeyConfirmation = {},
            onDismissDeletePasskeyConfirmation = {},
            onDeletePasskey = {},
        )
    }
}
