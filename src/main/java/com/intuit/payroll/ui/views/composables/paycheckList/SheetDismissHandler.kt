/*
 * Reports the sheet as dismissed only if it is no longer visible, whatever error is passed in.
 */
package com.intuit.payroll.ui.views.composables.paycheckList

import androidx.compose.material3.SheetState

internal class SheetDismissHandler(
  private val sheetState: SheetState,
  private val onSheetDismissed: () -> Unit
) : (Throwable?) -> Unit {
  override fun invoke(error: Throwable?) {
    if (!sheetState.isVisible) {
      onSheetDismissed()
    }
  }
}
