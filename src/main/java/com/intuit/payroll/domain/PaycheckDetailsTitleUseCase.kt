/*
 * Builds the paycheck details title from the pay period's start and end dates, choosing how much
 * of each date to repeat. It also wraps that title in a localized string for accessibility. Both
 * dates are parsed from the node's toString values and must be ISO dates.
 */
package com.intuit.payroll.domain

import android.content.Context
import com.intuit.payroll.R
import com.intuit.workforcecommons.extensions.toFormat
import javax.inject.Inject
import kotlinx.datetime.LocalDate
import payroll.queries.GetPaySlipDetailsQuery

class PaycheckDetailsTitleUseCase @Inject constructor() : IPaycheckDetailsTitleUseCase {
    override fun getTitle(node: GetPaySlipDetailsQuery.Node, context: Context): String {
        val startDate =
            LocalDate.parse(node.payPeriod.beginDate.toString())
        val endDate =
            LocalDate.parse(node.payPeriod.endDate.toString())

        val theyAreMonthFromSameYear = startDate.month == endDate.month
        val theyAreFromDifferentYears = startDate.year != endDate.year
        val theyAreSameDay = startDate.dayOfMonth == endDate.dayOfMonth

        // The year check comes first, so the month checks only apply within one year. Dec 28, 2023
        // to Jan 3, 2024 shows both full dates, and Mar 1 to Mar 15, 2024 shows "Mar 1 - 15,
        // 2024".
        return when {
            theyAreFromDifferentYears ->
                "${startDate.toFormat("MMM d, yyyy")} - ${endDate.toFormat("MMM d, yyyy")}"
            theyAreMonthFromSameYear && theyAreSameDay ->
                startDate.toFormat("MMM d, yyyy")
            theyAreMonthFromSameYear ->
                "${startDate.toFormat("MMM d")} - ${endDate.toFormat("d, yyyy")}"
            else ->
                "${startDate.toFormat("MMM d")} - ${endDate.toFormat("MMM d, yyyy")}"
        }
    }

    override fun getTitleForAccessibility(node: GetPaySlipDetailsQuery.Node, context: Context): String {
        return context.getString(R.string.paycheck_detail_title_accessibility, getTitle(node, context))
    }
}
