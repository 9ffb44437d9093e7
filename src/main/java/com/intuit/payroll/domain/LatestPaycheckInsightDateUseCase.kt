package com.intuit.payroll.domain

import com.intuit.payroll.utils.DateTimeUtils
import javax.inject.Inject
import payroll.queries.GetTrendsPayslipsQuery

/**
 * Use Case 1: Gets formatted pay date string for insights
 * Handles date parsing and formatting
 */
class LatestPaycheckInsightDateUseCase @Inject constructor() : ITrendsPaycheckDateUseCase {
    override fun getPayDateString(node: GetTrendsPayslipsQuery.Node?): String {
        // A null node, a payDate that is not a String, or an unparsable date all end in "N/A".
        val payDate = (node?.payDate as? String)?.let { DateTimeUtils.getDate(it) }
        return DateTimeUtils.getFormattedDateString(payDate) ?: "N/A"
    }
}
