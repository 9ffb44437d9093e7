/*
 * Formats a time-off balance as short row text: the localized unlimited word, or the hours
 * followed by an h suffix.
 */
package com.intuit.payroll.domain

import android.content.Context

import com.intuit.payroll.R
import com.intuit.workforcecommons.extensions.formatTo2DecimalsIfNeeded

import javax.inject.Inject

import payroll.queries.GetTimeOffQuery.TimeOffPolicy

class GetCategoryValueUseCase @Inject constructor() : IGetCategoryValueUseCase {

    override fun getValue(context: Context, timeOffPolicy: TimeOffPolicy): String {
        return if (timeOffPolicy.isUnlimitedPTO()) {
            context.getString(R.string.unlimited)
        } else {
            val timeInHours = timeOffPolicy.timeBalance.currentBalance.timeInHours
            // Same sign rule as the content description: a negative-flagged 8.0 hours shows as
            // -8.0 before formatting, while zero is not negated.
            val displayBalance = if (timeOffPolicy.isNegativeBalance() && timeInHours != 0.0) -timeInHours else timeInHours
            val formattedBalance = displayBalance.formatTo2DecimalsIfNeeded()
            "${formattedBalance}h"
        }
    }
}
