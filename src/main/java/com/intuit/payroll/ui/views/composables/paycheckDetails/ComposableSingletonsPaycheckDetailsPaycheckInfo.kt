package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.compose.runtime.Composable

// Shared composable lambdas: the additional info text and the two paycheck info previews.
object ComposableSingletonsPaycheckDetailsPaycheckInfo {
  internal val lambda_1: @Composable () -> Unit = { PaycheckDetailsPaycheckInfoLambda1() }
  /**
   * lambda_2 previews with a process date and lambda_3 without one, so both layouts get a preview.
   */
  internal val lambda_2: @Composable () -> Unit = { PaycheckDetailsPaycheckInfoLambda2() }
  internal val lambda_3: @Composable () -> Unit = { PaycheckDetailsPaycheckInfoLambda3() }
}
