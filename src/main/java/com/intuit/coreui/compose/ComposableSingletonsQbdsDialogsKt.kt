/*
 * Holds a composable lambda that shows a QbdsAlertDialog with a title, a message and three more
 * strings: primary, secondary and destructive.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

public object ComposableSingletonsQbdsDialogsKt {
  internal var lambda_1: @Composable () -> Unit = {
    QbdsAlertDialog("Dialog title", "Here is a nice Jetpack Compose dialog", "primary", "secondary", "destructive")
  }
}
