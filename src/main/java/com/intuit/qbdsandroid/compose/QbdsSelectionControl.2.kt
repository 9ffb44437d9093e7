package com.intuit.qbdsandroid.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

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
    radioButton = {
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
 * The row's toggleable owns the click, so the Switch gets a null onCheckedChange and only draws
 * state; isSwitchEnabled goes to both so a disabled switch also stops row taps, and Role.Switch
 * gives the whole row switch semantics.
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
    switch = { inChildModifier ->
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
 * The checkmark sits in the switch slot so it takes the trailing child modifier; when
 * isCheckmarkShown is false it fades out rather than vanishing. The selectable here sets no role,
 * and onClick goes both to the row modifier and to the shared overload.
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
    onClick = checkMarkConfig.onClick,
    switch = { inChildModifier ->
        AnimatedVisibility(
            visible = checkMarkConfig.isCheckmarkShown,
            enter = fadeIn(animationSpec = fadeAnimationSpec),
            exit = fadeOut(animationSpec = fadeAnimationSpec)
        ) { QbdsSelectionControlCheckmarkContent(inChildModifier) }
    }
)

/**
 * One spec serves both fade in and fade out, so showing and hiding the checkmark take the same
 * duration and easing.
 */
private val fadeAnimationSpec: TweenSpec<Float> = qbdsAnimation(
    duration = QbdsAnimationDuration.durationDisappearEmphasizeFast,
    easing = QbdsAnimationEasing.easeFade
)
