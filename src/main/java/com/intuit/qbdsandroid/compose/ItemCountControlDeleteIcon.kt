/*
 * Draws the delete icon shown when the item count is one. While the pressed state passed in from
 * the button's interaction source is true, the filled drawable is used instead of the outline one.
 * The icon reads that State value during composition, so it recomposes whenever a press starts or
 * ends.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import com.intuit.qbdsandroid.R

internal class ItemCountControlDeleteIcon(private val isDeleteButtonPressed: State<Boolean>) {
    @Composable operator fun invoke() {
        // This test tag lets UI tests find the delete icon.
        val deleteModifier =
            Modifier.testTag("selectionControlsDeleteButton")
        Icon(
            painter = painterResource(
                when {
                    isDeleteButtonPressed.value -> R.drawable.ca_ic_delete_fill_24
                    else -> R.drawable.ca_ic_delete_24
                }
            ),
            contentDescription = null,
            modifier = deleteModifier,
            tint = QbdsColor.iconSecondary.asColor()
        )
    }
}
