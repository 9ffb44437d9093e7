/*
 * Filter type callback that ignores the value it is given and does nothing.
 */
package com.intuit.payroll.ui.views.composables.paycheckList

import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckFilterType

internal object PreviewFilterTypeCallbackOne : (PaycheckFilterType) -> Unit {
  override fun invoke(value: PaycheckFilterType) = Unit
}
