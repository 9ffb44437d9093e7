/*
 * Replaces the library's per-data-set bar drawing. It first fills the shared bar buffer with pixel
 * rectangles, then may paint rounded shadow columns. Each visible bar is painted as a rounded
 * rectangle, with a plain rectangle overlaid to square one end. The setters only store fields that
 * drawDataSet reads, so a change shows on the next draw.
 */
package com.intuit.coreui.uicomponents.custom

import android.graphics.Canvas
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Draws bars with one end rounded and the corners on the zero-line side squared. mZeroLineEnable
 * redraws the left axis zero line over the bars. With the alpha highlight enabled, every bar but the
 * highlighted one (by entry x, as CustomXAxisRenderer highlights its label) is drawn faded.
 */
class SemiRoundedBarChartRenderer(
    barDataProvider: BarDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
    internal var mZeroLineEnable: Boolean
) : BarChartRenderer(barDataProvider, animator, viewPortHandler) {
    /**
     * A value of -1 turns the fading off even when the alpha highlight is enabled. Any other value
     * is compared against entry x truncated to Int.
     */
    private var highlightedIndex = -1
    private var isAlphaHighlightEnabled = false

    fun setHighlightedIndex(index: Int) {
        highlightedIndex = index
    }

    fun setAlphaHighlightEnabled(enabled: Boolean) {
        isAlphaHighlightEnabled = enabled
    }

    override fun drawDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {
        val trans = mChart.getTransformer(dataSet.axisDependency)
        mShadowPaint.color = dataSet.barShadowColor
        val phaseX = mAnimator.phaseX
        val phaseY = mAnimator.phaseY
        // The buffer holds four floats per bar (left, top, right, bottom), in pixels after
        // pointValuesToPixel, so bar k starts at j = 4k.
        val buffer = mBarBuffers[index]
        buffer.setPhases(phaseX, phaseY)
        buffer.setBarWidth(mChart.barData.barWidth)
        buffer.setDataSet(index)
        buffer.setInverted(mChart.isInverted(dataSet.axisDependency))
        buffer.feed(dataSet)
        trans.pointValuesToPixel(buffer.buffer)
        val barRadius = 24f
        var left: Float
        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled) {
            var j = 0
            while (j < buffer.size()) {
                // Bars off the left edge are skipped. The first bar whose left edge lies past the
                // right edge ends the loop, so no later bar is drawn.
                if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                    j += 4
                    continue
                }
                if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                    break
                }
                left = buffer.buffer[j]
                c.drawRoundRect(left, mViewPortHandler.contentTop(),buffer.buffer[j + 2], mViewPortHandler.contentBottom(),barRadius, barRadius, mShadowPaint)
                j += 4
            }
        }

        // This is the same buffer object as buffer, already converted to pixels.
        val buffer2 = mBarBuffers[index]
        var j = 0
        while (j < buffer.size()) {
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                j += 4
                continue
            }
            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                break
            }
            // This is the pixel y of value 0 on this axis, the line against which each bar's
            // squared end is judged.
            val zeroY = trans.getPixelForValues(0F, 0F).y.toFloat()
            var color = dataSet.getColor(j / 4);
            if (isAlphaHighlightEnabled && highlightedIndex >= 0 &&
                dataSet.getEntryForIndex(j / 4).x.toInt() != highlightedIndex) {
                // Keeps the RGB bits and replaces the alpha, so 0xFF2196F3 becomes 0x4D2196F3.
                color = (color and 0x00FFFFFF) or (FADED_BAR_ALPHA shl 24)
            }
            mRenderPaint.color = color;

            c.drawRoundRect(buffer2.buffer[j], buffer2.buffer[j + 1],
                buffer2.buffer[j + 2], buffer2.buffer[j + 3], barRadius, barRadius, mRenderPaint);

            // Half the bar height caps the radius, so a bar 30 px tall uses 15 instead of 24.
            val radius = barRadius.coerceAtMost((buffer2.buffer[j + 3] - buffer2.buffer[j + 1]) / 2);

            // Top needs to be squared off toward the zero line
            if (buffer2.buffer[j + 1] < zeroY) {
                // A bar whose top is above zeroY is covered from top + radius down to its bottom,
                // so only its upper corners stay rounded.
                c.drawRect((buffer2.buffer[j]), (buffer2.buffer[j + 1] + radius),
                    (buffer2.buffer[j + 2]), (buffer2.buffer[j + 3]),
                    mRenderPaint);
            }
            // Bottom needs to be shortened
            if (buffer2.buffer[j + 3] > zeroY) {
                // A bar reaching below zeroY is covered from its top to bottom - radius, so only
                // its lower corners stay rounded. A bar spanning zeroY gets both rectangles and
                // ends up fully square.
                c.drawRect((buffer2.buffer[j]), (buffer2.buffer[j + 1]),
                    (buffer2.buffer[j + 2]), (buffer2.buffer[j + 3] - radius),
                    mRenderPaint);
            }
            j += 4
        }

        if (mZeroLineEnable){
            // setDrawZeroLine stays on for the axis after this call, and the grid lines are drawn
            // again on top of the bars just painted.
            if(mChart is CombinedChart){
                (mChart as CombinedChart).axisLeft.setDrawZeroLine(true);
                (mChart as CombinedChart).rendererLeftYAxis.renderGridLines(c);
            }else if(mChart is BarChart){
                (mChart as BarChart).axisLeft.setDrawZeroLine(true);
                (mChart as BarChart).rendererLeftYAxis.renderGridLines(c);
            }
        }
    }

    private companion object {
        const val FADED_BAR_ALPHA = 0x4D
    }
}
