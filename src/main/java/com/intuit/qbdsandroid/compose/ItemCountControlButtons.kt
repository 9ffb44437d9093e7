/*
 * Draws the button that lowers an item count. A count of exactly one shows the delete icon, a
 * count above one shows the subtract icon, and a count of zero or below draws nothing. Both
 * buttons call the same subtract callback. Each branch keeps its own interaction source and hands
 * the collected pressed state to its icon class, so that icon can switch drawables while the
 * button is held.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class ItemCountControlButtons(private val onSubtractButtonClick: () -> Unit) {
    @Composable operator fun invoke(itemCount: Int) {
        if (itemCount == 1) {
            // Remembered so the pressed state survives recomposition; only the branch being drawn
            // creates its source.
            val interactionSource = remember { MutableInteractionSource() }
            val isDeleteButtonPressed = interactionSource.collectIsPressedAsState()
            IconButton(
                onClick = onSubtractButtonClick,
                interactionSource = interactionSource
            ) { ItemCountControlDeleteIcon(isDeleteButtonPressed)() }
        }
        if (itemCount > 1) {
            val interactionSource = remember { MutableInteractionSource() }
            val isSubtractButtonPressed = interactionSource.collectIsPressedAsState()
            IconButton(
                onClick = onSubtractButtonClick,
                interactionSource = interactionSource
            ) { ItemCountControlSubtractIcon(isSubtractButtonPressed)() }
        }
    }
}
