/*
 * Suspends until the given sheet state has finished hiding its bottom sheet.
 */
package com.intuit.payroll.ui.views.composables.paycheckList

import androidx.compose.material3.SheetState

internal suspend fun hideSheet(sheetState: SheetState) {
  sheetState.hide()
}
