package com.intuit.payroll.domain

import payroll.queries.GetTrendsPayslipsQuery.Node

/**
 * @suppress
 */
internal interface ITrendsPaycheckIdUseCase {
    /**
     * @suppress
     */
    fun getPaycheckId(node: Node): String
}
