package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.intuit.coreui.uicomponents.custom.SemiRoundedBarChartRenderer
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutDashBarChartCardBinding
import com.intuit.qbdsandroid.utils.CommonUIUtils

import kotlin.math.ceil
import kotlin.math.sign

/**
 * DashBarChartCard
 * - Defines the embedded bar chart view with bar chart, x axis labels, y axis labels, and chart grid lines
 * - Configured in the inflated layout file "layout_dash_bar_chart_card.xml"
 */
class DashBarChartCard : ConstraintLayout {

    private var _binding: LayoutDashBarChartCardBinding? = null
    private val binding: LayoutDashBarChartCardBinding get() = _binding!!

    /**
     * Boolean attribute indicating whether alpha highlight is enabled.
     */
    var isAlphaHighlightEnabled: Boolean = false
        set(value) {
            field = value
            updateRendererAlphaHighlight(value)
            binding.barChart.invalidate()
        }

    /**
     * Boolean attribute indicating whether min bar height is enabled.
     * When enabled, 0 or negative values will be drawn with a small minimum height.
     */
    var isMinBarHeightEnabled: Boolean = false

    /**
     * Boolean attribute indicating whether min bar count is enabled.
     * When enabled, we will always show a min of 6 bars.
     */
    var isMinBarCountEnabled: Boolean = true

    /**
     * Boolean attribute indicating whether this chart is interactive or not when interacting with the bars.
     */
    var isDataSelectable: Boolean = true
        set(value) {
            field = value
            if (!value) {
                // -1 means no highlighted month. The listener uses the same value for a cleared
                // selection.
                binding.barChart.updateHighlightedMonth(-1)
                binding.barChart.invalidate()
            }
        }

    /**
     * String attribute indicating the prefix for the y axis.
     */
    var yAxisPrefix: String = ""
        set(value) {
            field = value
            // A new formatter is built carrying only the prefix. This replaces any suffix or
            // custom formatter set earlier, and verticalAxisValueFormatter is left unchanged.
            binding.barChart.axisLeft.valueFormatter = LargeValueFormatter().apply {
                setPrefix(value)
            }
        }

    /**
     * String attribute indicating the suffix for the y axis.
     */
    var yAxisSuffix: String = ""
        set(value) {
            field = value
            binding.barChart.axisLeft.valueFormatter = LargeValueFormatter().apply {
                // A space is inserted before the suffix, so "hrs" is shown as " hrs".
                setSuffix(" $value")
            }
        }

    private var verticalAxisValueFormatter: IAxisValueFormatter = LargeValueFormatter().apply {
        setPrefix(yAxisPrefix)
        setSuffix("")
    }

    private var dataSelectedListener: ((view: DashBarChartCard, selectedIndex: Int) -> Unit)? = null

    constructor(context: Context) :
            super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet) :
            super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initialize(context, attrs, defStyleAttr)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ): super(context, attrs, defStyleAttr) {
        initialize(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Must be called from all constructors to initialize the underlying view and
     * parse any attributes defined in the attribute set object for this view.
     */
    private fun initialize(context: Context, attributeSet: AttributeSet? = null, defaultStyle: Int = 0, resource: Int = 0) {
        // The view must be inflated before the attributes are parsed, because the property setters
        // below read binding and throw while it is null.
        _binding = LayoutDashBarChartCardBinding.inflate(LayoutInflater.from(context), this, true)

        attributeSet?.let {
            val attrs = context.obtainStyledAttributes(it, R.styleable.DashBarChartCard, defaultStyle, resource)
            val alphaHighlightEnabled = attrs.getBoolean(R.styleable.DashBarChartCard_enableAlphaHighlight, false)
            isAlphaHighlightEnabled = alphaHighlightEnabled
            val minBarHeightEnabled = attrs.getBoolean(R.styleable.DashBarChartCard_enableMinBarHeight, false)
            isMinBarHeightEnabled = minBarHeightEnabled
            val minBarCountEnabled = attrs.getBoolean(R.styleable.DashBarChartCard_enableMinBarCount, true)
            isMinBarCountEnabled = minBarCountEnabled
            // The attributes array needs to be released, so that other parts can reuse.
            attrs.recycle()
        }
        // The chart is not populated in the layout editor preview.
        if (!isInEditMode) {
            populateBarChart()
        }
    }

    private fun populateBarChart() {
        if (!isInEditMode) {
            // Chart logging is on only for debuggable builds.
            binding.barChart.setLogEnabled(0 != (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
        }

        binding.barChart.legend.isEnabled = false
        binding.barChart.setMinOffset(0f)
        binding.barChart.extraLeftOffset = 10f
        binding.barChart.extraTopOffset = 10f
        binding.barChart.extraRightOffset = 0f
        binding.barChart.extraBottomOffset = 10f
        val chartFont = ResourcesCompat.getFont(context, kChartLabelsTypeface)

        val leftAxis = binding.barChart.axisLeft
        leftAxis.valueFormatter = verticalAxisValueFormatter
        leftAxis.xOffset = 0f
        leftAxis.axisMinimum = 0f
        leftAxis.setDrawAxisLine(false)
        leftAxis.gridColor = ResourcesCompat.getColor(resources, kGridLinesColor, context.theme)
        // The library takes line widths in dp, so converting 1 px gives a line one physical pixel
        // wide.
        leftAxis.gridLineWidth  = CommonUIUtils.pxToDp(context, 1)
        leftAxis.setDrawZeroLine(true)
        leftAxis.zeroLineWidth = CommonUIUtils.pxToDp(context, 1)
        leftAxis.zeroLineColor = leftAxis.gridColor

        val padding = CommonUIUtils.dpToPx(context, 4f)
        // Dash and gap lengths are used as raw pixels, hence the dp conversion: 4dp on, 4dp off.
        leftAxis.enableGridDashedLine(padding, padding, 0f)

        leftAxis.typeface = chartFont
        leftAxis.textSize = CHART_YAXIS_LABEL_TEXT_SIZE_DP
        leftAxis.textColor = ResourcesCompat.getColor(resources, kYAxisLabelTextColor, context.theme)

        binding.barChart.axisRight.isEnabled = false

        binding.barChart.setDrawGridBackground(false)

        val xAxis = binding.barChart.xAxis

        xAxis.valueFormatter = MonthValueFormatter(context)
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.typeface = chartFont
        xAxis.textSize = CHART_XAXIS_LABEL_TEXT_SIZE_DP
        xAxis.textColor = ResourcesCompat.getColor(resources, kXAxisLabelTextColor, context.theme)
        xAxis.yOffset = XAXIS_LABEL_OFFSET_YDP
        xAxis.gridLineWidth = CommonUIUtils.pxToDp(context, 1)

        // This loads 12 empty months before the listener and renderer below are installed.
        resetBarChartData()

        binding.barChart.apply {
            setNoDataText("")
            description.isEnabled = false
            setPinchZoom(false)
            setScaleEnabled(false)
            setDragXEnabled(true)
            setDragYEnabled(false)
            isDoubleTapToZoomEnabled = false
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    if (isDataSelectable) {
                        // Income is data set 0. The lookup takes the income entry nearest the
                        // touched x, so a tap on either bar of a pair resolves to the same index.
                        // Every entry must be a DoubleBarEntry, or the cast throws.
                        val data = (data).dataSets[0] as IBarDataSet
                        e?.let {
                            val barEntry = data.getEntryForXValue(e.x, e.y) as DoubleBarEntry
                            // Padding entries and disabled bars neither highlight nor notify the
                            // listener.
                            if (barEntry !is EmptyDoubleBarEntry && barEntry.isEnabled) {
                                val idx = data.getEntryIndex(barEntry)
                                updateHighlightedMonth(idx)
                                dataSelectedListener?.invoke(this@DashBarChartCard, idx)
                            }
                        }
                    }
                }

                // callback that is invoked when nothing was selected from the datachart
                override fun onNothingSelected() {
                    // Clearing the touch listener's last highlight means the next tap on the same
                    // bar counts as a fresh selection, not a deselection.
                    onTouchListener.setLastHighlighted(null)
                    highlightValues(null)
                    updateHighlightedMonth(-1)
                    // This runs even when isDataSelectable is false, so the listener still
                    // receives -1.
                    dataSelectedListener?.invoke(this@DashBarChartCard, -1)
                }
            })
        }

        val marker = MyMarkerView(context, R.layout.layout_dash_bar_chart_marker)
        marker.chartView = binding.barChart
        binding.barChart.marker = marker
        // The marker is prepared but stays hidden until enableMarker is called.
        binding.barChart.setDrawMarkers(false)

        binding.barChart.renderer = SemiRoundedBarChartRenderer(
            binding.barChart,
                binding.barChart.animator,
                binding.barChart.viewPortHandler,
            false
        )
    }

    /**
     * Sets a custom formatter for the vertical (Y) axis values.
     *
     * @param value The IAxisValueFormatter to format vertical axis values.
     */
    fun setVerticalAxisValueFormatter(value: IAxisValueFormatter) {
        verticalAxisValueFormatter = value
        // Update the chart's left axis with the new formatter
        binding.barChart.axisLeft.valueFormatter = verticalAxisValueFormatter
    }

    /**
     * Disables the display of markers on the bar chart.
     * This method hides markers that provide additional information when tapping on data points.
     */
    fun disableMarker() {
        binding.barChart.setDrawMarkers(false)
        binding.barChart.invalidate()
    }

    /**
     * Enables the display of markers on the bar chart.
     * This method shows markers that provide additional information when tapping on data points.
     */
    fun enableMarker() {
        binding.barChart.setDrawMarkers(true)
        binding.barChart.invalidate()
    }

    /**
     * Sets the data for the bar chart, including income and expense values, labels, and colors.
     *
     * @param incomeList The list of income values.
     * @param expenseList The list of expense values.
     * @param labelList The list of labels for the data points.
     * @param incomeColor The color for the enabled income bars (default is theme-based income color).
     * @param expenseColor The color for the enabled expense bars (default is theme-based expense color).
     */
    fun setChartData(
        incomeList: List<Float>,
        expenseList: List<Float>,
        labelList: List<String>,
        incomeColor: Int = ResourcesCompat.getColor(resources, kBarIncomeColor, context.theme),
        expenseColor: Int = ResourcesCompat.getColor(resources, kBarExpenseColor, context.theme)
    ) {
        // An empty enable list leaves every bar enabled.
        setChartData(incomeList, expenseList, labelList, enableList = listOf(), incomeColor, expenseColor)
    }

    /**
     * Sets the chart data with optional enable list for the data points.
     *
     * @param incomeList The list of income values.
     * @param expenseList The list of expense values.
     * @param labelList The list of labels for the data points.
     * @param enableList The list of boolean values indicating whether each data point should be enabled.
     * @param incomeColor The color for the enabled income bars.
     * @param expenseColor The color for the enabled expense bars.
     * @throws IllegalArgumentException if income, expense, and label lists have different sizes.
     */
    fun setChartData(
        incomeList: List<Float>,
        expenseList: List<Float>,
        labelList: List<String>,
        enableList: List<Boolean>,
        incomeColor: Int = ResourcesCompat.getColor(resources, kBarIncomeColor, context.theme),
        expenseColor: Int = ResourcesCompat.getColor(resources, kBarExpenseColor, context.theme)
    ) {
        // The stored flag is re-applied on every data load, so a renderer installed after the
        // setter ran picks it up.
        updateRendererAlphaHighlight(isAlphaHighlightEnabled)

        // A page shows 6 bars
        val unusedBarsUnavailable = !isMinBarCountEnabled && incomeList.size < NUM_BARS_TO_SHOW_ON_CHART
        val xAxisLabelsVisible = if (unusedBarsUnavailable) labelList.size else NUM_BARS_TO_SHOW_ON_CHART
        binding.barChart.setMaxVisibleValueCount(xAxisLabelsVisible)

        // Mismatched lists throw IllegalArgumentException. The enable list is not checked: any
        // missing positions count as enabled.
        require(incomeList.size == expenseList.size && expenseList.size == labelList.size) {
            "The income, expense, and label lists must have the same number of elements."
        }

        binding.barChart.updateHighlightedMonth(-1)

        // The spread is 1.5% of the largest value across both lists. For example, a maximum of
        // 2000 gives 30, and empty lists give 0.
        val minimumBarHeightSpread = ((incomeList + expenseList).maxOrNull() ?: 0f) * MAX_HEIGHT_PERCENTAGE

        val incomeEntries = incomeList.mapIndexedTo(mutableListOf<BarEntry>()) { index, value ->
            createDoubleBarEntry(index.toFloat(), value, minimumBarHeightSpread, enableList.getOrElse(index) { true }, kDisabledBarIncomeColor)
        }

        val expenseEntries = expenseList.mapIndexedTo(mutableListOf<BarEntry>()) { index, value ->
            createDoubleBarEntry(index.toFloat(), value, minimumBarHeightSpread, enableList.getOrElse(index) { true }, kDisabledBarExpenseColor)
        }

        if (!unusedBarsUnavailable) {
            // Pad the entries up to a whole number of 6-bar pages
            val mustBeOnPage = ceil(incomeList.size.toFloat() / NUM_BARS_TO_SHOW_ON_CHART).toInt()
            val numberToAdd = mustBeOnPage * NUM_BARS_TO_SHOW_ON_CHART - incomeList.size
            for (index in incomeList.size until incomeList.size + numberToAdd) {
                // Create empty entries if necessary
                incomeEntries.add(EmptyDoubleBarEntry(binding.barChart))
                expenseEntries.add(EmptyDoubleBarEntry(binding.barChart))
            }
        }

        // Both lists have the same length here, because they were built from equal-sized lists and
        // padded by the same count.
        crossPollinateEntries(incomeEntries, expenseEntries)

        // If entry array size is lower than 6 that usually mean this is a small data set, so give them the most breathing room possible
        val (barWidth, spaceForGroups) = Pair(
            if (unusedBarsUnavailable) incomeList.size * BAR_WIDTH / NUM_BARS_TO_SHOW_ON_CHART else BAR_WIDTH,
            if (unusedBarsUnavailable) incomeList.size * BAR_SPACE / NUM_BARS_TO_SHOW_ON_CHART else BAR_SPACE
        )

        // Income must be added first, because selection reads data set 0.
        val dataSets = mutableListOf<IBarDataSet>().apply {
            add(
                BarDataSet(incomeEntries, "income").apply {
                    color = incomeColor
                    isHighlightEnabled = true
                    // The library's own highlight overlay is made fully transparent.
                    highLightAlpha = 0
                }
            )

            add(
                BarDataSet(expenseEntries, "expenses").apply {
                    color = expenseColor
                    isHighlightEnabled = true
                    highLightAlpha = 0
                }
            )
        }

        val barData = BarData(dataSets).apply {
            this.barWidth = barWidth
            setDrawValues(false)
        }

        binding.barChart.data = barData
        val barCount = if (unusedBarsUnavailable) labelList.size else NUM_BARS_TO_SHOW_ON_CHART
        binding.barChart.xAxis.apply {
            // 4 values padded to 6 give 5.5. 7 values padded to 12 give 6.5.
            axisMaximum = if (incomeEntries.size == NUM_BARS_TO_SHOW_ON_CHART) 5.5f else (incomeList.size-1) + .5f
            val extraSpacing = barWidth + spaceForGroups
            // Each group must span exactly one x unit: 0.58 + 2 × (0.16 + 0.05) = 1. Starting the
            // groups at -0.5 puts group i centred on x = i, so label i sits under its pair of
            // bars.
            val txtSpacing = 1 - extraSpacing * BAR_COUNT
            granularity = 1f
            labelCount = barCount
            binding.barChart.groupBars(-0.5f, txtSpacing, spaceForGroups)
        }
        val maxY = incomeList.maxOrNull() ?: 0f
        val maxY2 = expenseList.maxOrNull() ?: 0f
        val minY = incomeList.minOrNull() ?: 0f
        val minY2 = expenseList.minOrNull() ?: 0f
        var lowestYInList = minY.coerceAtMost(minY2)
        var largestYInList = maxY.coerceAtLeast(maxY2)
        // All-zero data would give an empty range, so a fixed top keeps four steps of 3750 each.
        if(largestYInList == 0f && lowestYInList == 0f) {
            largestYInList = 15000f
        }
        // An all-positive range starts at zero, an all-negative range ends at zero
        if (lowestYInList.sign == largestYInList.sign && lowestYInList.sign == 1f) {
            lowestYInList = 0f
        }
        // Two negative ends give a range that ends at 0. For example, -300..-50 becomes -300..0.
        largestYInList = if (lowestYInList.sign != largestYInList.sign || lowestYInList.sign != -1f) largestYInList else 0f
        val barChartScale = 1.25f

        val leftAxis = binding.barChart.axisLeft
        // The marker flag is read only here, so calling enableMarker after the data is set leaves
        // the axis without the 25% headroom. For example, a top of 800 becomes 1000 with markers
        // on.
        leftAxis.axisMaximum = if (!binding.barChart.isDrawMarkersEnabled) largestYInList else largestYInList * barChartScale
        leftAxis.axisMinimum = lowestYInList
        // With forced label count 5, the labels are spaced evenly in four steps. For example, a range of 0..1000
        // gives steps of 250.
        val granularity = (leftAxis.axisMaximum - leftAxis.axisMinimum) / 4
        leftAxis.granularity = granularity
        leftAxis.setLabelCount(5, true)

        // The zoom is locked so that barCount bars fill the view. For example, 7 values padded to
        // 12 entries with barCount 6 give 7 / 6 ≈ 1.17, and 4 values with the minimum count
        // disabled give 4 / 4 = 1.
        val scaleX = (if (incomeEntries.size > barCount) incomeList.size else incomeEntries.size).toFloat() / barCount
        binding.barChart.viewPortHandler.setMinimumScaleX(scaleX)
        binding.barChart.viewPortHandler.setMaximumScaleX(scaleX)

        binding.barChart.data.isHighlightEnabled = true
        // This replaces the month formatter set during setup with the caller's labels.
        binding.barChart.xAxis.valueFormatter = MonthFromListValueFormatter(context, labelList)
        binding.barChart.invalidate()
    }

    private fun updateRendererAlphaHighlight(isAlphaHighlightEnabled: Boolean) {
        val renderer = binding.barChart.renderer
        if (renderer is SemiRoundedBarChartRenderer) {
            renderer.setAlphaHighlightEnabled(isAlphaHighlightEnabled)
        }
    }

    /**
     * Creates a DoubleBarEntry with the given parameters.
     *
     * @param index The x-axis position.
     * @param value The y-axis value.
     * @param minimumBarHeightSpread The minimum height spread to ensure visible bars for small values.
     * @param isEnabled Whether the bar is enabled.
     * @param targetDisabledColor The color resource ID to use if the bar is disabled.
     * @return A new DoubleBarEntry instance.
     */
    private fun createDoubleBarEntry(
        index: Float,
        value: Float,
        minimumBarHeightSpread: Float,
        isEnabled: Boolean,
        @ColorRes targetDisabledColor: Int
    ): BarEntry {
        // By default, assign the original value.
        var target = value

        // If min height for empty bars is enabled, it replaces values of 0 or less with minimumBarHeightSpread in dp
        if (isMinBarHeightEnabled) {
            if (target <= 0.0) {
                // The replacement is a chart value passed through a dp conversion, so it depends
                // on screen density. A spread of 30 becomes 60 at density 2. The entry stores this
                // value, not the original one.
                target = CommonUIUtils.dpToPx(context, minimumBarHeightSpread)
            }
        }

        // Pick the color only if the bar is disabled, 0 keeps the data set color
        val targetColor = if (isEnabled) {
            0
        } else {
            ResourcesCompat.getColor(resources, targetDisabledColor, context.theme)
        }

        return DoubleBarEntry(
            index,
            target,
            binding.barChart,
            isEnabled,
            targetColor
        )
    }

    /**
     * Selects a specific value in the bar chart.
     *
     * @param x The x-value to be selected.
     */
    fun selectValue(x: Int) {
        // Selection goes through the value-selected callback. Padding or disabled bars are ignored
        // there, and nothing happens while isDataSelectable is false.
        binding.barChart.highlightValue(x.toFloat(), 0)
    }

    /**
     * Drags the view to a specific x-value.
     *
     * @param x The x-value to drag to.
     */
    fun dragTo(x: Int) {
        val xVal = x.toFloat()

        // An x outside the data range on either side centres the view on the last entry, padding
        // included.
        if (xVal > (binding.barChart.data as BarData).xMax || xVal < (binding.barChart.data as BarData).xMin) {
            binding.barChart.centerViewTo((binding.barChart.data as BarData).xMax, 0f, YAxis.AxisDependency.LEFT)
            binding.barChart.notifyDataSetChanged()
        } else {
            binding.barChart.centerViewTo(xVal, 0f, YAxis.AxisDependency.LEFT)
            binding.barChart.notifyDataSetChanged()
        }
    }

    /**
     * Resets the bar chart data.
     */
    fun resetBarChartData() {
        // Twelve zero months give an axis of 0..15000 and two 6-bar pages.
        val emptyIncome = MutableList(12) { 0f }
        val emptyExpense = MutableList(12) { 0f }
        val emptyLabels = mutableListOf<String>().apply {
            MonthValueFormatter(context).also { xAxisFormatter ->
                for (month in 0..11)
                    add(xAxisFormatter.getFormattedValue(month.toFloat(), binding.barChart.xAxis))
            }
        }

        setChartData(emptyIncome, emptyExpense, emptyLabels)
    }

    /**
     * Cross-pollinates the income and expense entries for bars.
     * This process connects each income bar with its corresponding expense bar.
     *
     * @param barEntries1 The list of income BarEntry objects to be cross-pollinated.
     * @param barEntries2 The list of expense BarEntry objects to be cross-pollinated.
     */
    private fun crossPollinateEntries(barEntries1: List<BarEntry>, barEntries2: List<BarEntry>) {
        require(barEntries1.size == barEntries2.size) { "Both bar entry lists must have the same size." }

        barEntries1.forEachIndexed { index, entry1 ->
            val entry2 = barEntries2[index]

            val doubleEntry1 = entry1 as DoubleBarEntry
            val doubleEntry2 = entry2 as DoubleBarEntry

            // Set the corresponding entries to each other
            doubleEntry1.theOtherEntry = doubleEntry2
            // The links go both ways, so either bar of a pair can reach its partner.
            doubleEntry2.theOtherEntry = doubleEntry1
        }
    }

    /**
     * Get the vertical axis value formatter.
     *
     * @return The current IAxisValueFormatter for the vertical axis.
     */
    fun getVerticalAxisValueFormatter(): IAxisValueFormatter {
        return verticalAxisValueFormatter
    }

    /**
     * Sets a listener that will be notified when a data point is selected.
     *
     * @param listener A lambda function that takes the DashBarChartCard instance and the selected index as parameters.
     *                 The listener will be invoked when a data point is selected, or with -1 when the selection is cleared.
     */
    fun setDataSelectedListener(listener: ((view: DashBarChartCard, selectedIndex: Int) -> Unit)?) {
        // Passing null removes the listener.
        this.dataSelectedListener = listener
    }

}

private const val BAR_COUNT = 2
private const val CHART_XAXIS_LABEL_TEXT_SIZE_DP = 12f
private const val XAXIS_LABEL_OFFSET_YDP = 6f
private const val CHART_YAXIS_LABEL_TEXT_SIZE_DP = 10f
private const val BAR_WIDTH = 0.16f
private const val BAR_SPACE = 0.05f
private const val MAX_HEIGHT_PERCENTAGE = 0.015f
private const val NUM_BARS_TO_SHOW_ON_CHART = 6
private const val DEFAULT_RADIUS = 16f

// Alpha values: full opacity and 20% opacity
private const val ALPHA_100 = 255
/**
 * 51 is 20% of the 0–255 alpha range (255 × 0.2 = 51).
 */
private const val ALPHA_20 = 51

// Color resources
internal val kGridLinesColor = R.color.color_divider_tertiary
internal val kYAxisLabelTextColor = R.color.color_text_quaternary
internal val kXAxisLabelTextColor = R.color.color_text_tertiary
internal val kXAxisLabelInvertedTextColor = R.color.color_text_inverse
internal val kXAxisLabelHighlightedBackground = R.color.color_text_primary
internal val kBarIncomeColor = R.color.color_data_primary
internal val kBarExpenseColor = R.color.color_data_secondary
internal val kDisabledBarIncomeColor = R.color.color_data_neutral_200
internal val kDisabledBarExpenseColor = R.color.color_data_neutral_100
internal val kChartLabelsTypeface = R.font.avenir_next_mediu_web
