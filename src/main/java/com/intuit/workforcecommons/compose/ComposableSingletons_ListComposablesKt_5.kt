/*
 * Stores one shared composable lambda that draws the clock drawable as a list-item icon.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.intuit.qbdsandroid.R

internal object ComposableSingletons_ListComposablesKt_5 {
  public val `lambda-13`: @Composable (Composer, Int) -> Unit =
      { it: Composer, changed: Int ->
        if ((changed and 0b1011  != 0b0010) || !it.skipping) {
          ListItemIcon(icon = R.drawable.ic_clock_black_24dp)
        } else {
          it.skipToGroupEnd()
        }
      }
}
