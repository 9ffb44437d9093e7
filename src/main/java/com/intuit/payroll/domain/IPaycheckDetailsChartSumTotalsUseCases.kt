/*
 * Contract computing a summed total for a paycheck node, that total's percent of gross, and its
 * breakdown items, each optionally over year-to-date figures.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.YTDChartCategoryItem
import payroll.queries.GetPaySlipDetailsQuery.Node

interface IPaycheckDetailsChartSumTotalsUseCases {
    /**
     * @suppress
     */
    fun calculateSumTotals(node: Node, calculateYtd: Boolean): Double
    /**
     * @suppress
     */
    fun getAsPercentOfGross(node: Node, calculateYtd: Boolean): Float
    /**
     * @suppress
     */
    fun getBreakdownItems(node: Node, calculateYtd: Boolean): List<YTDChartCategoryItem>
}
