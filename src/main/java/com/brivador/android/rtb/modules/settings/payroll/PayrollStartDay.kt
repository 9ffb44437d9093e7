package com.brivador.android.rtb.modules.settings.payroll

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

/**
 * Labels resolve from BrivaDorMobile.context at class load, so the context must exist first.
 * Declaration order starts the week on Sunday.
 */
enum class PayrollStartDay(val value: String) {
    SUNDAY(BrivaDorMobile.context.getString(R.string.payroll_start_day_sunday)),
    MONDAY(BrivaDorMobile.context.getString(R.string.payroll_start_day_monday)),
    TUESDAY(BrivaDorMobile.context.getString(R.string.payroll_start_day_tuesday)),
    WEDNESDAY(BrivaDorMobile.context.getString(R.string.payroll_start_day_wednesday)),
    THURSDAY(BrivaDorMobile.context.getString(R.string.payroll_start_day_thursday)),
    FRIDAY(BrivaDorMobile.context.getString(R.string.payroll_start_day_friday)),
    SATURDAY(BrivaDorMobile.context.getString(R.string.payroll_start_day_saturday))
}
