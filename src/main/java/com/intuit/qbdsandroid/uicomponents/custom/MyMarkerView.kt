/*
 * Draws a chart marker that, for a paired DoubleBarEntry, shows the percentage change of the left
 * bar relative to the right bar and moves itself between the two bars. refreshContent computes the
 * text and stores pixel shifts in extraOffsetX and extraOffsetY, which getOffset then applies when
 * the chart positions the marker.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.intuit.qbdsandroid.R
import java.text.DecimalFormat

internal class MyMarkerView(context: Context, layoutResource: Int) :
    MarkerView(context, layoutResource) {
    private val tvContent: TextView
    /**
     * Multiplies by 100 and shows no decimals, e.g. 0.5 becomes 50% and -0.25 becomes -25%.
     */
    private val formatter: DecimalFormat = DecimalFormat("##%")
    private var extraOffsetX = 0
    private var extraOffsetY = 0

    init {
        // this markerview only displays a textview
        tvContent = findViewById<View>(R.id.tvMarkerValue) as TextView
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    override fun refreshContent(entry: Entry, highlight: Highlight) {
        if (entry is DoubleBarEntry) {
            val dataBarEntry = entry as DoubleBarEntry
            dataBarEntry.theOtherEntry?.also { theOtherEntry ->
                val barchart = dataBarEntry.data as BarChart
                val firstBarPixel = barchart.getTransformer(YAxis.AxisDependency.LEFT)
                    .getPixelForValues(dataBarEntry.x, dataBarEntry.y)
                val secondBarPixel = barchart.getTransformer(YAxis.AxisDependency.LEFT)
                    .getPixelForValues(theOtherEntry.x, theOtherEntry.y)
                // Both branches compute (left - right) / right, so the figure is the same
                // whichever bar is touched, and a zero right bar yields 0%. Example: left 150,
                // right 100 gives 0.5, shown as 50%.
                if (dataBarEntry.x < theOtherEntry.x) {
                    val percentageDifference = if (theOtherEntry.y != 0f) {
                        (dataBarEntry.y - theOtherEntry.y) / theOtherEntry.y
                    } else {
                        0f
                    }
                    // Pixel y grows downward, so this shift lifts the marker to the top of the
                    // other bar only when that bar is taller; equal bars give 0.
                    extraOffsetY =
                        if (percentageDifference > 0f) 0 else -(secondBarPixel.y - firstBarPixel.y).toInt()
                    // Half the horizontal pixel gap, negated; getOffset subtracts it, which
                    // centers the marker between the two bars in either branch.
                    extraOffsetX = -((secondBarPixel.x - firstBarPixel.x) / 2).toInt()
                    tvContent.text = formatter.format(percentageDifference.toDouble())
                } else {
                    val percentageDifference = if (dataBarEntry.y != 0f) {
                        (theOtherEntry.y - dataBarEntry.y) / dataBarEntry.y
                    } else {
                        0f
                    }
                    extraOffsetY =
                        if (percentageDifference > 0f) -(secondBarPixel.y - firstBarPixel.y).toInt() else 0
                    extraOffsetX = -((secondBarPixel.x - firstBarPixel.x) / 2).toInt()
                    tvContent.text = formatter.format(percentageDifference.toDouble())
                }
            }
        }
        super.refreshContent(entry, highlight)
    }

    /**
     * The base offset centers the marker horizontally on the touched point with its bottom edge
     * there; the stored extras then move it to the midpoint and the taller bar.
     */
    override fun getOffset(): MPPointF {
        return MPPointF((-(width / 2) - extraOffsetX).toFloat(), (-height - extraOffsetY).toFloat())
    }
}
