/*
 * Labels an axis position by indexing into a supplied list of strings.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

internal class MonthFromListValueFormatter(val context: Context, private val labelList: List<String>) :
    IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // Truncates toward zero, so 3.7 reads labelList[3]; with 12 labels, 12.0 and above give an
        // empty string.
        val index = value.toInt()
        return if(index < labelList.size)
            labelList[value.toInt()]
        else
            ""
    }
}
