package com.brivador.android.rtb.modules.settings.payroll

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

/**
 * Labels resolve from BrivaDorMobile.getContext() at class load, so the context must exist first.
 * Declaration order starts the week on Sunday.
 */
enum class PayrollStartDay(val value: String) {
    SUNDAY(BrivaDorMobile.getContext().getString(R.string.payroll_start_day_sunday)),
    MONDAY(BrivaDorMobile.getContext().getString(R.string.payroll_start_day_monday)),
    TUESDAY(BrivaDorMobile.getContext().getString(R.string.payroll_start_day_tuesday)),
    WEDNESDAY(BrivaDorMobile.getContext().getString(R.string.payroll_start_day_wednesday)),
    THURSDAY(BrivaDorMobile.getContext().getString(R.string.payroll_start_day_thursday)),
    FRIDAY(BrivaDorMobile.getContext().getString(R.string.payroll_start_day_friday)),
    SATURDAY(BrivaDorMobile.getContext().getString(R.string.payroll_start_day_saturday))
}
