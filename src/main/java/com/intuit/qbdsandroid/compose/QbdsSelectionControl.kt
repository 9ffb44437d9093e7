/*
 * Renders selection rows: a title block with an optional supertitle and subtitle, plus a leading
 * image, checkbox or radio button, or a trailing switch, checkmark or item-count stepper. Each
 * public overload wraps its config in a click, toggle or select modifier and builds panel lambdas,
 * then calls the private row overload. That overload lays out the panels, merges the row's
 * semantics and draws an optional divider. The image with item-count variant also keeps a saveable
 * flag that shows a checkmark over the image when the count goes up from zero. The flag clears
 * itself once the fade-in time has passed.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.material.Icon
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Remove
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription
import com.intuit.qbdsandroid.R
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.with
import androidx.compose.material.Text
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.wrapContentWidth
import com.intuit.qbdsandroid.tools.PreviewOptions
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.runtime.State
import androidx.compose.ui.semantics.customActions

/**
 * Kept for older callers; it forwards with a null supertitle, so the row looks the same as the
 * supertitle overload when no supertitle is given.
 */
@Deprecated(
    message = "Use the QbdsSelectionControl with supertitle support instead",
    replaceWith = ReplaceWith("QbdsSelectionControl(modifier, imageConfig, title, subtitle, null, showDivider)"),
    level = DeprecationLevel.WARNING
)
@Composable
fun QbdsSelectionControl(
    modifier: Modifier = Modifier,
    imageConfig: SelectionControlsImageConfig,
    title: String,
    subtitle: String? = null,
    showDivider: Boolean = true,
) {
    // Naming supertitle picks the overload that has that parameter, so this call does not recurse
    // into itself.
    QbdsSelectionControl(
        modifier, imageConfig, title, subtitle, supertitle = null, showDivider = showDivider
    )
}

/**
 * Represent a selection control with an image as its leading control.
 * @param modifier Modifier
 * @param imageConfig Image of the control and its optional click handler
 * @param title Control title
 * @param subtitle Optional control subtitle
 * @param supertitle Optional control supertitle
 * @param showDivider If a divider should show below this selection row
 */
@Composable
fun QbdsSelectionControl(
    modifier: Modifier = Modifier,
    imageConfig: SelectionControlsImageConfig,
    title: String,
    subtitle: String? = null,
    supertitle: String? = null,
    showDivider: Boolean = true,
) {
    // A null onClick from imageConfig is passed on as null, so a row without an action is not
    // clickable.
    QbdsSelectionControl(
        modifier = modifier,
        leftPanel = {
            SelectionControlsImage(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .align(Alignment.CenterVertically),
                title = title,
                imgUrl = imageConfig.imgUrl,
                imgContentDescription = imageConfig.imgContentDescription,
            )
        },
        title = title,
        subtitle = subtitle,
        superTitle = supertitle,
        showDivider = showDivider,
        onRowClicked = imageConfig.onClick,
    )
}

/**
 * Represent a selection control with a checkbox; the whole row toggles the checkbox state.
 * @param modifier Modifier
 * @param checkboxConfig Checked state of the checkbox and its change handler
 * @param title Control title
 * @param subtitle Optional control subtitle
 * @param showDivider If a divider should show below this selection row
 */
@Composable
fun QbdsSelectionControl(
    modifier: Modifier = Modifier,
    checkboxConfig: SelectionControlsCheckboxConfig,
    title: String,
    subtitle: String? = null,
    showDivider: Boolean = true,
) {
    // The toggleable sits on the row and the Checkbox gets a null onCheckedChange, so a tap
    // anywhere on the row toggles it. For example, a tap while isChecked is false calls
    // onCheckedChange(true). Role.Checkbox tells accessibility services what kind of control the
    // row is.
    QbdsSelectionControl(
        modifier = modifier.toggleable(
            value = checkboxConfig.isChecked,
            role = Role.Checkbox,
            onValueChange = checkboxConfig.onCheckedChange,
        ),
        leftPanel = {
            Checkbox(
                checked = checkboxConfig.isChecked,
                onCheckedChange = null,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .align(Alignment.CenterVertically)
                    .testTag("selectionControlsCheckbox"),
                colors = CheckboxDefaults.colors(
                    uncheckedColor = QbdsColor.containerBorderPrimary.asColor(),
                    checkedColor = QbdsColor.uiPrimary.asColor(),
                ),
            )
        },
        title = title,
        subtitle = subtitle,
        showDivider = showDivider,
    )
}

// Radio button, switch and checkmark overloads: each wraps its config in a selectable or
// toggleable modifier and passes its content on to the shared overload.
@Composable
fun QbdsSelectionControl(
    modifier: Modifier = Modifier,
    radioButtonConfig: SelectionControlsRadioButtonConfig,
    title: String,
    subtitle: String? = null,
    showDivider: Boolean = true,
) = QbdsSelectionControl(
    modifier = modifier.selectable(
        selected = radioButtonConfig.isSelected,
        onClick = radioButtonConfig.onClick,
        role = Role.RadioButton
    ),
    title = title,
    subtitle = subtitle,
    showDivider = showDivider,
    leftPanel = {
        RadioButton(
            selected = radioButtonConfig.isSelected,
            onClick = null,
            colors = RadioButtonDefaults.colors(
                unselectedColor = QbdsColor.containerBorderPrimary.asColor(),
                selectedColor = QbdsColor.uiPrimary.asColor()
            ),
            modifier = Modifier
                .padding(start = 16.dp)
                .align(Alignment.CenterVertically)
                .testTag("selectionControlsRadio")
        )
    }
)

/**
 * Switch variant: isSwitchEnabled gates both the row's toggleable and the drawn Switch. The Switch
 * takes the right-panel modifier, so it is placed at the end of its half of the row.
 */
@Composable
fun QbdsSelectionControl(
    modifier: Modifier = Modifier,
    switchConfig: SelectionControlsSwitchConfig,
    title: String,
    subtitle: String? = null,
    showDivider: Boolean = true,
) = QbdsSelectionControl(
    modifier = modifier.toggleable(
        value = switchConfig.isChecked,
        enabled = switchConfig.isSwitchEnabled,
        onValueChange = switchConfig.onCheckedChange,
        role = Role.Switch
    ),
    title = title,
    subtitle = subtitle,
    showDivider = showDivider,
    rightPanel = { inChildModifier ->
        Switch(
            checked = switchConfig.isChecked,
            onCheckedChange = null,
            enabled = switchConfig.isSwitchEnabled,
            colors = SwitchDefaults.colors(
                checkedThumbColor = QbdsColor.uiPrimary.asColor()
            ),
            modifier = inChildModifier
                .padding(end = 16.dp)
                .testTag("selectionControlsSwitch")
        )
    }
)

/**
 * Checkmark variant: the row is selectable without a role, and the checkmark fades in or out with
 * fadeAnimationSpec as isCheckmarkShown changes.
 * QbdsSelectionControlCheckmarkOverlay(inChildModifier) returns a function that is then called
 * with the AnimatedVisibility scope.
 */
@Composable
fun QbdsSelectionControl(
    modifier: Modifier = Modifier,
    checkMarkConfig: SelectionControlsCheckMarkConfig,
    title: String,
    subtitle: String? = null,
    showDivider: Boolean = true,
) = QbdsSelectionControl(
    modifier = modifier.selectable(
        selected = checkMarkConfig.isCheckmarkShown,
        onClick = checkMarkConfig.onClick
    ),
    title = title,
    subtitle = subtitle,
    showDivider = showDivider,
    onRowClicked = checkMarkConfig.onClick,
    rightPanel = { inChildModifier ->
        AnimatedVisibility(
            visible = checkMarkConfig.isCheckmarkShown,
            enter = fadeIn(animationSpec = fadeAnimationSpec),
            exit = fadeOut(animationSpec = fadeAnimationSpec)
        ) { QbdsSelectionControlCheckmarkOverlay(inChildModifier)(this) }
    }
)

/**
 * Shared fade timing for the checkmark, the item-count section and the image overlay. Its
 * durationMillis is also the delay before the image overlay dismisses itself.
 */
private val fadeAnimationSpec: TweenSpec<Float> = qbdsAnimation(
    duration = QbdsAnimationDuration.durationDisappearEmphasizeFast,
    easing = QbdsAnimationEasing.easeFade
)

// Default sizes of the row's empty side panels: they match the 16dp insets the panels use.
private val selectionControlStartPadding = 16.dp
/**
 * Used as the height of the default left spacer, so an empty left panel is a 16dp by 16dp square.
 */
private val selectionControlTopPadding = 16.dp
/**
 * End padding of the default right spacer, which keeps the text from running to the row's edge
 * when there is no right control.
 */
private val selectionControlEndPadding = 16.dp

// Lays out one selection row with its left and right panels, an optional click action,
// extra semantics, and an optional divider below it.
@Composable
private fun QbdsSelectionControl(
    modifier: Modifier = Modifier,
    leftPanel: @Composable (RowScope.() -> Unit) = {
        Spacer(
            modifier = Modifier
                .size(selectionControlStartPadding, selectionControlTopPadding)
        )
    },
    rightPanel: @Composable ((Modifier) -> Unit) = {
        Spacer(
            modifier = it.padding(end = selectionControlEndPadding)
        )
    },
    onRowClicked: (() -> Unit)? = null,
    additionalSemantics: (SemanticsPropertyReceiver).() -> Unit = {},
    title: String,
    subtitle: String? = null,
    superTitle: String? = null,
    showDivider: Boolean = true
) {
    // The caller's modifier goes on the inner Row, not on this Column. The toggle, select or click
    // area and the background therefore cover the row but not the divider below it.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ){

        // Order of the modifiers: the background is drawn first. A clickable is added only when
        // onRowClicked is non-null. Semantics then merge every child into one accessibility node
        // and apply additionalSemantics, such as custom actions.
        Row(
            modifier = modifier
                .background(QbdsColor.containerBackgroundPrimary.asColor())
                .then(if (onRowClicked != null) Modifier
                    .clickable(onClick = onRowClicked) else Modifier)
                .semantics(mergeDescendants = true, properties = additionalSemantics),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            //region Left Panel
            leftPanel.invoke(this)
            //endregion

            //region Center Panel

            Column(
                modifier = Modifier.align(Alignment.CenterVertically),
            ) {
                // The text takes the left weighted half and rightPanel the right half; see
                // SelectionControlsConstrainedRow.
                SelectionControlsConstrainedRow(
                    leftView = {
                        SelectionControlsTextContent(
                            modifier = it,
                            title = title,
                            subTitle = subtitle,
                            superTitle = superTitle
                        )
                    },
                    rightView = rightPanel
                )
            }
            //endregion
        }

        // The divider is a sibling of the Row inside the Column, so it spans the full width under
        // the row.
        if (showDivider) {
            QbdsDivider()
        }
    }
}

/**
 * Timing for the crossfade of the subtract button and the vertical slide of the count digits.
 */
private val transitionAnimationSpec: TweenSpec<Float> =
    qbdsAnimation(
        QbdsAnimationDuration.durationTransformEmphasizeFast,
        QbdsAnimationEasing.easeFade,
    )

/**
 * Subtract button of the item-count stepper. The icon has no content description because
 * ItemCountControl replaces its children's semantics.
 */
@Composable
private fun ItemCountSwitchContent(onSubtractButtonClick: () -> Unit) {
    // Wraps the IconButton so the Crossfade in ItemCountControl has a single child to fade.
    Box(modifier = Modifier) {
        IconButton(onClick = onSubtractButtonClick) {
            Icon(
                imageVector = Icons.Default.Remove,
                modifier = Modifier.testTag(SUBTRACT_BUTTON_TEST_TAG),
                tint = QbdsColor.iconSecondary.asColor(),
                contentDescription = null,
            )
        }
    }
}

/**
 * Item-count stepper: subtract button, animated count and add button. The subtract button and the
 * count are shown only when itemCount is not zero. The whole stepper is exposed to accessibility
 * as one node with a hint and the current count.
 */
@Composable
internal fun ItemCountControl(
    modifier: Modifier = Modifier,
    itemCount: Int,
    onAddButtonClick: () -> Unit,
    onSubtractButtonClick: () -> Unit,
) {
    // Prefix of the state description; the count is appended to it below.
    val itemCountAccessibilityLabel = stringResource(R.string.itemCountContentDescription)
    // Used as the stepper's content description.
    val itemCountLabel = stringResource(R.string.adjustableHint)
    // clearAndSetSemantics drops the buttons' and digits' own semantics. With itemCount 3, the
    // state description is the label followed by " 3".
    Row(
        modifier =
            modifier.clearAndSetSemantics {
                contentDescription = itemCountLabel
                stateDescription = "$itemCountAccessibilityLabel $itemCount"
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // At count 0 only the add button stays; the subtract button and the digits fade out with
        // fadeAnimationSpec and fade back in when the count leaves 0.
        AnimatedVisibility(
            visible = itemCount != 0,
            enter = fadeIn(animationSpec = fadeAnimationSpec),
            exit = fadeOut(animationSpec = fadeAnimationSpec),
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The content does not read the target value, so each change of itemCount
                // crossfades between two copies of the same subtract button.
                Crossfade(
                    targetState = itemCount,
                    animationSpec = transitionAnimationSpec,
                    label = "animatedIconSwitch",
                ) {
                    // The subtract callback is passed through unchanged; this section does not
                    // clamp the count.
                    ItemCountSwitchContent(
                        onSubtractButtonClick = onSubtractButtonClick,
                    )
                }
                // Centred vertically so the digits line up with the 48dp icon buttons.
                AnimatedItemCount(
                    modifier =
                        Modifier
                            .align(Alignment.CenterVertically)
                            .testTag("selectionControlsItemCount"),
                    itemCount = itemCount,
                )
            }
        }
        // Remembered so the same interaction source, and with it the pressed state, outlives
        // recompositions.
        val addButtonInteractionSource = remember { MutableInteractionSource() }
        // True while the add button is held down; it drives the choice of icon below.
        val isAddButtonPressed by addButtonInteractionSource.collectIsPressedAsState()
        // onAddButtonClick here is whatever the caller passes. In the image overload it is the
        // wrapper that can also show the checkmark overlay.
        IconButton(
            onClick = onAddButtonClick,
            interactionSource = addButtonInteractionSource,
        ) {
            // The icon's painter is chosen by press state, with no animation between the two
            // drawables.
            Icon(
                painter =
                    painterResource(
                        id =
                            when {
                                // The filled add drawable is shown while the button is pressed.
                                isAddButtonPressed -> {
                                    R.drawable.ca_ic_add_fill_24
                                }

                                else -> {
                                    // The outline add drawable is shown otherwise.
                                    R.drawable.ca_ic_add_24
                                }
                            },
                    ),
                modifier = Modifier.testTag("selectionControlsAddButton"),
                tint = QbdsColor.iconSecondary.asColor(),
                contentDescription = null,
            )
        }
    }
}


/**
 * Draws the count one digit at a time. Each digit slides and fades when it changes, upward when
 * the count grows and downward when it shrinks.
 */
@Composable
private fun AnimatedItemCount(
    modifier: Modifier,
    itemCount: Int,
) {
    // Remember the previous item count to detect changes
    var prevItemCount by rememberSaveable { mutableStateOf(itemCount) }
    // SideEffect runs after each composition that is applied. During composition prevItemCount
    // therefore still holds the count from the previous composition, and it catches up only
    // afterwards. Because it is saveable, the previous value also survives recreation of the
    // activity.
    SideEffect {
        prevItemCount = itemCount
    }

    // Both counts are turned into strings so that digits at the same index can be compared.
    val currentCountString = itemCount.toString()
    // For example, going from 9 to 10 compares "10" against "9".
    val prevCountString = prevItemCount.toString()

    Row(
        modifier = modifier.padding(start = 16.dp, end = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Animate each digit individually
        currentCountString.indices.forEach { index ->
            val currentDigit = currentCountString[index]
            // getOrNull yields null where the previous count had fewer digits. Going from 9 to 10,
            // index 1 has no previous digit.
            val prevDigit = prevCountString.getOrNull(index)
            // In both branches the chosen character equals the current digit. From 9 to 10, index
            // 0 changes from '9' to '1' and animates, while index 1 shows '0'.
            val charToShow = if (prevDigit == null || prevDigit != currentDigit) currentCountString[index] else prevCountString[index]

            // One AnimatedContent per index, keyed by the digit there. An index that did not exist
            // before starts without a transition.
            AnimatedContent(
                targetState = charToShow,
                transitionSpec = {
                    if (prevItemCount > itemCount) {
                        // Count went down, for example 5 to 4: the new digit enters from above
                        // (offset -fullHeight) and the old one leaves downward, both fading.
                        fadeIn(animationSpec = transitionAnimationSpec) + slideInVertically(initialOffsetY = { fullHeight -> -fullHeight }) with
                                slideOutVertically(targetOffsetY = { fullHeight -> fullHeight }) + fadeOut(animationSpec = transitionAnimationSpec)
                    } else {
                        // Count went up or stayed the same: the new digit enters from below and
                        // the old one leaves upward.
                        fadeIn(animationSpec = transitionAnimationSpec) + slideInVertically(initialOffsetY = { fullHeight -> fullHeight }) with
                                slideOutVertically(targetOffsetY = { fullHeight -> -fullHeight }) + fadeOut(animationSpec = transitionAnimationSpec)
                    }
                },
                label = "animatedCounter"
            ) { _ ->
                Text(
                    text = charToShow.toString(),
                    modifier = Modifier
                        .semantics { },
                    style = QBDSBody02Medium.with(QbdsColor.textPrimary),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Title block: an optional one-line supertitle, a title of up to two lines and an optional
 * subtitle of up to two lines. The lines are stacked with 4dp gaps and centred vertically. There
 * is no end padding; the right panel or the default spacer provides it.
 */
@Composable
private fun SelectionControlsTextContent(
    modifier: Modifier = Modifier,
    title: String,
    subTitle: String? = null,
    superTitle: String? = null
) {
    Column(
        modifier = modifier.padding(
            start = 16.dp,
            top = 16.dp,
            bottom = 16.dp
        ),
        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start
    ) {
        // The supertitle is left out entirely when it is null, so no 4dp gap is reserved for it.
        superTitle?.let {
            Text(
                it,
                modifier = Modifier.testTag("selectionControlsSuperTitle"),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = QBDSBody04Medium.with(QbdsColor.textSecondary)
            )
        }
        // The title is always shown and is cut off with an ellipsis after two lines.
        Text(
            title,
            modifier = Modifier.testTag("selectionControlsTitle"),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = QBDSBody02Medium.with(QbdsColor.textPrimary)
        )
        // A null subtitle adds no line and no gap.
        subTitle?.let {
            Text(
                it,
                modifier = Modifier.testTag("selectionControlsSubTitle"),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = QBDSBody03Medium.with(QbdsColor.textSecondary)
            )
        }
    }
}

/**
 * Sixteen states, made of four interaction prefixes (ENABLED, HIGHLIGHTING, SELECTING, DISABLED)
 * crossed with four check forms (UNCHECKED, CHECKED, CHECKED_DRILL_IN, MIXED).
 */
enum class QbdsSelectionControlState {
    ENABLED_UNCHECKED,
    ENABLED_CHECKED,
    ENABLED_CHECKED_DRILL_IN,
    ENABLED_MIXED,
    HIGHLIGHTING_UNCHECKED,
    HIGHLIGHTING_CHECKED,
    HIGHLIGHTING_CHECKED_DRILL_IN,
    HIGHLIGHTING_MIXED,
    SELECTING_UNCHECKED,
    SELECTING_CHECKED,
    SELECTING_CHECKED_DRILL_IN,
    SELECTING_MIXED,
    DISABLED_UNCHECKED,
    DISABLED_CHECKED,
    DISABLED_CHECKED_DRILL_IN,
    DISABLED_MIXED,
}

/**
 * True for every ENABLED_ and HIGHLIGHTING_ state and false for every SELECTING_ and DISABLED_
 * state, whatever the check form.
 */
fun QbdsSelectionControlState.isEnabled() = when (this) {
    QbdsSelectionControlState.ENABLED_UNCHECKED -> true
    QbdsSelectionControlState.ENABLED_CHECKED -> true
    QbdsSelectionControlState.ENABLED_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.ENABLED_MIXED -> true
    QbdsSelectionControlState.HIGHLIGHTING_UNCHECKED -> true
    QbdsSelectionControlState.HIGHLIGHTING_CHECKED -> true
    QbdsSelectionControlState.HIGHLIGHTING_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.HIGHLIGHTING_MIXED -> true
    QbdsSelectionControlState.SELECTING_UNCHECKED -> false
    QbdsSelectionControlState.SELECTING_CHECKED -> false
    QbdsSelectionControlState.SELECTING_CHECKED_DRILL_IN -> false
    QbdsSelectionControlState.SELECTING_MIXED -> false
    QbdsSelectionControlState.DISABLED_UNCHECKED -> false
    QbdsSelectionControlState.DISABLED_CHECKED -> false
    QbdsSelectionControlState.DISABLED_CHECKED_DRILL_IN -> false
    QbdsSelectionControlState.DISABLED_MIXED -> false
}

/**
 * True for all four HIGHLIGHTING_ states, for CHECKED and CHECKED_DRILL_IN under ENABLED and
 * DISABLED, and never for a SELECTING_ state. ENABLED_MIXED and DISABLED_MIXED give false.
 */
fun QbdsSelectionControlState.showCheckmark() = when (this) {
    QbdsSelectionControlState.ENABLED_UNCHECKED -> false
    QbdsSelectionControlState.ENABLED_CHECKED -> true
    QbdsSelectionControlState.ENABLED_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.ENABLED_MIXED -> false
    QbdsSelectionControlState.HIGHLIGHTING_UNCHECKED -> true
    QbdsSelectionControlState.HIGHLIGHTING_CHECKED -> true
    QbdsSelectionControlState.HIGHLIGHTING_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.HIGHLIGHTING_MIXED -> true
    QbdsSelectionControlState.SELECTING_UNCHECKED -> false
    QbdsSelectionControlState.SELECTING_CHECKED -> false
    QbdsSelectionControlState.SELECTING_CHECKED_DRILL_IN -> false
    QbdsSelectionControlState.SELECTING_MIXED -> false
    QbdsSelectionControlState.DISABLED_UNCHECKED -> false
    QbdsSelectionControlState.DISABLED_CHECKED -> true
    QbdsSelectionControlState.DISABLED_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.DISABLED_MIXED -> false
}

/**
 * True exactly for the four CHECKED_DRILL_IN states, one per prefix, and false for every other
 * state.
 */
fun QbdsSelectionControlState.showDrillInIcon() = when (this) {
    QbdsSelectionControlState.ENABLED_UNCHECKED -> false
    QbdsSelectionControlState.ENABLED_CHECKED -> false
    QbdsSelectionControlState.ENABLED_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.ENABLED_MIXED -> false
    QbdsSelectionControlState.HIGHLIGHTING_UNCHECKED -> false
    QbdsSelectionControlState.HIGHLIGHTING_CHECKED -> false
    QbdsSelectionControlState.HIGHLIGHTING_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.HIGHLIGHTING_MIXED -> false
    QbdsSelectionControlState.SELECTING_UNCHECKED -> false
    QbdsSelectionControlState.SELECTING_CHECKED -> false
    QbdsSelectionControlState.SELECTING_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.SELECTING_MIXED -> false
    QbdsSelectionControlState.DISABLED_UNCHECKED -> false
    QbdsSelectionControlState.DISABLED_CHECKED -> false
    QbdsSelectionControlState.DISABLED_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.DISABLED_MIXED -> false
}


/**
 * Shows a 48dp rounded image loaded from imgUrl. While it loads or after it fails, a placeholder
 * with the title's first two characters covers it. An optional tinted overlay with a checkmark is
 * shown on top; after fading in, it calls onCheckmarkAnimationComplete so the owner can hide it
 * again.
 */
@Composable
private fun SelectionControlsImage(
    modifier: Modifier = Modifier,
    title: String,
    imgUrl: String,
    imgContentDescription: String?,
    showCheckmarkOverlay: Boolean = false,
    onCheckmarkAnimationComplete: () -> Unit = {},
) {
    // The Android context is needed to build the request that loads the image.
    val context = LocalContext.current
    // The request crossfades the loaded image in over the loading state.
    val imgPainter = rememberAsyncImagePainter(
        model = ImageRequest.Builder(context)
            .data(imgUrl)
            .crossfade(true)
            .build(),
    )
    // Read during composition, so each change of the load state recomposes this function and can
    // switch the placeholder on or off.
    val imgState = imgPainter.state

    // The Box fixes the size and clips its children, so the image, the placeholder and the overlay
    // all share the 48dp rounded square.
    Box(
        modifier = modifier
            .size(48.dp)
            .clip(RoundedCornerShape(4.dp))
            .testTag("selectionControlsImage"),
    ) {
        // ContentScale.Inside keeps images that are larger than the box inside it, without
        // cropping.
        Image(
            modifier = Modifier
                .align(Alignment.Center),
            painter = imgPainter,
            contentDescription = imgContentDescription,
            contentScale = ContentScale.Inside,
            alignment = Alignment.Center,
        )
        // While loading or after an error, cover the image with the first letters of the title
        if (imgState is AsyncImagePainter.State.Error ||
            imgState == AsyncImagePainter.State.Loading(imgState.painter)
        ) {
            // The placeholder's accessibility text tells an error apart from loading; any other
            // state passed the check above only as Loading.
            val imgPlaceholderContentDescription = when (imgState) {
                is AsyncImagePainter.State.Error ->
                    stringResource(R.string.selectionControlsImgError)
                else ->
                    stringResource(R.string.selectionControlsImgLoading)
            }
            // The placeholder is drawn over the Image because it comes later in the Box.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .background(QbdsColor.containerBackgroundSecondary.asColor())
                    .clip(RoundedCornerShape(4.dp)),
            ) {
                // take(2) shows at most two characters: "Invoice" gives "In", a one-character
                // title shows whole, and an empty title shows no text.
                Text(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .semantics { contentDescription = imgPlaceholderContentDescription },
                    text = title.take(2),
                    style = QBDSBody02Demi.with(QbdsColor.textSecondary),
                )
            }
        }
        // The overlay follows showCheckmarkOverlay and fades in and out with fadeAnimationSpec.
        AnimatedVisibility(
            visible = showCheckmarkOverlay,
            enter = fadeIn(animationSpec = fadeAnimationSpec),
            exit = fadeOut(animationSpec = fadeAnimationSpec),
        ) {
            // Keyed on Unit, so it starts each time the overlay content enters composition. It
            // waits the fade duration, then calls the callback. In the item-count overload that
            // callback clears the flag, so the overlay fades in and then straight back out.
            LaunchedEffect(key1 = Unit) {
                delay(timeMillis = fadeAnimationSpec.durationMillis.toLong())
                onCheckmarkAnimationComplete()
            }
            // Fills the 48dp box with the tertiary active colour at half alpha, so the image stays
            // partly visible under the checkmark.
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = QbdsColor.uiTertiaryActive.asColor().copy(0.5f)
            ) {
                // The icon uses BoxScope.align, which is why it is called inside this Surface's
                // content.
                CheckmarkIcon()
            }
        }
    }
}

// Lays out a left view aligned to the start and an optional right view aligned to the end,
// each taking an equal weighted share of the row's width.
@Composable
private fun SelectionControlsConstrainedRow(
    leftView: @Composable (Modifier) -> Unit,
    rightView: @Composable ((Modifier) -> Unit)? = null
) {
    // Both views get weight 1, so each receives half the width. wrapContentWidth with unbounded =
    // false keeps each view within its half, aligned to the start or the end. With no right view,
    // the left view is the only weighted child and takes the full width.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // Determine the title start weight & then the end weight
        Modifier
            .weight(
                weight = 1f,
            )
            .wrapContentWidth(
                align = Alignment.Start,
                unbounded = false,
            )
            .let { modifier ->
                leftView(
                    modifier
                )
            }

        // Handle optional right
        rightView?.let { view ->
            Modifier
                .weight(
                    weight = 1f,
                )
                .wrapContentWidth(
                    align = Alignment.End,
                    unbounded = false,
                )
                .let { modifier ->
                    view(
                        modifier
                    )
                }
        }

    }
}

/**
 * Composable function that represents a selection control with an image and an item count section.
 *
 * @param modifier - Modifier to be applied to the layout.
 * @param imageConfig - Configuration of the image shown in the component.
 * @param itemCountConfig - Configuration of the item count section and its add/subtract callbacks.
 * @param title - Text string to display in the title of the component.
 * @param subtitle - Text string to display in the subtitle of the component.
 * @param supertitle - Text string to display in the supertitle of the component.
 * @param showDivider - Boolean flag that defines if the divider is to show/hide. By default it is set to true.
 */
@Composable
fun QbdsSelectionControl(
    modifier: Modifier = Modifier,
    imageConfig: SelectionControlsImageConfig,
    itemCountConfig: SelectionControlsItemCountConfig,
    title: String,
    subtitle: String? = null,
    supertitle: String? = null,
    showDivider: Boolean = true
) {
    // This additional flag lets us decide when showing checkmark over the image is necessary
    var isShowCheckmarkOverlay = rememberSaveable { mutableStateOf(false) }
    // Announced as the name of the accessibility action that increments the count.
    val addDescription = stringResource(id = R.string.ca_ic_add_24)
    // Announced as the name of the accessibility action that decrements the count.
    val subtractDescription = stringResource(id = R.string.ca_ic_subtract_24_action)

    // Wraps the caller's add callback. It is remembered per config and per flag holder, so the
    // lambda, and the semantics keyed on it, stay the same between recompositions.
    val onAddButtonClicked = remember(itemCountConfig, isShowCheckmarkOverlay) {
        {
            // Toggle Checkmark over image only in case item count is 0
            if (itemCountConfig.itemCount == 0) {
                // Only a step from 0 to 1 turns the overlay on. Later additions call add without
                // showing the checkmark.
                isShowCheckmarkOverlay.value = true
            }

            // The flag is set before the caller's callback runs, so the overlay is requested even
            // if that callback changes the count right away.
            itemCountConfig.onAddButtonClick()
        }
    }

    // Image click callback that is always non-null in this pattern.
    val onImageClicked = imageConfig.onClick ?: {}

    // Left panel: the image, centred vertically with a 16dp start inset. It reads the overlay flag
    // and passes a callback that clears it.
    val imageViewSection: @Composable RowScope.() -> Unit = {
        val imageViewModifier = Modifier
            .padding(start = 16.dp)
            .align(alignment = Alignment.CenterVertically)
        val isShowCheckmark = isShowCheckmarkOverlay.value
        val onCheckmarkOverlayDismiss = remember(isShowCheckmarkOverlay) {
            { isShowCheckmarkOverlay.value = false }
        }
        SelectionControlsImage(
            imageViewModifier,
            title,
            imageConfig.imgUrl,
            imageConfig.imgContentDescription,
            isShowCheckmark,
            onCheckmarkOverlayDismiss
        )
    }
    // Right panel: the item-count stepper, fed with the wrapped add callback, so the overlay logic
    // runs for taps as well as accessibility actions.
    val itemCountViewSection: @Composable (Modifier) -> Unit = { itemCountViewModifier ->
        ItemCountControl(
            itemCountViewModifier,
            itemCountConfig.itemCount,
            onAddButtonClicked,
            itemCountConfig.onSubtractButtonClick
        )
    }

    // Adds add and subtract as custom accessibility actions on the merged row, because the stepper
    // clears its own buttons' semantics. Each action returns true to report that it was handled.
    val clearAndSetSemantics: (SemanticsPropertyReceiver.() -> Unit) = remember(
        itemCountConfig,
        addDescription,
        onAddButtonClicked,
        subtractDescription
    ) {
        {
            // The actions replace any custom actions that were set earlier in the row's semantics
            // block.
            this.customActions = (
                listOf(
                    CustomAccessibilityAction(addDescription) {
                        onAddButtonClicked()
                        true
                    },
                    CustomAccessibilityAction(subtractDescription) {
                        itemCountConfig.onSubtractButtonClick()
                        true
                    }
                )
            )
        }
    }

    // The arguments are positional and must follow the private overload's order: modifier, left
    // panel, right panel, row click, semantics, title, subtitle, supertitle, divider.
    QbdsSelectionControl(
        modifier,
        imageViewSection,
        itemCountViewSection,
        onImageClicked,
        clearAndSetSemantics,
        title,
        subtitle,
        supertitle,
        showDivider
    )
}

/**
 * Composable function that represents a selection control with an image and an item count section,
 * without supertitle.
 *
 * @param modifier - Modifier to be applied to the layout.
 * @param imageConfig - Configuration of the image shown in the component.
 * @param itemCountConfig - Configuration of the item count section and its add/subtract callbacks.
 * @param title - Text string to display in the title of the component.
 * @param subtitle - Text string to display in the subtitle of the component.
 * @param showDivider - Boolean flag that defines if the divider is to show/hide. By default it is set to true.
 */
@Deprecated(
    level = DeprecationLevel.WARNING,
    message = "Use the QbdsSelectionControl with supertitle support instead",
    replaceWith = ReplaceWith(
        "QbdsSelectionControl(modifier, imageConfig, itemCountConfig, title, subtitle, null, showDivider)"
    )
)
/**
 * Forwards with a null supertitle to the supertitle-aware image and item-count overload.
 */
@Composable
fun QbdsSelectionControl(
    modifier: Modifier = Modifier,
    imageConfig: SelectionControlsImageConfig,
    itemCountConfig: SelectionControlsItemCountConfig,
    title: String,
    subtitle: String? = null,
    showDivider: Boolean = true
) = QbdsSelectionControl(modifier, imageConfig, itemCountConfig, title, subtitle, null, showDivider)

/**
 * Test tags to be used for QbdsSelectionControl
 */
const val ITEM_COUNT_TEST_TAG = "selectionControlsItemCount"
/**
 * Constant for the delete button's tag.
 */
const val DELETE_BUTTON_TEST_TAG = "selectionControlsDeleteButton"
/**
 * Same value as the literal tag on the add icon in ItemCountControl; change both together.
 */
const val ADD_BUTTON_TEST_TAG = "selectionControlsAddButton"
/**
 * Used directly as the tag of the subtract icon in ItemCountSwitchContent.
 */
const val SUBTRACT_BUTTON_TEST_TAG = "selectionControlsSubtractButton"
/**
 * Same value as the literal tag on the title Text in SelectionControlsTextContent.
 */
const val TITLE_TEST_TAG = "selectionControlsTitle"
/**
 * Same value as the literal tag on the supertitle Text.
 */
const val SUPERTITLE_TEST_TAG = "selectionControlsSuperTitle"
/**
 * Same value as the literal tag on the subtitle Text.
 */
const val SUBTITLE_TEST_TAG = "selectionControlsSubTitle"
/**
 * Same value as the literal tag on the 48dp image Box in SelectionControlsImage.
 */
const val IMG_TEST_TAG = "selectionControlsImage"
/**
 * Same value as the literal tag on the Checkbox in the checkbox overload.
 */
const val CHECK_BOX_TEST_TAG = "selectionControlsCheckbox"
/**
 * Same value as the literal tag on the RadioButton in the radio button overload.
 */
const val RADIO_TEST_TAG = "selectionControlsRadio"
/**
 * Same value as the literal tag on the Switch in the switch overload.
 */
const val SWITCH_TEST_TAG = "selectionControlsSwitch"
const val CHECK_MARK_TEST_TAG = "selectionControlsCheckmark"

/**
 * Same text as the label passed to the subtract button's Crossfade.
 */
private const val ANIMATED_ICON_SWITCH_LABEL = "animatedIconSwitch"
/**
 * Same text as the label passed to each digit's AnimatedContent.
 */
private const val ANIMATED_COUNTER_LABEL = "animatedCounter"




/**
 * Returns the current value of the given state; a read during composition subscribes the caller to
 * later changes.
 */
private fun readState(state: State<Boolean>): Boolean {
    return state.value
}

/**
 * A wrapper to display the checkmark icon
 */
@Composable
private fun BoxScope.CheckmarkIcon() {
    val modifier = Modifier
        .align(Alignment.Center)
        .padding(16.dp)

    Icon(
        painter = painterResource(id = R.drawable.ca_ic_checkmark_24),
        contentDescription = null,
        modifier = modifier,
        tint = QbdsColor.containerBackgroundPrimary.asColor()
    )
}
