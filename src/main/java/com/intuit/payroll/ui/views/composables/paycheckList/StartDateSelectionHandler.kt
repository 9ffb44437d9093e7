package com.intuit.payroll.ui.views.composables.paycheckList

import androidx.compose.runtime.MutableState

import kotlinx.datetime.LocalDate

/**
 * A date equal to or later than the end date is dropped without feedback, so start stays strictly
 * earlier.
 */
internal class StartDateSelectionHandler(
  private val currentEndDateDelegate: MutableState<LocalDate>,
  private val currentStartDateDelegate: MutableState<LocalDate>
) : (LocalDate) -> Unit {
  override fun invoke(selectedDate: LocalDate) {
    // The start date is only accepted if it lies before the current end date
    if (selectedDate < currentEndDateDelegate.value) {
      currentStartDateDelegate.value = selectedDate
    }
  }
}
