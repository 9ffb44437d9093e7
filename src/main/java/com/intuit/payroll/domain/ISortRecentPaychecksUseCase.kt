package com.intuit.payroll.domain

import payroll.queries.GetTrendsPayslipsQuery.Edge
import payroll.queries.GetTrendsPayslipsQuery.Node

/**
 * @suppress
 */
interface ISortRecentPaychecksUseCase {
    /**
     * @suppress
     */
    fun getMostRecentPaycheck(latestPaycheckId: String, edges: List<Edge?>?): Node?
}
