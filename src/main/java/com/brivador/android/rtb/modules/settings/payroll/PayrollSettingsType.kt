package com.brivador.android.rtb.modules.settings.payroll

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

/**
 * Every label is read from BrivaDorMobile.getContext() when the enum class first loads, so that context
 * must be set before any constant is touched.
 */
enum class PayrollSettingsType(val value: String) {
    none(BrivaDorMobile.getContext().getString(R.string.payroll_frequency_none)),
    weekly(BrivaDorMobile.getContext().getString(R.string.payroll_frequency_weekly)),
    biweekly(BrivaDorMobile.getContext().getString(R.string.payroll_frequency_biweekly)),
    semimonthly(BrivaDorMobile.getContext().getString(R.string.payroll_frequency_semiweekly)),
    quadweekly(BrivaDorMobile.getContext().getString(R.string.payroll_frequency_quad_weekly)),
    monthly(BrivaDorMobile.getContext().getString(R.string.payroll_frequency_montly)),
    custom(BrivaDorMobile.getContext().getString(R.string.payroll_frequency_custom));

    companion object {
        private val map = values().associateBy(PayrollSettingsType::name)
        /**
         * Matches on the constant name such as "weekly", not the localized value; any unknown name
         * falls back to none.
         */
        fun fromString(type: String) = map[type] ?: none
    }
}
