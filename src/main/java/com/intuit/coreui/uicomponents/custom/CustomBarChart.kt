/*
 * Extends the chart's BarChart so that, after base setup, its x-axis renderer is replaced with
 * CustomXAxisRenderer, and exposes a way to set the renderer's highlighted index.
 */
package com.intuit.coreui.uicomponents.custom

import android.content.Context
import android.util.AttributeSet

import com.github.mikephil.charting.charts.BarChart

class CustomBarChart : BarChart {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun init() {
        super.init()
        mXAxisRenderer =
            CustomXAxisRenderer(context, mViewPortHandler, mXAxis, mLeftAxisTransformer)
    }

    /**
     * The cast relies on the renderer set in init still being in place; any other renderer makes
     * it throw ClassCastException.
     */
    fun updateHighlightedMonth(highlightIndex: Int) {
        (mXAxisRenderer as CustomXAxisRenderer).highlightedIndex = highlightIndex
    }
}
