package com.intuit.payroll.domain

import payroll.queries.GetTrendsPayslipsQuery.Node

/**
 * @suppress
 */
internal interface ITrendsPaycheckDateUseCase {
    /**
     * @suppress
     */
    fun getPayDateString(node: Node): String
}
