/*
 * Builds a card view holding a grouped income-versus-expense bar chart that is styled once at
 * construction and refilled through setChartData. Construction inflates the layout binding.
 * populateBarChart then styles the axes, installs the selection listener, marker and renderer, and
 * loads twelve zero-valued placeholder months through resetBarChartData. setChartData pads both
 * series to whole pages of six bars, links each income entry to its expense entry, groups each
 * pair into one x unit, fits the y axis to the values and locks the horizontal zoom. Taps reach
 * the caller as an index into the income series unless selection is turned off.
 */
package com.intuit.coreui.uicomponents.custom

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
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
import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutDashBarChartCardBinding
import com.intuit.coreui.utils.CommonUIUtils
import kotlin.math.ceil

/**
 * Bar width and bar gap in x-axis units; setChartData sizes the group gap from them so that one
 * income/expense pair fills exactly one unit.
 */
private const val kBarWidth = 0.16f
private const val kBarSpace = 0.05f

/**
 * Bars per visible page: it sets the padding multiple, the x label count, the max visible value
 * count and the zoom divisor.
 */
private const val kNumBarsToShowOnChart = 6

private const val kChartYAxisLabelTextSizeDp = 10f
private const val kChartXAxisLabelTextSizeDp = 12f

@ColorRes private val kGridLinesColor = R.color.borderDivider
@ColorRes private val kYAxisLabelTextColor = R.color.quaternaryText

@ColorRes private val kXAxisLabelTextColor = R.color.tertiaryText
private const val kXAxisLabelOffsetYDp = 6f
@ColorRes internal val kXAxisLabelInvertedTextColor = R.color.textInverse
@ColorRes internal val kXAxisLabelHighlighetBackground = R.color.textPrimary

@ColorRes private val kBarIncomeColor = R.color.incomeDataViz
@ColorRes private val kBarExpenseColor = R.color.expensesDataViz

@FontRes private val kChartLabelsTypeface = R.font.avenir_next_mediu_web

class DashBarChartCard : ConstraintLayout {
    constructor(context: Context) : super(context) { initialize(context) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { initialize(context) }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initialize(context) }

    private var _binding: LayoutDashBarChartCardBinding? = null
    /**
     * Throws if read before initialize runs, but every constructor calls initialize, so the
     * binding is set before any public method can run.
     */
    private val binding get() = _binding!!

    private var isDataSelectable = true
    /**
     * Turning selection off also passes -1 to updateHighlightedMonth and redraws; turning it on
     * changes only the flag, which onValueSelected checks on each tap.
     */
    fun setDataSelectable(value: Boolean) { isDataSelectable = value
        if (!value) {
            binding.barChart.updateHighlightedMonth(-1)
            binding.barChart.invalidate()
        }
    }
    fun isDataSelectable(): Boolean = isDataSelectable

    private var yAxisPrefix: String = ""
    fun setYAxisPrefix(value: String) {
        yAxisPrefix = value
        val leftAxis = binding.barChart.axisLeft
        // Each call installs a new formatter that carries only this prefix, so it replaces
        // whatever formatter the axis had before.
        val myFormatter = LargeValueFormatter().also { it.setPrefix(value) }
        leftAxis.valueFormatter = myFormatter
    }
    fun getYAxisPrefix(): String = yAxisPrefix

    private var yAxisSuffix: String = ""
    fun setYAxisSuffix(value: String) {
        yAxisSuffix = value
        val leftAxis = binding.barChart.axisLeft
        // The suffix gets a leading space: a value of "k" is shown as " k" after the number.
        val myFormatter = LargeValueFormatter().also { it.setSuffix(" $value") }
        leftAxis.valueFormatter = myFormatter
    }
    fun getYAxisSuffix(): String = yAxisSuffix

    /**
     * Property initializers run after the super call and before each constructor body, so this
     * formatter already exists when initialize reaches populateBarChart and assigns it to the left
     * axis.
     */
    private var verticalAxisValueFormatter: IAxisValueFormatter? = LargeValueFormatter().also { it.setPrefix(yAxisPrefix); it.setSuffix("") }
    fun getVerticalAxisValueFormatter(): IAxisValueFormatter? = verticalAxisValueFormatter
    fun setVerticalAxisValueFormatter(value: IAxisValueFormatter) {
        verticalAxisValueFormatter = value
        binding.barChart.axisLeft.valueFormatter = verticalAxisValueFormatter
    }

    private var dataSelectedListener: ((card: DashBarChartCard, index: Int) -> Unit)? = null
    fun setDataSelectedListener(listener: ((card: DashBarChartCard, index: Int) -> Unit)?) {
        this.dataSelectedListener = listener
    }

    private fun initialize(context: Context) {
        _binding = LayoutDashBarChartCardBinding.inflate(LayoutInflater.from(context), this, true)
        // In the layout editor preview, only the inflated layout is shown; the chart is neither
        // configured nor filled.
        if (!isInEditMode) { populateBarChart() }
    }

    fun disableMarker() {
        binding.barChart.setDrawMarkers(false)
        binding.barChart.invalidate()
    }

    fun enableMarker() {
        binding.barChart.setDrawMarkers(true)
        binding.barChart.invalidate()
    }

    private fun populateBarChart() {
        if (!isInEditMode) {
            // Chart logging follows the app's debuggable flag.
            binding.barChart.setLogEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }
        binding.barChart.legend.isEnabled = false
        binding.barChart.setMinOffset(0f)
        binding.barChart.setExtraLeftOffset(10f)
        binding.barChart.setExtraTopOffset(10f)
        binding.barChart.setExtraRightOffset(0f)
        binding.barChart.setExtraBottomOffset(10f)
        val barchartLabelTypeface = ResourcesCompat.getFont(context, kChartLabelsTypeface)
        val leftAxis = binding.barChart.getAxisLeft()
        leftAxis.valueFormatter = verticalAxisValueFormatter
        leftAxis.setXOffset(0f)
        leftAxis.setAxisMinimum(0f)
        leftAxis.setDrawAxisLine(false)
        leftAxis.setGridColor(ResourcesCompat.getColor(resources, kGridLinesColor, context.theme))
        leftAxis.setGridLineWidth(CommonUIUtils.pxToDp(context, 1))
        leftAxis.setDrawZeroLine(true)
        leftAxis.setZeroLineWidth(CommonUIUtils.pxToDp(context, 1))
        leftAxis.setZeroLineColor(leftAxis.gridColor)
        // The same 4dp length is used for both the dash and the gap of the grid lines.
        CommonUIUtils.dpToPx(context, 4f).let { leftAxis.enableGridDashedLine(it.toFloat(), it.toFloat(), 0f) }
        leftAxis.typeface = barchartLabelTypeface
        leftAxis.textSize = kChartYAxisLabelTextSizeDp
        leftAxis.textColor = ResourcesCompat.getColor(resources, kYAxisLabelTextColor, context.theme)
        binding.barChart.axisRight.isEnabled = false
        binding.barChart.setDrawGridBackground(false)
        binding.barChart.setMaxVisibleValueCount(kNumBarsToShowOnChart)
        val xAxis = binding.barChart.getXAxis()
        xAxis.valueFormatter = MonthValueFormatter(context)
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.typeface = barchartLabelTypeface
        xAxis.textSize = kChartXAxisLabelTextSizeDp
        xAxis.setTextColor(ResourcesCompat.getColor(resources, kXAxisLabelTextColor, context.theme))
        xAxis.yOffset = kXAxisLabelOffsetYDp
        xAxis.gridLineWidth = CommonUIUtils.pxToDp(context, 1)
        // This runs before the listener, marker and renderer are set, so the placeholder data is
        // laid out while markers are still off.
        resetBarChartData()
        // init chart
        binding.barChart.apply {
            setNoDataText("")
            description.isEnabled = false
            setPinchZoom(false)
            setScaleEnabled(false)
            isDragXEnabled = true
            isDragYEnabled = false
            isDoubleTapToZoomEnabled = false
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // When selection is off, a tap changes nothing and the listener is not called.
                    if (isDataSelectable()) {
                        (binding.barChart.data as BarData).let {
                            val dataSet = it.dataSets.get(0) as IBarDataSet // income data set
                            val entry = e?.let { e -> dataSet.getEntryForXValue(e.x, e.y) }
                            // Taps that miss an entry, or that land on padding entries added by
                            // setChartData, are ignored, so padding months can never be selected.
                            if (e == null || entry is EmptyDoubleBarEntry) {
                                // ignore
                            } else {
                                // update highlight
                                val index = dataSet.getEntryIndex(entry)
                                binding.barChart.updateHighlightedMonth(index)
                                dataSelectedListener?.invoke(this@DashBarChartCard, index)
                            }
                        }
                    }
                }
                override fun onNothingSelected() {}
            })
        }

        // add a marker to the chart
        val markerPlaceholder: Int = R.layout.layout_dash_bar_chart_marker
        val mv = MyMarkerView(context, markerPlaceholder)
        mv.setChartView(binding.barChart) // For bounds control
        binding.barChart.setMarker(mv)
        // The marker is attached but stays hidden until enableMarker; setChartData reads this flag
        // to decide on headroom above the tallest bar.
        binding.barChart.setDrawMarkers(false)

        // semi-rounded bars
        val barChartRenderer = SemiRoundedBarChartRenderer(binding.barChart, binding.barChart.getAnimator(), binding.barChart.getViewPortHandler(), false)
        binding.barChart.setRenderer(barChartRenderer)
    }

    fun setChartData(
        incomeList: List<Float>,
        expenseList: List<Float>,
        labelList: List<String>,
        incomeColor: Int = ResourcesCompat.getColor(resources, kBarIncomeColor, context.theme),
        expenseColor: Int = ResourcesCompat.getColor(resources, kBarExpenseColor, context.theme)
    ) {
        // Any size mismatch among the three lists fails before the chart is touched.
        if (incomeList.size != expenseList.size || expenseList.size != labelList.size || labelList.size != incomeList.size) {
            throw IllegalArgumentException("The income, expense, and label lists must have the same number of elements.")
        }

        // Passes -1 to updateHighlightedMonth, as setDataSelectable(false) does, before the
        // entries are rebuilt.
        binding.barChart.updateHighlightedMonth(-1)

        val incomeEntries = ArrayList<BarEntry>().apply { incomeList.forEachIndexed { i, value -> add(DoubleBarEntry(i.toFloat(), value, binding.barChart)) } }
        val expenseEntries = ArrayList<BarEntry>().apply { expenseList.forEachIndexed { i, value -> add(DoubleBarEntry(i.toFloat(), value, binding.barChart)) } }

        // pad with empty bars up to a multiple of kNumBarsToShowOnChart
        val expectedLabelCount = ceil(incomeList.size / kNumBarsToShowOnChart.toFloat()).toInt() * kNumBarsToShowOnChart
        for (i in incomeList.size until expectedLabelCount) {
            incomeEntries.add(EmptyDoubleBarEntry(binding.barChart))
            expenseEntries.add(EmptyDoubleBarEntry(binding.barChart))
        }

        // pair bar entries together (by reference)
        crossPollinateEntries(incomeEntries, expenseEntries)
        
        // set the colors
        val incomeBarDataSet = BarDataSet(incomeEntries, "income").apply {
            color = incomeColor
            isHighlightEnabled = true
            // Highlighting stays enabled so taps reach the listener, but the highlight overlay is
            // drawn with zero alpha.
            highLightAlpha = 0
        }
        val expenseBarDataSet = BarDataSet(expenseEntries, "expenses").apply {
            color = expenseColor
            isHighlightEnabled = true
            highLightAlpha = 0
        }

        val dataSets = arrayListOf<IBarDataSet>(incomeBarDataSet, expenseBarDataSet)

        // put data into chart
        val lineData = BarData(dataSets).apply { barWidth = kBarWidth; setDrawValues(false) }
        binding.barChart.setData(lineData)

        // x axis range and labels
        val xAxis = binding.barChart.getXAxis()
        // Traced: 4 values are padded to 6 entries, giving 5.5; 12 values give 11.5; 8 values are
        // padded to 12 entries but give 7.5.
        xAxis.axisMaximum = if (expenseEntries.size == kNumBarsToShowOnChart) (kNumBarsToShowOnChart - .5f) else (incomeList.size - 1).toFloat() + 0.5f
        xAxis.granularity = 1f
        xAxis.setLabelCount(kNumBarsToShowOnChart)
        // With 0.16 and 0.05: 1 - 0.21*2 = 0.58, so a group takes 0.42 + 0.58 = 1 unit, and
        // starting at -0.5 centres group i on x = i.
        val groupSpace: Float = (1f - ((lineData.barWidth + kBarSpace) * 2))
        binding.barChart.groupBars(-0.5f, groupSpace, kBarSpace)

        val leftAxis = binding.barChart.getAxisLeft()
        val maxVal = maxOf(incomeList.maxOrNull() ?: 0f, expenseList.maxOrNull() ?: 0f)
        val minVal = minOf(incomeList.minOrNull() ?: 0f, expenseList.minOrNull() ?: 0f)
        // With all values zero (including the reset placeholder or empty lists), the axis uses
        // 15000 as its top.
        val sampleAxisMax = if (maxVal == 0f && minVal == 0f) 15000f else maxVal
        // Only when every value is positive is the floor pulled to 0: values 200..900 give the
        // range 0..900, and values -200..800 keep -200 as the floor.
        val sampleAxisMin = if (Math.signum(minVal) == Math.signum(sampleAxisMax) && Math.signum(minVal) == 1f) 0f else minVal
        // all values negative: the axis tops out at zero
        val axisMax = if (Math.signum(sampleAxisMin) == Math.signum(sampleAxisMax) && Math.signum(sampleAxisMin) == -1f) 0f else sampleAxisMax

        // Markers add 25% headroom (900 becomes 1125), but only if enableMarker was called before
        // setChartData; toggling it later leaves the axis unchanged.
        leftAxis.setAxisMaximum(if (binding.barChart.isDrawMarkersEnabled()) axisMax * 1.25f else axisMax)
        leftAxis.setAxisMinimum(sampleAxisMin)
        // Four equal steps with five forced labels: a range of 0..1125 gives a step of 281.25.
        leftAxis.granularity = (leftAxis.axisMaximum - leftAxis.axisMinimum) / 4
        leftAxis.setLabelCount(5 /* includes min and max */, true)

        // init zoom level for 6 bars
        val entriesShown = if (expenseEntries.size <= kNumBarsToShowOnChart) expenseEntries.size else incomeList.size
        val minScale = entriesShown / kNumBarsToShowOnChart.toFloat()
        // Min and max scale are equal, so the horizontal zoom is fixed and the user can only drag
        // through the pages.
        binding.barChart.getViewPortHandler().setMinimumScaleX(minScale)
        binding.barChart.getViewPortHandler().setMaximumScaleX(minScale)

        (binding.barChart.data as BarData).isHighlightEnabled = true

        // label the bars from labelList
        binding.barChart.getXAxis().valueFormatter = MonthFromListValueFormatter(context, labelList)

        // Redraws only after the data, axes, scale and labels are all set.
        binding.barChart.invalidate()
    }

    // Links each entry of the first list with the entry at the same index of the second list, both ways.

    private fun crossPollinateEntries(barEntries1: List<BarEntry>, barEntries2: List<BarEntry>) {
        // Both lists must match in length, and each cast below throws if an entry isn't a
        // DoubleBarEntry.
        if (barEntries1.size != barEntries2.size) {
            throw IllegalArgumentException("Both bar entry lists must have the same size.")
        }

        for (i in barEntries1.indices) {
            val entry1 = barEntries1[i] as DoubleBarEntry
            val entry2 = barEntries2[i] as DoubleBarEntry

            entry1.theOtherEntry = entry2
            entry2.theOtherEntry = entry1
        }
    }

    fun selectValue(x: Int) {
        // Highlights x on data set 0 (income); this overload notifies the listener set in
        // populateBarChart, so the selectable check and the callback apply as they do for a tap.
        binding.barChart.highlightValue(x.toFloat(), 0)
    }

    fun dragTo(x: Int) {
        (x.toFloat()).also { xValue ->
            if (xValue > (binding.barChart.data as BarData).xMax || xValue < (binding.barChart.data as BarData).xMin ) {
                // Out of bounds; center on the last entry
                binding.barChart.centerViewTo((binding.barChart.data as BarData).xMax, 0f, YAxis.AxisDependency.LEFT);
                binding.barChart.notifyDataSetChanged();
            } else {
                // in bounds
                binding.barChart.centerViewTo(xValue, 0f, YAxis.AxisDependency.LEFT)
                binding.barChart.notifyDataSetChanged();
            }
        }
    }

    fun resetBarChartData() {
        // Fills twelve zero-valued months labelled by MonthValueFormatter for indices 0 to 11;
        // with all values zero, setChartData gives the axis a top of 15000.
        val formatter = MonthValueFormatter(context)
        val incomeData = List(12) { 0f }
        val expenseData = List(12) { 0f }
        val labels = List(12) { index -> formatter.getFormattedValue(index.toFloat(), binding.barChart.xAxis) }
        setChartData(incomeData, expenseData, labels)
    }
}
