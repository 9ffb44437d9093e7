/*
 * Stores one shared composable lambda that renders a subtitle long enough that it may wrap.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal object ComposableSingletons_ListComposablesKt_4 {
  public val `lambda-12`: @Composable (Composer, Int) -> Unit =
      { it: Composer, changed: Int ->
        if ((changed and 0b1011  != 0b0010) || !it.skipping) {
          ListItemSubtitle(subtitle = "I'm a subtitle that also might want to wrap")
        } else {
          it.skipToGroupEnd()
        }
      }
}
