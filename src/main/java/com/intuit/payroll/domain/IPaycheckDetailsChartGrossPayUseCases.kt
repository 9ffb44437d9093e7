/*
 * Contract returning gross pay for a paycheck node, with a flag choosing year-to-date.
 */
package com.intuit.payroll.domain

import payroll.queries.GetPaySlipDetailsQuery.Node

interface IPaycheckDetailsChartGrossPayUseCases {
    /**
     * @suppress
     */
    fun getGrossPay(node: Node, calculateYtd: Boolean): Double
}
