/*
 * Stores one shared composable lambda that renders a fifth list item's title followed by a suffix
 * string.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal object ComposableSingletons_ListComposablesKt_7 {
  public val `lambda-15`: @Composable (Composer, Int) -> Unit =
      { it: Composer, changed: Int ->
        if ((changed and 0b1011  != 0b0010) || !it.skipping) {
          ListItemTitle(title = "I'm a list item 5", titleSuffix = "Bold text")
        } else {
          it.skipToGroupEnd()
        }
      }
}
