package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.BarChartData
import payroll.queries.GetTrendsPayslipsQuery.Edge

/**
 * @suppress
 */
interface ITrendsChartUseCases {
    /**
     * @suppress
     */
    fun getTrendsChartFormattedData(edges: List<Edge?>): BarChartData
    /**
     * @suppress
     */
    fun getLoadingStateData(): BarChartData
    /**
     * @suppress
     */
    fun getEmptyStateData(): BarChartData
}
