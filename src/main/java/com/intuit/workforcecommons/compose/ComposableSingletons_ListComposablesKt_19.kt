/*
 * Keeps one composable lambda in an object field, so every caller shares a single instance that
 * renders a fixed list-item title.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal object ComposableSingletons_ListComposablesKt_19 {
  public val `lambda-7`: @Composable (Composer, Int) -> Unit =
      { it: Composer, changed: Int ->
        if ((changed and 0b1011  != 0b0010) || !it.skipping) {
          ListItemTitle(title = "I'm a list item 3")
        } else {
          it.skipToGroupEnd()
        }
      }
}
