/*
 * Fixed set of time-off categories, each carrying a string resource id for its readable name.
 */
package com.intuit.payroll.ui.models

import com.intuit.payroll.R

/**
 * Represents PTO categories
 */
enum class TimeOffCategory(val readableName: Int) {
    PAID_TIME_OFF(R.string.time_off_category_paid),
    UNPAID_TIME_OFF(R.string.time_off_category_unpaid),
    SICK(R.string.time_off_category_sick),
    VACATION(R.string.time_off_category_vacation),
    BANKED_OVERTIME(R.string.time_off_category_banked_overtime),
    /**
     * UNSPECIFIED is the sixth of six values, ordinal 5.
     */
    UNSPECIFIED(R.string.time_off_category_unspecified)
}
