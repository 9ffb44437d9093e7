package com.intuit.payroll.domain

import com.intuit.payroll.utils.DateTimeUtils
import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

/**
 * Use Case 1: Gets formatted pay date string
 * Handles date parsing and formatting
 */
class LatestPaycheckDateUseCase @Inject constructor() : IPaycheckDateUseCase {
    /**
     * A payDate that is not a String, or that the date utilities cannot turn into a formatted
     * result, falls back to "N/A".
     */
    override fun getPayDateString(node: GetPaySlipDetailsQuery.Node): String {
        val payDate = (node.payDate as? String)?.let { DateTimeUtils.getDate(it) }
        return DateTimeUtils.getFormattedDateString(payDate) ?: "N/A"
    }
}
