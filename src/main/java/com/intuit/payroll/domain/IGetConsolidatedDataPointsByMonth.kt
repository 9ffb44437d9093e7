package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.BarChartDataEntry
import payroll.queries.GetTrendsPayslipsQuery.Edge

/**
 * @suppress
 */
interface IGetConsolidatedDataPointsByMonth {
    /**
     * @suppress
     */
    fun getConsolidatedDataPointsByMonth(edges: List<Edge?>): List<BarChartDataEntry>
}
