/*
 * Renders a donut chart from PieChartData on top of the charting library's PieChart. setupPieChart
 * reruns the chart's init(), then builds the data set, sets the center text and applies styling.
 * It finishes with invalidate() so all of these changes are drawn together. Each slice keeps its
 * list position alongside its value, and slice colors come from resource ids in the same order as
 * the entries.
 */
package com.intuit.payroll.ui.views

import android.content.Context
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.renderer.PieChartRenderer
import com.intuit.payroll.ui.models.PieChartCustomDataSet
import com.intuit.payroll.ui.models.PieChartData
import com.intuit.payroll.ui.models.PieCustomEntry

class YTDCustomChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PieChart(context, attrs, defStyleAttr) {

    fun setupPieChart(inputData: PieChartData) {
        init()
        setupPieDataSet(inputData)
        setupChartText(inputData)
        applyChartStyling()
        invalidate()
    }


    /**
     * Hides the default no data text that appears when no data is set on the chart
     */
    fun hideNoDataText() {
        noDataText = ""
        setNoDataTextColor(ContextCompat.getColor(context, android.R.color.transparent))
        invalidate()
    }

    private fun setupPieDataSet(inputData: PieChartData) {
        val dataSet = PieChartCustomDataSet(inputData.entries.mapIndexed { index, pieDataEntry ->
            PieCustomEntry(pieDataEntry.value, index)
        })
        // setColors with a Context resolves each sliceColorRes resource id, and the colors line up
        // with the slices by list order.
        dataSet.setColors(inputData.entries.map { it.sliceColorRes }.toIntArray(), context)
        dataSet.setDrawValues(false)
        val pieData = PieData(dataSet)
        // A fresh renderer is installed before the data is assigned.
        renderer = PieChartRenderer(this, animator, viewPortHandler)
        data = pieData
    }

    private fun setupChartText(inputData: PieChartData) {
        setDrawCenterText(true)
        centerText = inputData.chartText
        // Mirrors the center text so accessibility services announce it.
        contentDescription = centerText
        noDataText = ""
    }

    private fun applyChartStyling() {
        isDrawHoleEnabled = true
        // The hole and the translucent circle share an 80 percent radius, so the slices form a
        // ring one fifth of the radius thick with no visible translucent band.
        holeRadius = 80f
        transparentCircleRadius = 80f
        setHoleColor(ContextCompat.getColor(context, android.R.color.transparent))
        setNoDataTextColor(ContextCompat.getColor(context, android.R.color.transparent))
        description.isEnabled = false
        legend.isEnabled = false
        // Slices start at 225 degrees and stay there, because rotation and tap highlighting are
        // both turned off.
        rotationAngle = 225f
        isHighlightPerTapEnabled = false
        isRotationEnabled = false
    }
}
