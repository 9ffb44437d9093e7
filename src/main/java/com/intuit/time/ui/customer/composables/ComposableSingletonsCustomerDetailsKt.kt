/*
 * Holds five fixed composable lambdas as fields of one object, so each is built once and the same
 * instance is reused wherever it is passed. One draws a tinted icon; the other four form two
 * title-and-icon pairs that display the copy_address and open_in_google_maps strings with the copy
 * and map drawables.
 */
package com.intuit.time.ui.customer.composables

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.intuit.time.R
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.ListItemIcon
import com.intuit.workforcecommons.compose.ListItemTitle
import com.intuit.workforcecommons.compose.color

object ComposableSingletonsCustomerDetailsKt {
  @JvmField
  val lambda_1: @Composable () -> Unit = @Composable {
    // The accessible label comes from R.string.copy, and the tint is resolved to a color through
    // color().
    Icon(
      painter = painterResource(R.drawable.ca_ic_overflow_center_24),
      contentDescription = stringResource(R.string.copy),
      tint = AppColors.iconNeutralSecondary.color(),
    )
  }

  @JvmField
  val lambda_2: @Composable () -> Unit = @Composable {
    // The 8 dp start padding separates the title from whatever precedes it; lambda_4 uses the same
    // value.
    ListItemTitle(
      title = stringResource(R.string.copy_address),
      modifier = Modifier.padding(start = 8.dp)
    )
  }

  @JvmField
  val lambda_3: @Composable () -> Unit = @Composable {
    ListItemIcon(
      icon = R.drawable.ca_ic_copy_24,
    )
  }

  @JvmField
  val lambda_4: @Composable () -> Unit = @Composable {
    ListItemTitle(
      title = stringResource(R.string.open_in_google_maps),
      modifier = Modifier.padding(start = 8.dp)
    )
  }

  @JvmField
  val lambda_5: @Composable () -> Unit = @Composable {
    ListItemIcon(
      icon = R.drawable.ca_ic_map_24,
    )
  }
}
