/*
 * Uses each paycheck's id as its lazy-list key, and Compose requires such keys to be unique.
 */
package com.intuit.payroll.ui.views.composables.paycheckList

import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckListItem

internal object PaycheckListItemKey : (PaycheckListItem) -> Any {
  override fun invoke(paycheck: PaycheckListItem): Any = paycheck.id
}
