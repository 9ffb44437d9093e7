/*
 * Stores one shared composable lambda that renders a fixed list-item subtitle string.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal object ComposableSingletons_ListComposablesKt_20 {
  public val `lambda-8`: @Composable (Composer, Int) -> Unit =
      { it: Composer, changed: Int ->
        if ((changed and 0b1011  != 0b0010) || !it.skipping) {
          ListItemSubtitle(subtitle = "and I'm it's subtitle 3")
        } else {
          it.skipToGroupEnd()
        }
      }
}
