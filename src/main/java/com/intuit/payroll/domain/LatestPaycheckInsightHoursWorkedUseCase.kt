package com.intuit.payroll.domain

import com.intuit.workforcecommons.extensions.formatTo2DecimalsIfNeeded
import javax.inject.Inject
import payroll.queries.GetTrendsPayslipsQuery

/**
 * Use Case 2: Gets formatted hours worked string for insights
 * Calculates total hours from compensations
 */
class LatestPaycheckInsightHoursWorkedUseCase @Inject constructor() : ITrendsPaycheckHoursWorkedUseCase {
    override fun getHoursWorkedString(node: GetTrendsPayslipsQuery.Node?): String {
        // Null when the node or its compensations are null; null hours count as zero.
        val totalHours = node?.compensations?.sumOf { comp -> comp.calculatedCompensationDetail.hours ?: 0.0 }

        return if (totalHours == 0.0) {
            "-" // we return hyphen instead of 0.0
        } else {
            // Only a null total reaches this fallback, so missing data also shows "-".
            totalHours?.formatTo2DecimalsIfNeeded() ?: "-"
        }
    }
}
