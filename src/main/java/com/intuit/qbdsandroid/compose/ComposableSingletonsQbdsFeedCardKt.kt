/*
 * Keeps one reusable composable lambda that draws an Icon from a drawable resource, with its
 * content description read from a string resource.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.intuit.qbdsandroid.R

internal object ComposableSingletonsQbdsFeedCardKt {
  @JvmField
  public val lambda_1: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ca_ic_overflow_center_24),
        contentDescription = stringResource(id = R.string.ca_ic_menu_24),
      )
  }
}
