/*
 * Draws a single-choice row of outlined buttons, one equal-width button per string in options. The
 * button at selectedIndex gets the active colors and an optional icon, and every other button gets
 * the inactive ones. Clicks only report the tapped index through onOptionClicked, and the row
 * keeps no selection of its own, so the caller must pass the new index back in to move the
 * highlight. getButtonShape rounds only the outer corners, so the buttons read as one joined pill.
 */
package com.intuit.qbdsandroid.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R

/**
 * The default selectedIndex of -1 matches no index, so nothing is shown selected; an index past
 * the end of options does the same, and an empty list draws an empty row.
 */
@Composable
fun QbdsSegmentedButtonRow(
    options: List<String>,
    modifier: Modifier = Modifier,
    labelTextStyle: TextStyle = QBDSBody03Demi,
    @DrawableRes activeIcon: Int? = R.drawable.ca_ic_checkmark_24,
    iconColor: Color = QbdsColor.iconPrimary.asColor(),
    buttonShape: CornerBasedShape = RoundedCornerShape(dimensionResource(R.dimen.pillButtonRadius)),
    activeContainerColor: Color = QbdsColor.containerBackgroundPrimary.asColor(),
    activeContentColor: Color = QbdsColor.textPrimary.asColor(),
    activeBorderColor: Color = QbdsColor.containerBorderSecondary.asColor(),
    inactiveContainerColor: Color = QbdsColor.containerBackgroundSecondary.asColor(),
    inactiveContentColor: Color = QbdsColor.textSecondary.asColor(),
    inactiveBorderColor: Color = QbdsColor.containerBorderSecondary.asColor(),
    borderWidth: Dp = 1.dp,
    selectedIndex: Int = -1,
    onOptionClicked: (Int) -> Unit = {}
) {
    // Spacing by minus borderWidth makes neighbours overlap by one border width, so two adjacent
    // 1.dp borders draw as a single 1.dp line instead of 2.dp.
    Row(
        modifier = modifier.selectableGroup(),
        horizontalArrangement = Arrangement.spacedBy(-borderWidth),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Turning off this enforcement stops Material from padding each button up to the minimum
        // touch target size, so the buttons keep their own height.
        CompositionLocalProvider(
            LocalMinimumInteractiveComponentEnforcement provides false
        ) {
            options.forEachIndexed { index, option ->
                val selected = index == selectedIndex
                val stroke =
                    BorderStroke(
                        width =
                            borderWidth,
                        color =
                            if (selected) {
                                activeBorderColor
                            } else {
                                inactiveBorderColor
                            }
                    )
                val colors =
                    ButtonDefaults.outlinedButtonColors(
                        backgroundColor = if (selected) activeContainerColor else inactiveContainerColor,
                        contentColor = if (selected) activeContentColor else inactiveContentColor
                    )
                // Both the button's own onClick and the selectable onClick report the same index.
                // Together with selectableGroup on the row and the RadioButton role, this lets
                // accessibility services announce the buttons as a radio group with a selected
                // state.
                OutlinedButton(
                    onClick = { onOptionClicked(index) },
                    modifier =
                        Modifier
                            .weight(1f)
                            .height(IntrinsicSize.Min)
                            .selectable(
                                selected = selected,
                                onClick = { onOptionClicked(index) }
                            )
                            .semantics { role = Role.RadioButton },
                    shape = getButtonShape(buttonShape, index, options.size),
                    border = stroke,
                    colors = colors
                ) {
                    // Only the selected button shows the icon, and passing null for activeIcon
                    // hides it everywhere.
                    if (selected && activeIcon != null) {
                        Icon(
                            painter = painterResource(activeIcon),
                            contentDescription = null,
                            tint = iconColor
                        )
                    }
                    Text(text = option, style = labelTextStyle)
                }
            }
        }
    }
}


/**
 * Chooses corners by position, keeping the outer corners rounded and squaring the inner ones. For
 * three buttons, index 0 keeps its start corners, index 2 keeps its end corners and index 1
 * becomes a plain rectangle. Start and end follow the layout direction.
 */
private fun getButtonShape(
    shape: CornerBasedShape,
    index: Int,
    buttonCount: Int
): Shape {
    return when {
        // This case must be tested first, because a lone button also matches index 0 and would
        // otherwise lose its end corners.
        buttonCount == 1 ->
            shape

        index == 0 ->
            shape.copy(
                topEnd = CornerSize(0.dp),
                bottomEnd = CornerSize(0.dp)
            )

        index == buttonCount - 1 ->
            shape.copy(
                topStart = CornerSize(0.dp),
                bottomStart = CornerSize(0.dp)
            )

        else -> RectangleShape
    }
}
