/*
 * Shows a percentage marker for a highlighted DoubleBarEntry by comparing it with its paired
 * entry. refreshContent computes (left − right) / right, writes it as a percentage, and stores
 * pixel offsets. getOffset then uses those offsets to centre the marker between the two bars,
 * above one of them.
 */
package com.intuit.coreui.uicomponents.custom

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.intuit.coreui.R
import java.text.DecimalFormat

/**
 * Custom implementation of the MarkerView, which displays the % change between a bar and its
 * paired bar.
 */
class MyMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {
    private val tvContent: TextView = findViewById(R.id.tvMarkerValue)
    private var extraOffsetX: Int = 0
    private var extraOffsetY: Int = 0

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    override fun refreshContent(e: Entry, highlight: Highlight) {
        // For any other entry, or when there is no pair, the text and offsets keep their previous
        // values.
        if (e is DoubleBarEntry) {
            val otherEntry = e.theOtherEntry

            if (otherEntry != null) {
                // The entry's data is cast to the chart so that values can be turned into screen
                // pixels.
                val chart = e.data as BarChart
                val pixelMainBar = chart.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(e.x, e.y)
                val pixelSubBar = chart.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(otherEntry.x, otherEntry.y)
                if (e.x < otherEntry.x) {
                    // With this entry on the left, 150 against 100 gives 0.5, and a right bar of 0
                    // gives 0 instead of a division.
                    val value = if (otherEntry.y == 0f) {
                        0f
                    } else {
                        (e.y - otherEntry.y) / otherEntry.y
                    }
                    // A positive value places the marker above this left bar; otherwise,
                    // extraOffsetY moves it up or down to the right bar's top.
                    extraOffsetY = if (value > 0) {
                        0
                    } else {
                        -(pixelSubBar.y - pixelMainBar.y).toInt()
                    }
                    // Half the horizontal gap between the bars moves the marker to their midpoint.
                    extraOffsetX = -((pixelSubBar.x - pixelMainBar.x) / 2).toInt()
                    tvContent.text = formatter.format(value)
                } else {
                    // With this entry on the right, the paired entry is the left bar, so the
                    // result is still (left − right) / right.
                    val value = if (e.y == 0f) {
                        0f
                    } else {
                        (otherEntry.y - e.y) / e.y
                    }
                    extraOffsetY = if (value > 0) {
                        -(pixelSubBar.y - pixelMainBar.y).toInt()
                    } else {
                        0
                    }
                    extraOffsetX = -((pixelSubBar.x - pixelMainBar.x) / 2).toInt()
                    tvContent.text = formatter.format(value)
                }
            }
        }
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // The base offset centres the marker horizontally with its bottom at the point, and
        // subtracting the extra offsets moves it to the midpoint and the chosen bar's top.
        return MPPointF(-(width / 2).toFloat() - extraOffsetX, -height.toFloat() - extraOffsetY)
    }

    /**
     * The percent pattern multiplies by 100 and shows no fraction digits, so 0.5 shows as 50% and
     * −0.333 as −33%.
     */
    private val formatter = DecimalFormat("##%")
}
