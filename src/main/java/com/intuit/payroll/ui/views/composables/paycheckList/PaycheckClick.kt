/*
 * Binds one paycheck to a click callback, so a no-argument click handler can forward that exact
 * paycheck.
 */
package com.intuit.payroll.ui.views.composables.paycheckList

import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckListItem

internal class PaycheckClick(
  private val onPaycheckClick: (PaycheckListItem) -> Unit,
  private val paycheck: PaycheckListItem
) : () -> Unit {
  override fun invoke() {
    onPaycheckClick(paycheck)
  }
}
