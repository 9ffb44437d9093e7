/*
 * Contract giving a paycheck node's net pay and its percent of gross, each optionally
 * year-to-date.
 */
package com.intuit.payroll.domain

import payroll.queries.GetPaySlipDetailsQuery.Node

interface IPaycheckDetailsChartNetPayUseCases {
    /**
     * @suppress
     */
    fun getNetPay(node: Node, calculateYtd: Boolean): Double

    /**
     * @suppress
     */
    fun getAsPercentOfGross(node: Node, calculateYtd: Boolean): Float
}
