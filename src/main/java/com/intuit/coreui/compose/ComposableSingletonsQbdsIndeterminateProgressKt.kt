/*
 * Holds a composable lambda that draws a QbdsIndeterminateProgress sized to a 120dp square,
 * passing 12.dp as its second argument.
 */
package com.intuit.coreui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.QbdsIndeterminateProgress

public object `ComposableSingletons$QbdsIndeterminateProgressKt` {
  internal var lambda_1: @Composable () -> Unit = {
    QbdsIndeterminateProgress(Modifier.size(120.dp), 12.dp)
  }
}
