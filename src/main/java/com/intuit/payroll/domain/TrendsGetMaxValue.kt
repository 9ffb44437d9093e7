/*
 * Returns the largest entry value, treating null values as 0 when comparing, and returns null for
 * an empty list.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.BarChartDataEntry
import javax.inject.Inject

class TrendsGetMaxValue @Inject constructor() : IGetMaxValue {

    override fun getMaxValue(data: List<BarChartDataEntry>): Double? =
        data.maxByOrNull { model -> model.value ?: 0.0 }?.value
}
