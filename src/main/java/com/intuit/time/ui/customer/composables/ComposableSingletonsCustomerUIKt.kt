package com.intuit.time.ui.customer.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.intuit.qbdsandroid.compose.with
import com.intuit.time.R
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.ListItemTitle
import com.intuit.workforcecommons.compose.color

object ComposableSingletonsCustomerUIKt {
  @JvmField
  val lambda_1: @Composable () -> Unit = @Composable {
    // The infix `with` merges the body03Medium style and the textPrimary color into the single
    // titleStyle argument.
    ListItemTitle(
      title = stringResource(R.string.customer),
      titleStyle = AppTypography.body03Medium with AppColors.textPrimary.color()
    )
  }
}
