/*
 * Maps one pay slip node to a chart entry. The axis label is the abbreviated month of its pay
 * date, and the value is its net pay.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.R
import com.intuit.payroll.ui.models.BarChartDataEntry
import com.intuit.payroll.utils.DateTimeUtils.getDate
import com.intuit.payroll.utils.DateTimeUtils.getMonthAbbreviatedString
import javax.inject.Inject
import payroll.queries.GetTrendsPayslipsQuery

class TrendsGetDataPoint @Inject constructor() : IGetDataPoint {
    override fun getTrendsDataPoint(index: Int, node: GetTrendsPayslipsQuery.Node?): BarChartDataEntry? {
        if (node == null) return null
        // A pay date that is not a String yields a null date here.
        val date = (node.payDate as? String)?.let { getDate(it) }
        val month = getMonthAbbreviatedString(date)

        // If net pay does not parse as a number, the value is null while the label keeps the raw
        // text. The consolidation step then counts that value as 0.
        return BarChartDataEntry(
            index = index,
            value = node.netPay.toString().toDoubleOrNull(),
            label = node.netPay.toString(),
            axisLabel = month,
            barColor = R.color.trendsChartBarColor
        )
    }
}
