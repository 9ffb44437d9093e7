package com.intuit.payroll.domain

import payroll.queries.GetTrendsPayslipsQuery.Node

/**
 * @suppress
 */
interface ITrendsPaycheckDateUseCase {
    /**
     * @suppress
     */
    fun getPayDateString(node: Node?): String
}
