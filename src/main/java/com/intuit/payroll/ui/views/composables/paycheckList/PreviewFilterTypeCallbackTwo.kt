/*
 * A second filter type callback that also ignores its value and does nothing.
 */
package com.intuit.payroll.ui.views.composables.paycheckList

import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckFilterType

internal object PreviewFilterTypeCallbackTwo : (PaycheckFilterType) -> Unit {
  override fun invoke(value: PaycheckFilterType) = Unit
}
