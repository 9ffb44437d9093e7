/*
 * Holds one shared composable lambda that draws a row of a multi-selectable list. The row shows
 * its index and whether it is selected, and the whole row is clickable, with taps passed back
 * through the given callback.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsMultiSelectableListKt {
    // Default row content: shows the index and its selection state, clicking reports the interaction
    internal val lambda_1: @Composable (Int, Boolean, () -> Unit) -> Unit = composableLambdaInstance(
        1823614097,
        false
    ) @Composable { index: Int, isSelected: Boolean, onItemSelectInteraction: () -> Unit ->
        val textValue = "$index - ${if (isSelected) "I'm selected" else "I'm not selected"}"
        Text(
            text = textValue,
            modifier = Modifier.fillMaxWidth().clickable { onItemSelectInteraction() }.padding(PaddingValues(16.dp)),
            style = QBDSBody02Medium.with(QbdsColor.textPrimary)
        )
    } as @Composable (Int, Boolean, () -> Unit) -> Unit
}
