/*
 * Stores one shared composable lambda that renders a list-item title long enough to need wrapping,
 * followed by a suffix.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal object ComposableSingletons_ListComposablesKt_3 {
  public val `lambda-11`: @Composable (Composer, Int) -> Unit =
      { it: Composer, changed: Int ->
        if ((changed and 0b1011  != 0b0010) || !it.skipping) {
          ListItemTitle(
            title = "I'm a list item 4, And I'm going very far to the right so far in fact that I should wrap",
            titleSuffix = "Bold text"
          )
        } else {
          it.skipToGroupEnd()
        }
      }
}
