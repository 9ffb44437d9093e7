package com.intuit.payroll.domain

import com.intuit.workforcecommons.extensions.formatTo2DecimalsIfNeeded
import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

/**
 * Use Case 2: Gets formatted hours worked string
 * Calculates total hours from compensations
 */
class LatestPaycheckHoursWorkedUseCase @Inject constructor() : IPaycheckHoursWorkedUseCase {
    /**
     * Null hours count as zero. An empty list or a zero sum returns "-". Otherwise, 8.0 plus 4.5
     * gives 12.5 before formatting.
     */
    override fun getHoursWorkedString(node: GetPaySlipDetailsQuery.Node): String {
        var totalHours = 0.0
        node.compensations.forEach { compensation ->
            totalHours += compensation.calculatedCompensationDetail.hours ?: 0.0
        }

        if (totalHours == 0.0) {
            return "-" // we return hyphen instead of 0.0
        }

        return totalHours.formatTo2DecimalsIfNeeded()
    }
}
