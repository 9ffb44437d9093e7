/*
 * Maps each paycheck filter type to the string resource id of its label, so the lookup can be
 * passed around as a function.
 */
package com.intuit.payroll.ui.views.composables.paycheckList

import com.intuit.payroll.R
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckFilterType

internal object PreviewFilterOptionLabel : (PaycheckFilterType) -> Int {
  /**
   * The when must be exhaustive, so a new filter type fails to compile until it gets a label;
   * every custom date shares one label.
   */
  override fun invoke(filterType: PaycheckFilterType): Int = when (filterType) {
    PaycheckFilterType.Today -> R.string.filter_option_today
    PaycheckFilterType.Last3Months -> R.string.filter_option_lastThreeMon
    PaycheckFilterType.Last6Months -> R.string.filter_option_lastSixMon
    PaycheckFilterType.YearToDate -> R.string.filter_option_ytd
    PaycheckFilterType.Last12Months -> R.string.filter_option_lastTwelveMon
    is PaycheckFilterType.CustomDate -> R.string.filter_option_custom
  }
}
