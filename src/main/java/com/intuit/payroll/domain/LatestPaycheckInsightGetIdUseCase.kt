package com.intuit.payroll.domain

import javax.inject.Inject
import payroll.queries.GetTrendsPayslipsQuery

/**
 * Use Case 3: Gets paycheck ID for insights
 */
class LatestPaycheckInsightGetIdUseCase @Inject constructor() : ITrendsPaycheckIdUseCase {
    override fun getPaycheckId(node: GetTrendsPayslipsQuery.Node?): String {
        // A null node yields the placeholder id "0" rather than an empty string.
        return node?.id ?: "0"
    }
}
