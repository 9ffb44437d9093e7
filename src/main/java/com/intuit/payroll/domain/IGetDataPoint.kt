package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.BarChartDataEntry
import payroll.queries.GetTrendsPayslipsQuery.Node

/**
 * @suppress
 */
interface IGetDataPoint {
    /**
     * @suppress
     */
    fun getTrendsDataPoint(index: Int, node: Node?): BarChartDataEntry?
}
