package com.intuit.payroll.ui.models

import com.github.mikephil.charting.data.PieEntry

/**
 * Extended PieEntry to preserve the data index
 */
class PieCustomEntry(
    value: Float,
    val index: Int
) : PieEntry(value)
