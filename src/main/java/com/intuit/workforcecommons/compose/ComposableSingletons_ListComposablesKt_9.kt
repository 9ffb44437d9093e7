/*
 * Stores one shared composable lambda that draws the ca_ic_chevron_right_24 drawable as a
 * list-item icon, tinted with a color built from AppColors.iconNeutralSecondary.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.intuit.qbdsandroid.R

internal object ComposableSingletons_ListComposablesKt_9 {
  public val `lambda-17`: @Composable (Composer, Int) -> Unit =
      { it: Composer, changed: Int ->
        if ((changed and 0b1011  != 0b0010) || !it.skipping) {
          ListItemIcon(
            icon = R.drawable.ca_ic_chevron_right_24,
            tint = color(AppColors.iconNeutralSecondary)
          )
        } else {
          it.skipToGroupEnd()
        }
      }
}
