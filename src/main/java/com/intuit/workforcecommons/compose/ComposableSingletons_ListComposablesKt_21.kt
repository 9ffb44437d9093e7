/*
 * Stores one shared composable lambda that renders a fixed title for a fourth list item.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal object ComposableSingletons_ListComposablesKt_21 {
  public val `lambda-9`: @Composable (Composer, Int) -> Unit =
      { it: Composer, changed: Int ->
        if ((changed and 0b1011  != 0b0010) || !it.skipping) {
          ListItemTitle(title = "I'm a list item 4")
        } else {
          it.skipToGroupEnd()
        }
      }
}
