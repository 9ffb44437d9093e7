package com.intuit.payroll.domain

import payroll.queries.GetTrendsPayslipsQuery.Node

/**
 * @suppress
 */
interface ITrendsPaycheckNetPayUseCase {
    /**
     * @suppress
     */
    fun getNetPayString(node: Node?): String
    /**
     * @suppress
     */
    fun getRawNetPayValue(node: Node?): Double
}
