/*
 * Draws the x-axis labels of an MPAndroidChart chart, painting a filled pill behind each label
 * whose entry value, truncated to an integer, equals highlightedIndex and drawing that label in an
 * inverted text color. drawLabels repeats the placement steps itself: it collects entry positions,
 * transforms them to pixels and applies the first and last clipping shifts. For matching labels
 * only, it calls drawLabelBackground and then drawLabel. The label paint's color is swapped for a
 * matching label and restored right after, so the other labels keep the axis color. The
 * measurement buffers live in the companion object and are shared by every instance.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * This is a custom XAxisRenderer in order to override the draw labels function to support
 * a coloring scheme to indicate data point selection
 */
class CustomXAxisRenderer(
    val context: Context,
    viewPortHandler: ViewPortHandler,
    xAxis: XAxis,
    trans: Transformer
) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    /**
     * Opaque fill used only for the highlight pill; its color is read once from resources at
     * construction.
     */
    var mAxisLabelBackgroundPaint: Paint
    /**
     * Compared with each entry value truncated by toInt; the default -1 highlights nothing unless
     * an entry value truncates to -1, for example -1.5.
     */
    var highlightedIndex: Int = -1

    init {
        mAxisLabelBackgroundPaint = Paint().apply {
            isAntiAlias = true
            color =
                ResourcesCompat.getColor(context.resources, kXAxisLabelHighlightedBackground, null)
            style = Paint.Style.FILL
            alpha = 255
        }
    }

    override fun drawLabels(c: Canvas?, pos: Float, anchor: MPPointF?) {

        val labelRotationAngleDegrees = mXAxis.labelRotationAngle
        val centeringEnabled = mXAxis.isCenterAxisLabelsEnabled

        // Holds (x, y) pairs for the transformer: the x slots at even indexes get the entry values
        // and the y slots stay 0. For 3 entries the array has 6 slots, with x at 0, 2 and 4.
        val positions = FloatArray(mXAxis.mEntryCount * 2)
        var i = 0
        while (i < positions.size) {
            if (centeringEnabled) {
                positions[i] = mXAxis.mCenteredEntries[i / 2]
            } else {
                positions[i] = mXAxis.mEntries[i / 2]
            }
            i += 2
        }

        // Converts the x values in place from chart values to pixel positions, so from here on
        // positions[i] is a screen x.
        mTrans.pointValuesToPixel(positions)
        i = 0
        while (i < positions.size) {
            var x = positions[i]

            // Labels whose pixel x falls outside the content area are skipped entirely, highlight
            // included.
            if (mViewPortHandler.isInBoundsX(x)) {

                val label: String = mXAxis.valueFormatter.getFormattedValue(
                    mXAxis.mEntries[i / 2],
                    mXAxis as AxisBase
                )

                if (mXAxis.isAvoidFirstLastClippingEnabled) {

                    // avoid clipping of the last
                    if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {

                        val width = Utils.calcTextWidth(mAxisLabelPaint, label).toFloat()

                        // Shifts the label left by half its width only when it is wider than twice
                        // the right offset and would pass the chart edge. For example, width 80,
                        // offsetRight 30, x 300 and chartWidth 350 give 80 > 60 and 380 > 350, so
                        // x becomes 260.
                        if (width > mViewPortHandler.offsetRight() * 2f
                            && x + width > mViewPortHandler.chartWidth
                        ) {
                            x -= width / 2
                        }

                        // avoid clipping of the first
                    } else if (i == 0) {
                        val width = Utils.calcTextWidth(mAxisLabelPaint, label).toFloat()
                        x += width / 2
                    }
                }
                // Matching uses the raw entry value, not the loop position, so highlightedIndex
                // must be an x value of the data; entries 4.0 and 4.7 both match 4.
                val inHighlightValue = (mXAxis.mEntries[i / 2]).toInt() == highlightedIndex
                // keep the original color
                val originalColor = mAxisLabelPaint.color
                // The background and the inverted color both need a canvas and an anchor; if
                // either is null, the label is drawn plain.
                if (inHighlightValue && c != null && anchor != null) {
                    drawLabelBackground(c, x, pos, anchor, label)
                    // change the color of the text if is highlighted
                    mAxisLabelPaint.color = ResourcesCompat.getColor(
                        context.resources,
                        kXAxisLabelInvertedTextColor,
                        null
                    )
                }
                // draw the text
                drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees)
                // return to the original color to avoid conflicts
                if (inHighlightValue) {
                    // Restored because the paint is shared by all labels; without this, every
                    // label after a highlighted one would inherit the inverted color.
                    mAxisLabelPaint.color = originalColor
                }

            }
            i += 2
        }

    }

    private fun drawLabelBackground(
        c: Canvas,
        x: Float,
        y: Float,
        anchor: MPPointF,
        formattedLabel: String
    ) {
        // stores the label bounds for the formatted text
        val bgRect = Rect()

        // calculates bounds of formatted text
        mAxisLabelPaint.getTextBounds(formattedLabel, 0, formattedLabel.length, textRectWidth)
        // The height comes from the fixed sample "fj" rather than from the label, so every
        // highlighted pill has the same height whatever glyphs the label holds.
        mAxisLabelPaint.getTextBounds("fj", 0, 2, textRectHeight)
        val lineHeight = mAxisLabelPaint.getFontMetrics(fontMetricsBuffer)
        val heightOffset = fontMetricsBuffer.ascent
        // calculates starting point for text (x,y)
        var textX = 0f
        var textY = 0f
        // Turns the anchor point into a baseline origin: subtracting the bounds' left edge and the
        // negative ascent moves right and down. If the anchor is non-zero, the origin is then
        // shifted back by that fraction of the text width and line height.
        textX = x - textRectWidth.left
        textY = y - heightOffset
        if (anchor.x != 0f || anchor.y != 0f) {
            textX -= textRectWidth.width() * anchor.x
            textY -= lineHeight * anchor.y
        }

        // get bounds of whole string
        bgRect.set(
            textRectWidth.left,
            textRectHeight.top,
            textRectWidth.right,
            textRectHeight.bottom
        )
        // Add padding around the text
        bgRect.inset(
            -kExtraHorizontalPaddingBackgroundPx.toInt(),
            -kExtraVerticalPaddingBackgroundPx.toInt()
        )
        // Save and restore keep the translate from carrying over to the text drawn next.
        c.save()

        // Draw background
        c.translate(textX, textY)
        // A corner radius of half the rect height gives fully round ends. For example, a 50 by 20
        // text box padded by 20 and 10 per side becomes 90 by 40 and gets radius 20.
        val r = bgRect.height() / 2f
        val arr = listOf(r, r, r, r, r, r, r, r)
        val path = Path()
        path.addRoundRect(
            RectF(bgRect),
            arr.toFloatArray(),
            Path.Direction.CW
        )
        c.drawPath(path, mAxisLabelBackgroundPaint)
        c.restore()
    }

    companion object {
        // Amount of extra padding added to each highlighted value to create a shape.
        private const val kExtraVerticalPaddingBackgroundPx = 10f
        private const val kExtraHorizontalPaddingBackgroundPx = 20f

        // Buffers to prevent re-instantiation when drawing, specific to label backgrounds
        private val textRectWidth = Rect()
        private val textRectHeight = Rect()
        private val fontMetricsBuffer = Paint.FontMetrics()
    }
}
