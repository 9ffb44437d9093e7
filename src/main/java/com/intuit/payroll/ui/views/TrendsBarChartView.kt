/*
 * Draws a horizontally scrolling bar chart from a BarChartData model on top of the charting
 * library's BarChart. setupBarChart runs setup in a fixed order: it blanks the no-data text,
 * builds the bar data set and viewport, styles the axes and renderers, preselects the last bar,
 * wires the touch listeners, then animates. Each bar's x position is its entry's list position,
 * and getEntry maps an x value back to its entry for both the x-axis label formatter and the
 * selection listener. On selection, per-label colors and typefaces are passed to
 * ColorLabelAxisRenderer's class-level setters, so the custom x-axis renderer draws the picked
 * label bold in the selected color.
 */
package com.intuit.payroll.ui.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.intuit.payroll.R
import com.intuit.payroll.ui.models.BarChartConstants
import com.intuit.payroll.ui.models.BarChartData
import com.intuit.payroll.ui.models.BarChartDataEntry
import com.intuit.payroll.ui.models.TrendsBarChartColors

import java.text.DecimalFormat
import kotlin.math.ln
import kotlin.math.pow

class TrendsBarChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BarChart(context, attrs, defStyleAttr) {

    /**
     * Read whenever setup or a selection runs. The highlight, marker, axis and label colors are
     * taken from it during setupBarChart, so it must be assigned before that call. The selection
     * listener reads it again on every tap.
     */
    var chartColors: TrendsBarChartColors = TrendsBarChartColors()

    fun setupBarChart(
        barChartData: BarChartData,
        onBarClick: ((index: Int?, label: String?, axisLabel: String?) -> Unit)? = null,
        onBarScroll: (() -> Unit)? = null,
    ) {
        // Clears the placeholder before any data is set, so a chart without data shows nothing.
        hideNoDataText()

        // Setup the basic configuration
        setupChartDataPoints(this, barChartData)
        // Runs after setupChartDataPoints, so the rounded renderer is created for a chart that
        // already holds its data.
        applyChartStyling(this, barChartData)
        if (!barChartData.isLoadingOrEmptyState) {
            // Preselects the bar whose x equals the last entry's index field, so the newest bar
            // starts highlighted. This is skipped in loading or empty state.
            this.highlightValue(barChartData.entries.last().index.toFloat(), 0)
        }

        // Add click and scroll listener
        setupTouchListeners(this, barChartData, onBarClick, onBarScroll)
        // Animate chart on data load
        this.animateY(BarChartConstants.BAR_CHART_ANIMATION_TIME)
    }

    /**
     * Hides the default no data text that appears when no data is set on the chart
     */
    fun hideNoDataText() {
        noDataText = ""
        // The text color is made transparent as well as the text blanked, and invalidate() makes
        // the next draw pick up both.
        setNoDataTextColor(ContextCompat.getColor(context, android.R.color.transparent))
        invalidate()
    }

    private fun setupChartDataPoints(view: BarChart, barChartData: BarChartData) {
        // Build the data set for the bar chart
        val dataSets: MutableList<BarEntry> = ArrayList()
        val colors: MutableList<Int> = ArrayList()

        // Each entry's list position becomes its bar's x value, so the third entry is drawn at x =
        // 2. getEntry relies on this to map an x value back to its entry.
        barChartData.entries.forEachIndexed { index, entry ->
            // Entries without a value get no bar, but still get a color
            entry.value?.let {
                dataSets.add(
                    BarEntry(
                        index.toFloat(), it.toFloat(), entry.label
                    )
                )
            }
            // barColor is a color resource id, resolved here to an ARGB int.
            colors.add(ContextCompat.getColor(view.context, entry.barColor))
        }

        // Setup data set for the chart
        val barDataSet = BarDataSet(dataSets, "Data").apply {
            setColors(colors)
            isHighlightEnabled = true
            highLightColor = chartColors.selectedBarColor
            // An alpha of 255 makes the highlight fully opaque, so a selected bar is painted
            // entirely in selectedBarColor rather than blended over its own color.
            highLightAlpha = 255
            setDrawValues(false)
        }
        if (barChartData.shouldShowMarkers) {
            // Set custom marker view
            val markerView = CustomMarkerView(view.context, R.layout.custom_marker_view).apply {
                setThemeColors(chartColors.markerBackgroundColor, chartColors.markerTextColor)
                setChartView(view)
            }
            // The marker is attached only when markers are requested.
            view.marker = markerView
        }
        val finalData = BarData(barDataSet).apply {
            barWidth = 0.7f // Set the width of each bar
            getGroupWidth(0f, 5f)
        }
        // Set the data to the chart
        view.data = finalData
        // Fixes the window to 6 x units, so with more than 6 bars the chart scrolls horizontally
        // instead of squeezing the bars. Centering on xChartMax then scrolls to the rightmost,
        // newest bars.
        view.setVisibleXRange(6f, 6f)
        view.centerViewTo(view.xChartMax, 0f, YAxis.AxisDependency.RIGHT)
    }

    private fun applyChartStyling(view: BarChart, barChartData: BarChartData) {
        val xAxis: XAxis = view.xAxis

        // Configure X-Axis
        xAxis.apply {
            setDrawGridLines(false) // Disable grid lines
            setDrawAxisLine(false)
            axisLineColor = chartColors.axisColor
            textColor = chartColors.textColor
            textSize = BarChartConstants.BAR_CHART_LABEL_TEXT_SIZE
            position = XAxis.XAxisPosition.BOTTOM
            // Written to the field directly, bypassing setAxisMaximum()
            mAxisMaximum = barChartData.entries.size.toFloat()
            spaceMax = 0.5f // To allow some space after the last bar
            spaceMin = 0.5f // To allow some space before the first bar
            granularity = 1f // To ensure only one label is shown per bar
            isGranularityEnabled = true
            // Sets one label per entry. With granularity 1 the labels fall on integer x values,
            // which XAxisFormatter turns into the entries' axis labels.
            setLabelCount(barChartData.entries.size)
            valueFormatter = XAxisFormatter(barChartData)
        }
        // Swaps in the renderer whose label colors and typefaces the selection listener updates.
        view.setXAxisRenderer(
            ColorLabelAxisRenderer(view.viewPortHandler, view.xAxis, view.getTransformer(YAxis.AxisDependency.LEFT))
        )

        // Configure Y-Axis
        val yAxisLeft: YAxis = view.axisLeft
        yAxisLeft.apply {
            setDrawAxisLine(false)
            setDrawZeroLine(true)

            if (barChartData.yAxisLines.isEmpty()) {
                setDrawGridLines(false)
                setDrawLabels(false)
            } else {
                setDrawGridLines(true)
                enableGridDashedLine(10f, 10f, 0f)
                setDrawLimitLinesBehindData(true)
                setDrawLabels(true)
                // The count is forced, so labels are spaced evenly from 0 to axisMaximum, one per
                // element of yAxisLines. Only the size of yAxisLines is used, not its values.
                setLabelCount(barChartData.yAxisLines.size, true)
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                axisLineColor = chartColors.axisColor
                gridColor = chartColors.axisColor
                textColor = chartColors.textColor
                textSize = BarChartConstants.BAR_CHART_LABEL_TEXT_SIZE
                valueFormatter = YAxisFormatter()
            }
            axisMinimum = 0f
            // Leaves headroom above the tallest bar: a maxValue of 4000 gives a top of 6000, so
            // the upper third of the plot stays empty.
            axisMaximum = (barChartData.maxValue * 1.5).toFloat()
            spaceTop = 25f
            spaceBottom = 25f
        }

        // Disable the right y-axis
        val yAxisRight: YAxis = view.axisRight
        yAxisRight.apply {
            setDrawGridLines(false)
            setDrawAxisLine(false)
            setDrawLabels(false)
            axisMinimum = 0f
        }
        // Chart and data styling
        view.apply {
            setDrawValueAboveBar(false)
            description.isEnabled = false
            legend.isEnabled = false
            setPinchZoom(false)
            isDoubleTapToZoomEnabled = false
            setExtraOffsets(10f, 0f, 0f, 15f)
            val rendererData = RoundedBarChartRenderer(view, view.animator, view.viewPortHandler)
            // The buffers are initialized here, after setupChartDataPoints has set the data and
            // before the renderer is installed.
            rendererData.initBuffers()
            rendererData.setRadius(BarChartConstants.BAR_CHART_BAR_RADIUS)
            renderer = rendererData
            isHighlightPerTapEnabled = true
            isHighlightPerDragEnabled = false
            // Fit screen if there are 6 or fewer entries
            if (barChartData.entries.size > 6) {
                setScaleEnabled(false)
            } else {
                fitScreen()
            }
        }
    }

    private fun setupTouchListeners(
        view: BarChart,
        barChartData: BarChartData,
        onBarClick: ((index: Int?, label: String?, axisLabel: String?) -> Unit)? = null,
        onBarScroll: (() -> Unit)? = null,
    ) {
        // Loading and empty charts get no selection callback and ignore touch, so their
        // placeholder bars cannot be tapped or scrolled.
        if (!barChartData.isLoadingOrEmptyState) {
            view.setOnChartValueSelectedListener(TrendsOnValueSelected(barChartData, onBarClick))
            view.setOnChartGestureListener(TrendsOnGestureListener(onBarScroll))
            view.setTouchEnabled(true)
        } else {
            // Disable touch listener for loading and empty state
            view.setOnChartValueSelectedListener(null)
            view.setTouchEnabled(false)
        }
    }

    private fun getEntry(barChartData: BarChartData, xValue: Float): BarChartDataEntry? {
        // Valid x values lie in [0, size). The float is truncated, so x = 2.7 returns entries[2],
        // while any negative x returns null.
        if (xValue < 0 || xValue >= barChartData.entries.size) {
            return null
        } else {
            return barChartData.entries[xValue.toInt()]
        }
    }

    inner class YAxisFormatter : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            return getFormattedNumber(value)
        }

        private fun getFormattedNumber(value: Float): String {
            // Values below 1000, including zero, print as whole dollars, so 750 gives "$750".
            if (value < 1000) return "$" + DecimalFormat("0").format(value)

            var finalNumber = value.toDouble()
            // exp counts the powers of 1000 in the value and picks the suffix. For 2500,
            // ln(2500)/ln(1000) ≈ 1.13, so exp = 1; then 2500 / 1000 = 2.5 and the result is
            // "$2.5K".
            val exp = (ln(finalNumber) / ln(1000.0)).toInt()
            return "$" + DecimalFormat("0.#").format(finalNumber / 1000.0.pow(exp.toDouble())) + "KMGTPE"[exp - 1]
        }
    }

    inner class XAxisFormatter(private val barChartData: BarChartData) : IndexAxisValueFormatter() {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            // Positions without an entry get an empty label instead of a number.
            return (getEntry(barChartData, value)?.axisLabel) ?: ""
        }
    }

    inner class TrendsOnGestureListener(private val onBarScroll: (() -> Unit)? = null) : OnChartGestureListener {
        override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        }

        override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
            // Only the end of a drag or fling counts as a scroll. Taps, zooms and the other
            // callbacks below do nothing.
            if (lastPerformedGesture == ChartTouchListener.ChartGesture.DRAG ||
                lastPerformedGesture == ChartTouchListener.ChartGesture.FLING
            ) {
                onBarScroll?.invoke()
            }
        }

        override fun onChartLongPressed(me: MotionEvent) {
        }

        override fun onChartDoubleTapped(me: MotionEvent) {
        }

        override fun onChartSingleTapped(me: MotionEvent) {
        }

        override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {
        }

        override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
        }

        override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
        }
    }

    inner class TrendsOnValueSelected(
        private val barChartData: BarChartData,
        private val onBarClick: ((index: Int?, label: String?, axisLabel: String?) -> Unit)? = null,
    ) : OnChartValueSelectedListener {
        override fun onValueSelected(e: Entry?, h: Highlight?) {
            if (e != null) {
                // Handle value selection for touch events
                val entry = getEntry(barChartData, e.x)
                val index = entry?.index
                onBarClick?.invoke(index, entry?.label, entry?.axisLabel)
                // Update label colors for x-axis
                val labelColors = MutableList(barChartData.entries.size) { idx ->
                    if (index != null && idx == index) {
                        // Only the label whose list position equals the entry's index field is
                        // emphasized. With 5 entries and index 3, the colors become text, text,
                        // text, selected, text. A null index leaves all labels plain.
                        chartColors.selectedBarColor
                    } else {
                        chartColors.textColor
                    }
                }

                val labelTypefaces = MutableList(barChartData.entries.size) { idx ->
                    if (index != null && idx == index) {
                        Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                }

                // Set the colors and refresh the chart
                ColorLabelAxisRenderer.setLabelColors(labelColors)
                // The setters are called on the class name, so these lists reach the
                // ColorLabelAxisRenderer at class level. invalidate() makes the chart redraw with
                // them.
                ColorLabelAxisRenderer.setLabelTypefaces(labelTypefaces)
                invalidate() // This will refresh the chart
            }

        }

        /**
         * Resets every label to textColor and normal weight, undoing the emphasis applied in
         * onValueSelected.
         */
        override fun onNothingSelected() {
            // Handle when no value is selected for touch events
            val labelColors = MutableList(barChartData.entries.size) {
                chartColors.textColor
            }

            val labelTypefaces = MutableList(barChartData.entries.size) {
                Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            // Set all labels to default color and style
            ColorLabelAxisRenderer.setLabelColors(labelColors)
            ColorLabelAxisRenderer.setLabelTypefaces(labelTypefaces)
            invalidate() // This will refresh the chart
        }
    }
}
