/*
 * Builds a centered alert dialog from plain strings and an optional drawable, and hands button
 * layout to a private helper. QbdsAlertDialog picks a Column or a Row as the button container. It
 * then passes the helper a size modifier and a spacer modifier that suit that container, so one
 * helper serves both directions. The helper decides which of the three buttons appear and in what
 * order, and puts spacers only between visible buttons. The dialog holds no state: callbacks pass
 * straight through, so the dialog stays up for as long as the caller keeps composing it.
 */
package com.intuit.coreui.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

/**
 * Alert dialog with a title, a message, an optional [image] and an optional [note].
 * A 16.dp padding is applied around the buttons; [verticalButtons] stacks the buttons
 * vertically instead of laying them out in a row. A button with a blank label is not shown.
 */
@QbdsExperimentalApi
@Composable
fun QbdsAlertDialog(
    title: String = "",
    message: String = "",
    primaryButton: String = "",
    secondaryButton: String = "",
    destructiveButton: String = "",
    @DrawableRes image: Int? = null,
    note: String = "",
    verticalButtons: Boolean = false,
    onDismissDialog: () -> Unit = {},
    onPrimaryClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
    onDestructiveClick: () -> Unit = {}
) {
    // Tapping outside does not call onDismissDialog; other dismiss requests, such as back press
    // under the default properties, still reach it.
    val dialogProperty = DialogProperties(dismissOnClickOutside = false)
    AlertDialog(
        onDismissRequest = onDismissDialog,
        buttons = {
            if (verticalButtons) {
                // Each button fills the full width here, and a 16.dp-tall spacer separates stacked
                // buttons.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Arguments are positional and must follow the helper's parameter order, where
                    // the destructive callback comes before the secondary one; swapping them would
                    // wire clicks to the wrong buttons.
                    QbdsDialogButtons(
                        primaryButton,
                        onPrimaryClick,
                        secondaryButton,
                        destructiveButton,
                        onDestructiveClick,
                        onSecondaryClick,
                        Modifier.fillMaxWidth(),
                        Modifier.height(16.dp),
                        true
                    )
                }
            } else {
                // weight(1f) is only available inside RowScope, which is why the size modifier is
                // built here rather than in the helper.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Visible buttons split the row equally after the 16.dp spacer. With two
                    // buttons, each gets half of the remaining width; a lone button takes the full
                    // width.
                    QbdsDialogButtons(
                        primaryButton,
                        onPrimaryClick,
                        secondaryButton,
                        destructiveButton,
                        onDestructiveClick,
                        onSecondaryClick,
                        Modifier.weight(1f),
                        Modifier.width(16.dp)
                    )
                }
            }
        },
        title = {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = QBDSHeadline04Bold.with(QbdsColor.textPrimary)
            )
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The message is always composed, even when empty, unlike the image and note
                // below.
                Text(
                    text = message,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = QBDSBody02Regular.with(QbdsColor.textPrimary)
                )
                // A null image adds neither the image nor its spacer, so the message sits directly
                // above the note.
                image?.let {
                    Spacer(Modifier.height(16.dp))
                    // The null content description leaves the image out of accessibility
                    // announcements.
                    Image(painterResource(it), contentDescription = null)
                }
                // A whitespace-only note counts as blank, so it adds no text and no 12.dp gap.
                if (note.isNotBlank()) {
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = note,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = QBDSBody03Medium.with(QbdsColor.textSecondary)
                    )
                }
            }
        },
        properties = dialogProperty
    )
}

// The primary button takes precedence over the destructive one; vertical layout puts the
// secondary button last, horizontal layout puts it first.
@Composable
private fun QbdsDialogButtons(
    primaryButton: String,
    onPrimaryClick: () -> Unit,
    secondaryButton: String,
    destructiveButton: String,
    onDestructiveClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    modifier: Modifier,
    spacerModifier: Modifier,
    vertical: Boolean = false
) {
    // Example with primary "OK", destructive "Delete" and secondary "Cancel": the stack shows OK,
    // a spacer, then Cancel. Delete is never shown because OK is present.
    if (vertical) {
        if (primaryButton.isNotBlank()) {
            PrimaryButton(
                buttonText = primaryButton,
                modifier = modifier,
                enabled = true,
                onClick = onPrimaryClick
            )
            // The spacer is added only when a second button will follow, so a single button leaves
            // no trailing gap.
            if (secondaryButton.isNotBlank()) {
                Spacer(spacerModifier)
            }
        } else {
            // The destructive button only fills the top slot when the primary label is blank.
            if (destructiveButton.isNotBlank()) {
                DestructiveButton(
                    buttonText = destructiveButton,
                    modifier = modifier,
                    enabled = true,
                    onClick = onDestructiveClick
                )
                if (secondaryButton.isNotBlank()) {
                    Spacer(spacerModifier)
                }
            }
        }
        // The secondary button always ends the stack when shown, whichever button came above it.
        if (secondaryButton.isNotBlank()) {
            SecondaryButton(
                buttonText = secondaryButton,
                modifier = modifier,
                enabled = true,
                onClick = onSecondaryClick
            )
        }
    } else {
        // In the row, the same three labels give Cancel, a spacer, then OK from start to end.
        if (secondaryButton.isNotBlank()) {
            SecondaryButton(
                buttonText = secondaryButton,
                modifier = modifier,
                enabled = true,
                onClick = onSecondaryClick
            )
            // Either label can supply the button that follows, so both are checked before adding
            // the gap.
            if (primaryButton.isNotBlank() || destructiveButton.isNotBlank()) {
                Spacer(spacerModifier)
            }
        }
        // Only one of primary or destructive is ever composed, so the row never holds more than
        // two buttons.
        if (primaryButton.isNotBlank()) {
            PrimaryButton(
                buttonText = primaryButton,
                modifier = modifier,
                enabled = true,
                onClick = onPrimaryClick
            )
        } else {
            if (destructiveButton.isNotBlank()) {
                DestructiveButton(
                    buttonText = destructiveButton,
                    modifier = modifier,
                    enabled = true,
                    onClick = onDestructiveClick
                )
            }
        }
    }
}

/**
 * Compose tooling renders this preview against platform level 28.
 */
@Preview(apiLevel = 28)
@Composable
fun PreviewQbdsAlertDialog() {
    MaterialTheme {
    }
}
