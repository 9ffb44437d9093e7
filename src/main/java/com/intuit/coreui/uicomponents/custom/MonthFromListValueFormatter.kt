/*
 * Turns each axis value into an Int index into labelList by dropping the fraction, so 2.7 gives
 * the third label; any index at or past the end of the list gives an empty string.
 */
package com.intuit.coreui.uicomponents.custom

import android.content.Context
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class MonthFromListValueFormatter(val context: Context, private val labelList: List<String>) :
    IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        val monthValue = value.toInt()
        if (monthValue < labelList.size)
            return labelList[monthValue]
        return ""
    }

}
