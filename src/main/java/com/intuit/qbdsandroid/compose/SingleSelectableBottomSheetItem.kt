/*
 * Draws one choice in a single-select bottom sheet as a full-width row holding a radio button and
 * a text label. The whole row is the selectable target and reports taps through the caller's
 * callback. The radio button has no click handler of its own and only mirrors the selected flag. A
 * shared interaction source carries the row's presses to a ripple drawn around the button. The
 * caller owns the selection state and must pass the updated flag back in.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Text
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.material.ripple
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

@Composable
internal fun SingleSelectableBottomSheetItem(
    item: String,
    selected: Boolean,
    onItemSelectInteraction: () -> Unit
) {
    // Remembered so the same instance survives recomposition. The row writes press events into it
    // and the radio button's indication reads them, so both must receive this one object.
    val interactionSource = remember {
        MutableInteractionSource()
    }
    // Merging descendants lets accessibility services see one radio-button node that carries the
    // label's text, rather than separate button and text elements.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(
                selected = selected,
                onClick = remember(onItemSelectInteraction) { { onItemSelectInteraction() } },
                role = Role.RadioButton,
                interactionSource = interactionSource,
                indication = null
            )
            .semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically // Ensures radio button and text are centered vertically
    ) {
        // The ripple is drawn on the radio button only, driven by the row's interaction source
        RadioButton(
            selected = selected,
            onClick = null,
            colors = RadioButtonDefaults.colors(
                selectedColor = QbdsColor.inputBorderPrimaryActive.asColor(),
                unselectedColor = QbdsColor.inputBorderPrimary.asColor()
            ),
            modifier = Modifier.indication(
                interactionSource,
                ripple(bounded = false, radius = 20.dp)
            )
                .minimumInteractiveComponentSize()
        )
        // The label has no click handler; taps on it land on the row.
        Text(
            text = item,
            style = QBDSBody02Medium with QbdsColor.textPrimary
        )
    }
}
