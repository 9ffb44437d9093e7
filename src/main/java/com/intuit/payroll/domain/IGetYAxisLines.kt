package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.BarChartDataEntry

/**
 * @suppress
 */
interface IGetYAxisLines {
    /**
     * @suppress
     */
    fun getYAxisLines(data: List<BarChartDataEntry>): Map<String, Double>

    /**
     * @suppress
     */
    fun getYAxisLinesForLoadingState(): Map<String, Double>
}
