/*
 * Pie data set that reports an entry's index from its stored PieCustomEntry index.
 */
package com.intuit.payroll.ui.models

import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

/**
 * Extended PieDataSet to preserve the data index
 */
class PieChartCustomDataSet(
    yVals: List<PieCustomEntry>,
    label: String? = null
) : PieDataSet(yVals, label) {

    override fun getEntryIndex(entry: PieEntry?): Int {
        // Any other entry type, or null, makes this cast throw.
        return (entry as PieCustomEntry).index
    }
}
