/*
 * Builds the accessibility description of a time-off balance, using the same sign rule as
 * GetCategoryValueUseCase but a longer localized template.
 */
package com.intuit.payroll.domain

import android.content.Context

import com.intuit.payroll.R
import com.intuit.workforcecommons.extensions.formatTo2DecimalsIfNeeded

import javax.inject.Inject

import payroll.queries.GetTimeOffQuery.TimeOffPolicy

class GetCategoryContentDescriptionValueUseCase @Inject constructor() :
    IGetCategoryContentDescriptionValueUseCase {

    override fun getValue(context: Context, timeOffPolicy: TimeOffPolicy): String {
        return if (timeOffPolicy.isUnlimitedPTO()) {
            context.getString(R.string.time_off_unlimited_hours)
        } else {
            val timeInHours = timeOffPolicy.timeBalance.currentBalance.timeInHours
            // When isNegativeBalance() is true the stored hours are negated, so 8.0 reads as -8.0;
            // zero is not negated, so it never turns into -0.0.
            val displayBalance = if (timeOffPolicy.isNegativeBalance() && timeInHours != 0.0) -timeInHours else timeInHours
            context.getString(R.string.time_off_row_content_desc, displayBalance.formatTo2DecimalsIfNeeded())
        }
    }
}
