package com.intuit.payroll.domain

import payroll.queries.GetTrendsPayslipsQuery.Node

/**
 * @suppress
 */
interface ITrendsPaycheckIdUseCase {
    /**
     * @suppress
     */
    fun getPaycheckId(node: Node?): String
}
