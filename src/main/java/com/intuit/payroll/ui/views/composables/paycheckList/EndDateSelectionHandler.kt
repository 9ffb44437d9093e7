package com.intuit.payroll.ui.views.composables.paycheckList

import androidx.compose.runtime.MutableState

import kotlinx.datetime.LocalDate

/**
 * A date equal to or earlier than the start date is dropped without feedback, so end stays
 * strictly later.
 */
internal class EndDateSelectionHandler(
  private val currentStartDateDelegate: MutableState<LocalDate>,
  private val currentEndDateDelegate: MutableState<LocalDate>
) : (LocalDate) -> Unit {
  override fun invoke(selectedDate: LocalDate) {
    // The end date is only accepted if it lies after the current start date
    if (selectedDate > currentStartDateDelegate.value) {
      currentEndDateDelegate.value = selectedDate
    }
  }
}
