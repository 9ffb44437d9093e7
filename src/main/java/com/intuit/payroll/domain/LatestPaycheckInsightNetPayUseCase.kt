package com.intuit.payroll.domain

import com.intuit.workforcecommons.extensions.formatAsDollarValue
import javax.inject.Inject
import payroll.queries.GetTrendsPayslipsQuery

/**
 * Use Case 4: Gets formatted net pay string for insights
 * Handles amount parsing and formatting
 */
class LatestPaycheckInsightNetPayUseCase @Inject constructor() : ITrendsPaycheckNetPayUseCase {
    override fun getNetPayString(node: GetTrendsPayslipsQuery.Node?): String {
        // A netPay that is missing, not a String, or unparsable is shown as "N/A".
        val netPayVal = (node?.netPay as? String)?.toDoubleOrNull()
        return netPayVal?.formatAsDollarValue() ?: "N/A"
    }

    override fun getRawNetPayValue(node: GetTrendsPayslipsQuery.Node?): Double {
        // Parses the same way, but falls back to 0.0, so missing pay reads as zero.
        return (node?.netPay as? String)?.toDoubleOrNull() ?: 0.0
    }
}
