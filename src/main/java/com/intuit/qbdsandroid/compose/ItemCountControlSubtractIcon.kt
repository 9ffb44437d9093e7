/*
 * Draws the icon for the count-lowering button when the count is above one. While the pressed
 * state from the button's interaction source is true, the filled drawable is used instead of the
 * outline one. The icon reads that State during composition, so each change in the press redraws
 * it.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import com.intuit.qbdsandroid.R

internal class ItemCountControlSubtractIcon(private val isSubtractButtonPressed: State<Boolean>) {
    @Composable operator fun invoke() {
        val subtractModifier =
            Modifier.testTag("selectionControlsSubtractButton")
        Icon(
            painter =
                painterResource(
                    when {
                        isSubtractButtonPressed.value -> R.drawable.ca_ic_no_access_fill_24
                        else -> R.drawable.ca_ic_no_access_24
                    }
                ),
            contentDescription = null,
            modifier = subtractModifier,
            tint = QbdsColor.iconSecondary.asColor()
        )
    }
}
