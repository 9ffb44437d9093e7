/*
 * Turns pay slip edges into one bar per month for the twelve month labels from the date helper.
 * Each bar holds the summed net pay for its month.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.R
import com.intuit.payroll.ui.models.BarChartDataEntry
import com.intuit.payroll.utils.DateTimeUtils.getPastMonthsSinceStartDate
import com.intuit.workforcecommons.extensions.current
import java.text.DecimalFormat
import javax.inject.Inject
import kotlinx.datetime.LocalDate
import payroll.queries.GetTrendsPayslipsQuery

@Suppress("MagicNumber")
class TrendsGetConsolidatedDataByMonth @Inject constructor(
    private val getDataPointUseCase: IGetDataPoint
) : IGetConsolidatedDataPointsByMonth {
    private val df = DecimalFormat("#,###,##0.00")

    override fun getConsolidatedDataPointsByMonth(edges: List<GetTrendsPayslipsQuery.Edge?>): List<BarChartDataEntry> {
        // X-axis labels are months of the year, the past 12 months from now
        val xAxisLabels = LocalDate.current().getPastMonthsSinceStartDate(12)
        // Pay slips data totals keyed by month
        val data = mutableMapOf<String, BarChartDataEntry>()
        // An edge becomes a data point, or is dropped when its node is null. The index passed is
        // the edge position, but only the month label and value are used below.
        val dataPoints = edges.mapIndexed { index, edge ->
            getDataPointUseCase.getTrendsDataPoint(index, edge?.node)
        }.filterNotNull()
        // Months with no pay slips still get a bar with total 0.0, and points whose month matches
        // no label are left out. The map keeps insertion order, so values come out in this
        // reversed label order.
        xAxisLabels.reversed().forEachIndexed { index, month ->
            val monthData = dataPoints.filter { it.axisLabel == month }
            // Null values count as 0. For example, slips of 1200.5 and 800 in one month give
            // 2000.5, labelled "2,000.50" with the default locale's separators.
            val total = monthData.sumOf { it.value ?: 0.0 }
            data[month] = BarChartDataEntry(
                index = index,
                value = total,
                label = df.format(total),
                axisLabel = month,
                barColor = R.color.trendsChartBarColor
            )
        }
        return data.values.toList()
    }
}
