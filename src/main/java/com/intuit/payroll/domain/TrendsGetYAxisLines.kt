/*
 * Derives labelled horizontal guide lines from the data's maximum, or returns a fixed set for the
 * loading state.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.BarChartDataEntry
import javax.inject.Inject

class TrendsGetYAxisLines @Inject constructor(
    private val getMaxValueUseCase: IGetMaxValue
) : IGetYAxisLines {

    @Suppress("MagicNumber")
    override fun getYAxisLines(data: List<BarChartDataEntry>): Map<String, Double> {
        val yAxisLines = mutableMapOf<String, Double>()
        // No lines are added when the max is null. Labels use Double's text form: a max of 2000.0
        // gives "$0", "$1000.0" and "$2000.0". A max of 0.0 makes the middle and top lines share
        // the key "$0.0", leaving two entries.
        getMaxValueUseCase.getMaxValue(data)?.let { maxY: Double ->
            val middleLineValue = maxY / 2
            yAxisLines["$0"] = 0.0
            yAxisLines["$$middleLineValue"] = middleLineValue
            yAxisLines["$$maxY"] = maxY
        }
        return yAxisLines
    }

    @Suppress("MagicNumber")
    override fun getYAxisLinesForLoadingState(): Map<String, Double> {
        val yAxisLines = mutableMapOf<String, Double>()
        yAxisLines["$0"] = 0.0
        yAxisLines["$1500"] = 1500.0
        yAxisLines["$3500"] = 3500.0
        return yAxisLines
    }
}
