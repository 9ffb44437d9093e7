/*
 * Builds the bar chart model for the trends chart in three states: real data, empty and loading.
 * Real data goes through the injected month consolidation first. The consolidated entries are then
 * passed to both the y-axis helper and the max-value helper, so both work on monthly totals rather
 * than single pay slips. The empty and loading states use six month labels with placeholder bars,
 * no y-axis lines and markers turned off.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.R
import com.intuit.payroll.ui.models.BarChartConstants
import com.intuit.payroll.ui.models.BarChartData
import com.intuit.payroll.ui.models.BarChartDataEntry
import com.intuit.payroll.utils.DateTimeUtils.getPastMonthsSinceStartDate
import com.intuit.workforcecommons.extensions.current
import kotlin.random.Random
import javax.inject.Inject
import kotlinx.datetime.LocalDate
import payroll.queries.GetTrendsPayslipsQuery

@Suppress("MagicNumber")
class TrendsChartUseCases @Inject constructor(
    private val yAxisLinesUseCase: IGetYAxisLines,
    private val getMaxValueUseCase: IGetMaxValue,
    private val dataByMonthUseCase: IGetConsolidatedDataPointsByMonth
) : ITrendsChartUseCases {

    override fun getTrendsChartFormattedData(edges: List<GetTrendsPayslipsQuery.Edge?>): BarChartData {
        val formattedData = dataByMonthUseCase.getConsolidatedDataPointsByMonth(edges)
        val yAxisLines = yAxisLinesUseCase.getYAxisLines(formattedData)
        // Null when the consolidated list is empty; the chart then falls back to 0.0 as its
        // maximum.
        val maxValue = getMaxValueUseCase.getMaxValue(formattedData)

        return BarChartData(
            entries = formattedData,
            yAxisLines = yAxisLines,
            maxValue = maxValue ?: 0.0,
            shouldShowMarkers = true,
            isLoadingOrEmptyState = false
        )
    }

    override fun getEmptyStateData(): BarChartData {
        // Every bar gets the same 25.0 height. Indices are assigned after reversing, so index 0
        // goes to the last label the date helper returned.
        val chartData = LocalDate.current().getPastMonthsSinceStartDate(6)
            .reversed()
            .mapIndexed { index, xAxisLabel ->
                BarChartDataEntry(
                    index = index,
                    value = 25.0,
                    axisLabel = xAxisLabel,
                    barColor = R.color.trendsChartEmptyStateBarColor
                )
            }
        return BarChartData(
            entries = chartData,
            yAxisLines = mapOf(),
            maxValue = BarChartConstants.TRENDS_EMPTY_STATE_MAX_VALUE,
            shouldShowMarkers = false,
            isLoadingOrEmptyState = true
        )
    }

    override fun getLoadingStateData(): BarChartData {
        // Bar heights are random between the two loading constants, so each call yields a
        // different shape. Random.nextDouble requires the min constant to be below the max.
        val chartData = LocalDate.current().getPastMonthsSinceStartDate(6)
            .reversed()
            .mapIndexed { index, xAxisLabel ->
                BarChartDataEntry(
                    index = index,
                    value = Random.nextDouble(BarChartConstants.TRENDS_LOADING_STATE_MIN_VALUE, BarChartConstants.TRENDS_LOADING_STATE_MAX_VALUE),
                    axisLabel = xAxisLabel,
                    barColor = R.color.trendsChartEmptyStateBarColor
                )
            }
        return BarChartData(
            entries = chartData,
            yAxisLines = mapOf(),
            maxValue = BarChartConstants.TRENDS_LOADING_STATE_MAX_VALUE,
            shouldShowMarkers = false,
            isLoadingOrEmptyState = true
        )
    }
}
