/*
 * Bar chart that swaps in CustomXAxisRenderer during setup and lets callers mark one index as
 * highlighted on both that axis renderer and the bar renderer, when the bar renderer is a
 * SemiRoundedBarChartRenderer.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.BarChart
import com.intuit.coreui.uicomponents.custom.SemiRoundedBarChartRenderer

class CustomBarChart : BarChart {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun init() {
        // Runs the base setup first so the replacement renderer is built from the fields it filled
        // in.
        super.init()
        // Replace default XAxisRenderer with custom one
        mXAxisRenderer = CustomXAxisRenderer(
            context,
            mViewPortHandler,
            mXAxis,
            mLeftAxisTransformer
        )
    }

    /**
     * The axis cast is unchecked and throws if the renderer was replaced; the bar update is
     * skipped for other renderers, and nothing here requests a redraw.
     */
    fun updateHighlightedMonth(highlightIndex: Int) {
        (mXAxisRenderer as CustomXAxisRenderer).highlightedIndex = highlightIndex
        // Update bar renderer
        (renderer as? SemiRoundedBarChartRenderer)?.setHighlightedIndex(highlightIndex)
    }
}
