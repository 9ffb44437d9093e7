/*
 * Binds one sort category to the toggle callback; invoking it forwards that category and returns
 * true to mark the event handled.
 */
package com.intuit.payroll.ui.views.composables.paycheckList

import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortCategoryType

internal class SortCategoryToggle(
  private val onSortToggle: (PaycheckSortCategoryType) -> Unit,
  private val sortCategory: PaycheckSortCategoryType
) : () -> Boolean {
  override fun invoke(): Boolean {
    onSortToggle(sortCategory)
    return true
  }
}
