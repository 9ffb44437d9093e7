/*
 * Holds four composable lambdas as shared singletons: two list titles showing the start-time and
 * end-time strings, and two RowScope labels showing cancel and save text. Each is created once by
 * composableLambdaInstance with its own fixed key, so every caller reuses the same instance.
 */
package com.brivador.android.rtb.modules.modifyClockout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.ListItemTitle
import com.intuit.workforcecommons.compose.color
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.compose.resourceString

/**
 * Needed because every composableLambdaInstance result is cast to a plain Function2 or Function3
 * type.
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsClockoutBottomsheetComposeKt {
  internal val `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(
      2033188269, false) { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      ListItemTitle(text = stringResource(R.string.start_time_sentence_case), style = AppTypography.body02Demi)
    }
  } as Function2<Composer, Int, Unit>

  internal val `lambda-2`: Function2<Composer, Int, Unit> = composableLambdaInstance(
      1740802444, false) { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // Same style as the start-time title; only the string differs.
      ListItemTitle(text = stringResource(R.string.end_time_sentence_case), style = AppTypography.body02Demi)
    }
  } as Function2<Composer, Int, Unit>

  internal val `lambda-3`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      -711997057, false) { rowScope: RowScope, composer: Composer, changed: Int ->
    if ((changed and 0x51) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // The cancel string comes from com.intuit.payroll.R, while the other three strings come from
      // the hammerhead R.
      Text(text = resourceString(com.intuit.payroll.R.string.cancel),
          modifier = Modifier.padding(8.dp),
          color = color(AppColors.buttonStandardPrimaryBgActive),
          style = AppTypography.body02Demi)
    }
  } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-4`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      -1971637770, false) { rowScope: RowScope, composer: Composer, changed: Int ->
    if ((changed and 0x51) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // Padding, color and style match the cancel label; only the text differs.
      Text(text = resourceString(R.string.save),
          modifier = Modifier.padding(8.dp),
          color = color(AppColors.buttonStandardPrimaryBgActive),
          style = AppTypography.body02Demi)
    }
  } as Function3<RowScope, Composer, Int, Unit>
}
