/*
 * Holds two icon-tile composables in an object. One adapts a CompletableTile plus its completion
 * state into a CompletableIconTile row, and the other shows a fixed IconTile with text long enough
 * to overflow.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R

internal object `ComposableSingletons$IconTilesKt` {
    /**
     * Arguments after the named modifier are positional, which Kotlin accepts only when modifier
     * sits in its own parameter position. Reordering CompletableIconTile's parameters could
     * therefore route tile fields of matching types into the wrong slots.
     */
    var `lambda-1`: @Composable (CompletableTile, Boolean, () -> Unit) -> Unit =
        { tile, isCompleted, onComplete ->
            CompletableIconTile(
                tile.text,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp)
                    .clickable {
                        // Because clickable comes after padding, the tap area is the row inside
                        // the 6 dp vertical inset. A tap there calls onComplete, while
                        // tile.onClick is handed over separately and not invoked here.
                        onComplete.invoke()
                    },
                tile.icon,
                tile.infoIcon,
                tile.endIcon,
                tile.infoContentDesc,
                tile.endIconContentDesc,
                tile.isClickable,
                tile.onClick,
                tile.onInfoClick,
                tile.onEndIconClick,
                isCompleted,
            )
        }

    /**
     * The three drawables are positional, so their order must follow IconTile's parameter order.
     */
    var `lambda-2`: @Composable () -> Unit = {
        IconTile(
            "Extra long text that should trigger the overflow",
            Modifier.fillMaxWidth(),
            R.drawable.ca_ic_personal_24,
            R.drawable.ic_info,
            R.drawable.ca_ic_chevron_right_24
        )
    }
}
