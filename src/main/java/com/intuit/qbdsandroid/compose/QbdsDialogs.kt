package com.intuit.qbdsandroid.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/** What happened in a dialog: one of its three buttons was clicked, or it was dismissed. */
enum class DialogAction { PRIMARY, SECONDARY, TERTIARY, DISMISS }

/**
 * Standard dialog used to display information and offer actions along with control
 * for dismissal of the dialog.
 *
 * All strings or composables with empty values or null values will be hidden.
 * @param title Text for the header of the dialog
 * @param message Text of the body of the dialog (as wide as the dialog and center aligned)
 * @param primaryButton Text for the primary action on the dialog
 * @param secondaryButton Text for the secondary action on the dialog
 * @param destructiveButton Text for the destructive action, used when no primary action is given
 * @param note Text providing extra information about the message
 * @param verticalButtons If the dialog buttons should be in a column instead of a row
 * @param image Drawable resource to emphasize important aspects of the message
 * @param onDismissDialog Callback for the dismissal of the dialog
 * @param onPrimaryClick Callback for the primary action button click event
 * @param onSecondaryClick Callback for the secondary action button click event
 * @param onDestructiveClick Callback for the destructive action button click event
 */
@Deprecated(
    message = "Please use the new PositiveAlertDialog or DestructiveAlertDialog.",
    replaceWith = ReplaceWith(
        "PositiveAlertDialog(isVisible = true, title = title, message = message, primaryButtonText = primaryButton, secondaryButtonText = secondaryButton, image = image, note = note, buttonOrientation = if (verticalButtons) Orientation.Vertical else Orientation.Horizontal, onDialogAction = { action -> when (action) { DialogAction.PRIMARY -> onPrimaryClick(); DialogAction.SECONDARY -> onSecondaryClick(); else -> onDismissDialog() } })",
        "androidx.compose.foundation.gestures.Orientation",
        "com.intuit.qbdsandroid.compose.DialogAction",
    )
)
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
    onDestructiveClick: () -> Unit = {},
) {
    val primaryText = primaryButton.ifBlank { destructiveButton }
    // The dialog is treated as destructive whenever primaryButton is blank, even if
    // destructiveButton is also blank. In that case primaryText is blank and no primary button is
    // drawn. When both are given, destructiveButton and onDestructiveClick are never used.
    val isDialogDestructive = primaryButton.isBlank()
    val orientation = if (verticalButtons) Orientation.Vertical else Orientation.Horizontal

    // The keys cover every captured value, so the lambda is rebuilt when a callback changes
    // instead of calling an outdated one.
    val onDialogAction = remember(primaryButton, onPrimaryClick, onDestructiveClick, onSecondaryClick, onDismissDialog) {
        { dialogAction: DialogAction ->
            when (dialogAction) {
                // This tests the same condition as isDialogDestructive, so the single primary slot
                // calls the callback that matches the button text shown.
                DialogAction.PRIMARY -> if (primaryButton.isBlank()) onDestructiveClick() else onPrimaryClick()
                DialogAction.SECONDARY -> onSecondaryClick()
                // No tertiary text reaches QbdsAlertDialogBase from this dialog, so a button never
                // sends TERTIARY. Listing it keeps the when exhaustive and routes it to dismissal.
                DialogAction.DISMISS,
                DialogAction.TERTIARY,
                -> onDismissDialog()
            }
        }
    }

    // This dialog always shows, never closes on an outside click, and passes its image with no
    // content description.
    QbdsAlertDialogBase(
        isVisible = true,
        title = title,
        message = message,
        primaryButtonText = primaryText,
        isDialogDestructive = isDialogDestructive,
        secondaryButtonText = secondaryButton,
        dismissOnClickOutside = false,
        image = image,
        imageContentDescription = null,
        note = note,
        buttonOrientation = orientation,
        onDialogAction = onDialogAction,
    )
}

/**
 * Standard dialog used to display information and offer actions with a positive intent such as
 * providing information or altering the user's context.
 *
 * All strings or composables with empty values or null values will be hidden.
 * @param isVisible A flag for whether the dialog should display
 * @param title Text for the header of the dialog
 * @param message Text of the body of the dialog (as wide as the dialog and center aligned)
 * @param primaryButtonText Text for the primary action on the dialog
 * @param secondaryButtonText Text for the secondary action on the dialog
 * @param tertiaryButtonText Text for the tertiary action on the dialog
 * @param note Text providing extra information about the message
 * @param buttonOrientation The direction that buttons are stacked in the dialog
 * @param image Drawable resource to emphasize important aspects of the message
 * @param dismissOnClickOutside Flag to enable or disable clicking outside the dialog to trigger a dismiss action
 * @param onDialogAction Callback for the button clicks and the dismissal of the dialog
 */
@Composable
fun PositiveAlertDialog(
    isVisible: Boolean = true,
    title: String = "",
    message: String = "",
    primaryButtonText: String = "",
    secondaryButtonText: String = "",
    tertiaryButtonText: String = "",
    @DrawableRes image: Int? = null,
    @StringRes imageContentDescription: Int? = null,
    note: String = "",
    buttonOrientation: Orientation = Orientation.Horizontal,
    dismissOnClickOutside: Boolean = false,
    onDialogAction: (DialogAction) -> Unit = {},
) {
    // Only an image without a description is rejected here. A description without an image is
    // accepted and has no effect, because the image block is skipped.
    if (image != null && imageContentDescription == null) {
        throw IllegalArgumentException("Please do not provide image without content description.")
    }
    QbdsAlertDialogBase(
        isVisible = isVisible,
        title = title,
        message = message,
        primaryButtonText = primaryButtonText,
        isDialogDestructive = false,
        secondaryButtonText = secondaryButtonText,
        tertiaryButtonText = tertiaryButtonText,
        image = image,
        imageContentDescription = imageContentDescription,
        note = note,
        dismissOnClickOutside = dismissOnClickOutside,
        buttonOrientation = buttonOrientation,
        onDialogAction = onDialogAction,
    )
}

/**
 * Standard dialog used to display information that could be destructive for the user should they make
 * a mistake.
 *
 * All strings or composables with empty values or null values will be hidden.
 *
 * @throws IllegalArgumentException Both image and imageContentDescription must be provided together
 * to provide content for screen readers.
 *
 * @param isVisible A flag for whether the dialog should display
 * @param title Text for the header of the dialog
 * @param message Text of the body of the dialog (as wide as the dialog and center aligned)
 * @param destructiveButtonText Text for the destructive action on the dialog
 * @param secondaryButtonText Text for the secondary action on the dialog
 * @param tertiaryButtonText Text for the tertiary action on the dialog
 * @param note Text providing extra information about the message
 * @param buttonOrientation The direction that buttons are stacked in the dialog
 * @param image Drawable resource to emphasize important aspects of the message
 * @param dismissOnClickOutside Flag to enable or disable clicking outside the dialog to trigger a dismiss action
 * @param onDialogAction Callback for the button clicks and the dismissal of the dialog
 */
@Composable
fun DestructiveAlertDialog(
    isVisible: Boolean = true,
    title: String = "",
    message: String = "",
    destructiveButtonText: String = "",
    secondaryButtonText: String = "",
    tertiaryButtonText: String = "",
    @DrawableRes image: Int? = null,
    @StringRes imageContentDescription: Int? = null,
    note: String = "",
    buttonOrientation: Orientation = Orientation.Horizontal,
    dismissOnClickOutside: Boolean = false,
    onDialogAction: (DialogAction) -> Unit = {},
) {
    // Image and description must come both or neither; either one alone throws.
    if ((image == null) != (imageContentDescription == null)) {
        throw IllegalArgumentException("Please do not provide image without content description.")
    }
    QbdsAlertDialogBase(
        isVisible = isVisible,
        title = title,
        message = message,
        primaryButtonText = destructiveButtonText,
        isDialogDestructive = true,
        secondaryButtonText = secondaryButtonText,
        tertiaryButtonText = tertiaryButtonText,
        image = image,
        imageContentDescription = imageContentDescription,
        note = note,
        dismissOnClickOutside = dismissOnClickOutside,
        buttonOrientation = buttonOrientation,
        onDialogAction = onDialogAction,
    )
}

@Composable
private fun QbdsAlertDialogBase(
    isVisible: Boolean = true,
    title: String = "",
    message: String = "",
    primaryButtonText: String = "",
    isDialogDestructive: Boolean = false,
    secondaryButtonText: String = "",
    tertiaryButtonText: String = "",
    dismissOnClickOutside: Boolean = false,
    @DrawableRes image: Int? = null,
    @StringRes imageContentDescription: Int? = null,
    note: String = "",
    buttonOrientation: Orientation = Orientation.Horizontal,
    onDialogAction: (DialogAction) -> Unit = {},
) {
    // When not visible, nothing is composed, so hiding the dialog also discards its remembered
    // lambdas.
    if (isVisible) {
        // With no message, image or note, the text slot is null and AlertDialog draws no body. The
        // title then takes 8.dp bottom padding instead of 0.dp.
        val isContentEmpty = message.isBlank() && image == null && note.isBlank()
        // A blank title gives a null slot, so AlertDialog reserves no title area.
        val titleContent: @Composable (() -> Unit)? = if (title.isBlank()) null else {
            @Composable {
                Text(
                    text = title,
                    modifier = Modifier
                        .fillMaxWidth()
                        // Bottom padding will add 8.dp IF there is no content for the dialog and
                        // will be just 0.dp if there is content given to prevent too much room
                        // between a title and empty content
                        .padding(bottom = if (isContentEmpty) 8.dp else 0.dp),
                    textAlign = TextAlign.Center,
                    style = QBDSHeadline04Bold with QbdsColor.textPrimary,
                )
            }
        }

        val textContent: @Composable (() -> Unit)? = if (isContentEmpty) {
            null
        } else {
            @Composable {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // A blank message is skipped, so the body can hold only an image or a note.
                    if (message.isNotBlank()) {
                        Text(
                            text = message,
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            style = QBDSBody02Regular with QbdsColor.textPrimary,
                        )
                    }

                    if (image != null) {
                        // The spacer sits inside the image block, so the 16.dp gap exists only
                        // when an image is drawn, even if the message is blank.
                        Spacer(Modifier.height(16.dp))
                        Image(
                            painter = painterResource(id = image),
                            contentDescription = imageContentDescription?.let { stringResource(it) },
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }

                    if (note.isNotBlank()) {
                        // The 12.dp gap belongs to the note and is added only when the note is
                        // shown.
                        Spacer(Modifier.height(12.dp))
                        Text(
                            text = note,
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            style = QBDSBody03Medium with QbdsColor.textSecondary,
                        )
                    }
                }
            }
        }

        // Only outside clicks are configured here. Back-press dismissal keeps the DialogProperties
        // default and still reaches onDismiss.
        val dialogProperties = DialogProperties(
            dismissOnClickOutside = dismissOnClickOutside,
        )

        // Every dismiss request is reported to the caller as DialogAction.DISMISS. The lambda
        // keeps one instance until onDialogAction changes.
        val onDismiss = remember(onDialogAction) {
            {
                onDialogAction(DialogAction.DISMISS)
            }
        }
        AlertDialog(
            onDismissRequest = onDismiss,
            buttons = {
                QbdsDialogButtons(
                    orientation = buttonOrientation,
                    isPrimaryButtonDestructive = isDialogDestructive,
                    primaryButtonText = primaryButtonText,
                    secondaryButtonText = secondaryButtonText,
                    tertiaryButtonText = tertiaryButtonText,
                    onButtonAction = onDialogAction,
                )
            },
            title = titleContent,
            text = textContent,
            backgroundColor = QbdsColor.containerBackgroundPrimary.asColor(),
            properties = dialogProperties,
        )
    }
}

@Composable
private fun QbdsDialogButtons(
    orientation: Orientation,
    isPrimaryButtonDestructive: Boolean,
    primaryButtonText: String,
    secondaryButtonText: String,
    tertiaryButtonText: String,
    onButtonAction: (DialogAction) -> Unit,
) {
    // Only buttons with non-blank text are listed, so DISMISS never appears in this list.
    val buttons = mutableListOf<DialogAction>()
    if (primaryButtonText.isNotBlank()) { buttons.add(DialogAction.PRIMARY) }
    if (secondaryButtonText.isNotBlank()) { buttons.add(DialogAction.SECONDARY) }
    if (tertiaryButtonText.isNotBlank()) { buttons.add(DialogAction.TERTIARY) }
    // Reversing puts the primary button at the right end of a row. With primary and secondary
    // given, the list becomes [SECONDARY, PRIMARY]. A column keeps top-to-bottom order: primary,
    // secondary, tertiary.
    if (orientation == Orientation.Horizontal) { buttons.reverse() } // right to left for horizontal orientation

    val buttonList = buttons

    // Buttons are emitted in buttonList order, so the reversal above decides their on-screen
    // position. Each click lambda is remembered per action and callback.
    val populateButtons = @Composable {
        buttonList.forEach { dialogAction ->
            val clickAction = remember(onButtonAction, dialogAction) {
                { onButtonAction(dialogAction) }
            }
            when (dialogAction) {
                DialogAction.PRIMARY -> {
                    if (isPrimaryButtonDestructive) {
                        DestructiveButton(text = primaryButtonText, onClick = clickAction)
                    } else {
                        PrimaryButton(text = primaryButtonText, onClick = clickAction)
                    }
                }
                DialogAction.SECONDARY -> {
                    SecondaryButton(text = secondaryButtonText, onClick = clickAction)
                }
                DialogAction.TERTIARY -> {
                    TertiaryButton(text = tertiaryButtonText, onClick = clickAction)
                }
                // DISMISS comes only from onDismissRequest, never from this list.
                DialogAction.DISMISS -> { /* Not possible through these buttons */ }
            }
        }
    }
    when (orientation) {
        Orientation.Horizontal -> {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 16.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Modifier.weight exists only in RowScope, so the shared button modifier is built
                // inside the Row. Each button gets weight 1/size, for example 0.5 each for two
                // buttons. Weights are relative, so the visible buttons split the row width
                // equally.
                CompositionLocalProvider(
                    LocalQbdsButtonModifier provides Modifier
                        .weight(1.toFloat() / buttonList.size)
                        .padding(horizontal = 8.dp),
                    LocalQbdsButtonIsThin provides true,
                ) { populateButtons() }
            }
        }

        Orientation.Vertical -> {
            // Each button gets 4.dp above and below, giving 8.dp between neighbours in the column.
            CompositionLocalProvider(
                LocalQbdsButtonModifier provides Modifier
                    .padding(vertical = 4.dp),
                LocalQbdsButtonIsThin provides true,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start,
                ) { populateButtons() }
            }
        }
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PositiveDialogPreview() {
    PositiveAlertDialog(
        title = "Dialog title",
        message = "2 buttons - primary, secondary in a row",
        primaryButtonText = "primary",
        secondaryButtonText = "secondary",
    )
}

@Composable
private fun PositiveDialogSingle() {
    PositiveAlertDialog(
        title = "Dialog title",
        message = "1 primary button in a row",
        primaryButtonText = "primary",
    )
}

@Composable
private fun SecondaryDialogSingle() {
    PositiveAlertDialog(
        title = "Dialog title",
        message = "1 secondary button in a column",
        secondaryButtonText = "Dismiss",
        buttonOrientation = Orientation.Vertical,
    )
}

@Composable
private fun TertiaryDialogPreview() {
    PositiveAlertDialog(
        title = "Don't miss out on essential alerts",
        message = "2 buttons - primary, tertiary in a row",
        primaryButtonText = "primary",
        tertiaryButtonText = "Tertiary",
    )
}

@Composable
private fun PositiveDialogVertical() {
    PositiveAlertDialog(
        title = "Dialog title",
        message = "3 buttons in a column",
        primaryButtonText = "primary",
        secondaryButtonText = "secondary",
        tertiaryButtonText = "Tertiary",
        image = R.drawable.ca_illu_life_accept_payments,
        imageContentDescription = R.string.ca_illu_life_accept_payments,
        note = "I want money",
        buttonOrientation = Orientation.Vertical,
    )
}

@Composable
private fun PositiveDialogVerticalTitleOnly() {
    PositiveAlertDialog(
        title = "Dialog title - 3 btns",
        primaryButtonText = "primary",
        secondaryButtonText = "secondary",
        tertiaryButtonText = "Tertiary",
        buttonOrientation = Orientation.Vertical,
    )
}
