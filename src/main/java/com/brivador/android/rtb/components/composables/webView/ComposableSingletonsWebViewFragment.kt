/*
 * Holds two composable icon lambdas, share and open-in-browser. Each pairs a drawable with a
 * localized content description.
 */
package com.brivador.android.rtb.components.composables.webView

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.brivador.android.hammerhead.R

object ComposableSingletonsWebViewFragment {
  /**
   * Because this is a stored val, every caller reuses the same lambda instance.
   */
  internal val shareIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(R.drawable.ic_share_black_24),
      contentDescription = stringResource(R.string.share_web_page)
    )
  }

  internal val openInBrowserIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(R.drawable.ic_open_in_browser_black_24),
      contentDescription = stringResource(R.string.open_in_browser)
    )
  }
}
