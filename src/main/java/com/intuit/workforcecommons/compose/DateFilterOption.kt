/*
 * Lists the seven date filter choices, each paired with the string resource id of its displayed
 * title.
 */
package com.intuit.workforcecommons.compose

import androidx.annotation.StringRes
import com.intuit.workforcecommons.R

enum class DateFilterOption(@StringRes val titleResId: Int) {
    JUST_TODAY(R.string.just_today),
    PAY_PERIOD(R.string.pay_period),
    THIS_MONTH(R.string.this_month),
    THREE_MONTHS(R.string.three_months),
    SIX_MONTHS(R.string.six_months),
    YEAR_TO_DATE(R.string.year_to_date),
    CUSTOM(R.string.custom)
}
