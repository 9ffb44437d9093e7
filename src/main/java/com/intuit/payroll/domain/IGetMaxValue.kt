package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.BarChartDataEntry

/**
 * @suppress
 */
interface IGetMaxValue {
    /**
     * @suppress
     */
    fun getMaxValue(data: List<BarChartDataEntry>): Double?
}
