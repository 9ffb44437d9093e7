/*
 * Keeps six composable lambdas as fields of one object, each built once and reused wherever
 * passed. They are a back-arrow icon, two text labels whose RowScope receiver ties them to row
 * content slots, an info icon whose Modifier comes from the caller, and two section headers whose
 * LazyItemScope receiver makes them lazy-list item bodies.
 */
package com.intuit.time.ui.customer.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.with
import com.intuit.time.R
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.color

object ComposableSingletonsCustomersListKt {
  @JvmField
  val lambda_1: @Composable () -> Unit = @Composable {
    Icon(
      painter = painterResource(R.drawable.ca_ic_arrow_back_24),
      contentDescription = stringResource(R.string.back),
      tint = AppColors.textPrimary.color()
    )
  }

  @JvmField
  val lambda_2: @Composable RowScope.() -> Unit = @Composable {
    Text(
      text = stringResource(R.string.select),
      style = AppTypography.body03Demi with AppColors.uiPrimary
    )
  }

  /**
   * The caller supplies the Modifier, so it decides the icon's size, placement and any click
   * handling. The tint comes from QbdsColor rather than AppColors.
   */
  @JvmField
  val lambda_3: @Composable (Modifier) -> Unit = @Composable { modifier ->
      Icon(
        painter = painterResource(R.drawable.ic_customer_info),
        contentDescription = stringResource(R.string.content_desc_more_info_icon),
        modifier = modifier,
        tint = QbdsColor.iconSecondary.asColor()
      )
  }

  @JvmField
  val lambda_4: @Composable RowScope.() -> Unit = @Composable {
    Text(
      text = stringResource(R.string.view_details),
      style = AppTypography.body03Demi with AppColors.uiActionLink
    )
  }

  @JvmField
  val lambda_5: @Composable LazyItemScope.() -> Unit = @Composable {
    SectionHeader(
      sectionName = stringResource(R.string.recent_customers)
    )
  }

  @JvmField
  val lambda_6: @Composable LazyItemScope.() -> Unit = @Composable {
    SectionHeader(
      sectionName = stringResource(R.string.all_customers)
    )
  }
}
