package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.compose.runtime.Composable

// Shared composable lambdas: the additional info text and the two paycheck info previews.
object ComposableSingletonsPaycheckDetailsPaycheckInfo {
  internal val additionalInfoText: @Composable () -> Unit = { PaycheckDetailsPaycheckInfoAdditionalInfoText() }
  /**
   * previewWithProcessDate previews with a process date and previewWithoutProcessDate without one, so both layouts get a preview.
   */
  internal val previewWithProcessDate: @Composable () -> Unit = { PaycheckDetailsPaycheckInfoPreviewWithProcessDate() }
  internal val previewWithoutProcessDate: @Composable () -> Unit = { PaycheckDetailsPaycheckInfoPreviewWithoutProcessDate() }
}
