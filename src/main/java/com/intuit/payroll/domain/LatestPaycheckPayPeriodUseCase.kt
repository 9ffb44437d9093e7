/*
 * Turns the pay period's begin and end dates into a single "start - end" label built from
 * month-and-day strings.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.utils.DateTimeUtils
import com.intuit.workforcecommons.extensions.safeLet
import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

/**
 * Use Case 5: Gets formatted date range string
 * Combines start and end dates into a readable format
 */
class LatestPaycheckPayPeriodUseCase @Inject constructor() : IPaycheckPayPeriodUseCase {
    override fun getDateRangeString(node: GetPaySlipDetailsQuery.Node): String {
        val startDate = (node.payPeriod.beginDate as? String)?.let { DateTimeUtils.getDate(it) }
        val endDate = (node.payPeriod.endDate as? String)?.let { DateTimeUtils.getDate(it) }

        // safeLet runs the block only when both month-and-day strings are non-null; if either side
        // is missing or does not format, the whole range becomes "N/A" and no half range is shown.
        return safeLet(
            DateTimeUtils.getMonthAndDayString(startDate),
            DateTimeUtils.getMonthAndDayString(endDate)
        ) { start, end ->
            "$start - $end"
        } ?: "N/A"
    }
}
