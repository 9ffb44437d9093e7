/*
 * Draws chart x-axis labels through MPAndroidChart's XAxisRenderer and can mark one label with a
 * rounded pill background and a swapped text color. drawLabels converts each axis entry to a pixel
 * x and skips labels outside the viewport. When clipping avoidance is on, it nudges the first and
 * last labels inward. The label whose entry value, as an Int, equals highlightedIndex goes to
 * drawLabelBackground before its text is drawn. The measuring buffers live in the companion, so
 * every renderer instance reuses the same Rect and FontMetrics objects on each draw.
 */
package com.intuit.coreui.uicomponents.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class CustomXAxisRenderer(
    val context: Context,
    viewPortHandler: ViewPortHandler,
    xAxis: XAxis,
    trans: Transformer
) : XAxisRenderer(viewPortHandler, xAxis, trans) {
    /**
     * Padding in pixels added around the measured text to size the pill. The three buffers are
     * overwritten by every drawLabelBackground call from any instance.
     */
    companion object {
        private const val kExtraHorizontalPaddingBackgroundPx = 20f
        private const val kExtraVerticalPaddingBackgroundPx = 10f
        private val textRectWidth = Rect()
        private val textRectHeight = Rect()
        private val fontMetricsBuffer = Paint.FontMetrics()
    }

    /**
     * Opaque fill paint for the highlight pill, colored from the kXAxisLabelHighlighetBackground
     * color resource.
     */
    var mAxisLabelBackgroundPaint: Paint = Paint().apply {
        isAntiAlias = true
        color = ResourcesCompat.getColor(context.resources, kXAxisLabelHighlighetBackground, null)
        style = Paint.Style.FILL
        alpha = 255
    }

    /**
     * Entry value, truncated to Int, whose label gets the highlight; the default is -1. For
     * example, an entry at 3.0 or 3.7 matches 3.
     */
    var highlightedIndex = -1

    override fun drawLabels(c: Canvas?, pos: Float, anchor: MPPointF?) {
        val labelRotationAngleDegrees = mXAxis.labelRotationAngle
        val centeringEnabled = mXAxis.isCenterAxisLabelsEnabled
        // Interleaved x,y pairs for the transformer: even slots get entry values and odd slots
        // stay 0, because only the x pixel is read. Centered entries affect only the position; the
        // label text below always comes from mEntries.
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
        mTrans.pointValuesToPixel(positions)
        i = 0
        while (i < positions.size) {
            var x = positions[i]
            if (mViewPortHandler.isInBoundsX(x)) {
                val formattedLabel: String = mXAxis.valueFormatter.getFormattedValue(mXAxis.mEntries[i / 2], mXAxis)
                if (mXAxis.isAvoidFirstLastClippingEnabled) {
                    // avoid clipping of the last
                    if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                        val width: Float = Utils.calcTextWidth(mAxisLabelPaint, formattedLabel).toFloat()
                        if (width > mViewPortHandler.offsetRight() * 2
                            && x + width > mViewPortHandler.chartWidth
                        ) {
                            x -= width / 2
                        }
                    } else if (i == 0) { // avoid clipping of the first
                        val width: Float = Utils.calcTextWidth(mAxisLabelPaint, formattedLabel).toFloat()
                        x += width / 2
                    }
                }
                val shouldDrawInverted = mXAxis.mEntries[i / 2].toInt() == highlightedIndex
                // The shared label paint's color is saved so that the inverted color affects only
                // this label. When the canvas or anchor is null, nothing is changed and restoring
                // it writes the same value back.
                val color = mAxisLabelPaint.color
                if (shouldDrawInverted && c != null && anchor != null) {
                    drawLabelBackground(c, x, pos, anchor, formattedLabel)
                    mAxisLabelPaint.color = ResourcesCompat.getColor(context.resources, kXAxisLabelInvertedTextColor, null)
                }
                drawLabel(c, formattedLabel, x, pos, anchor, labelRotationAngleDegrees)
                if (shouldDrawInverted) {
                    mAxisLabelPaint.color = color
                }
            }
            i += 2
        }
    }

    /**
     * Draws a pill behind the label text, placed from the same x, y and anchor as the label. The
     * width follows the label's own glyph bounds, while the height comes from the bounds of "fj",
     * so every pill has the same height whatever letters the label contains.
     */
    private fun drawLabelBackground(c: Canvas, x: Float, y: Float, anchor: MPPointF, formattedLabel: String) {
        // Measure label bounds and font metrics
        val paint = mAxisLabelPaint
        paint.getTextBounds(formattedLabel, 0, formattedLabel.length, textRectWidth)
        paint.getTextBounds("fj", 0, 2, textRectHeight)
        val recalculatedHeight = paint.getFontMetrics(fontMetricsBuffer)
        // Moves from the label's x and y to the text's drawing origin. Subtracting the negative
        // ascent moves y down to the baseline. The anchor fractions shift by that share of the
        // text width and line height; for example, anchor.x 0.5 with width 60 moves left 30.
        var drawOffsetX = x - textRectWidth.left
        var drawOffsetY = y - fontMetricsBuffer.ascent
        if (anchor.x != 0f || anchor.y != 0f) {
            drawOffsetX -= textRectWidth.width().toFloat() * anchor.x
            drawOffsetY -= recalculatedHeight * anchor.y
        }
        // Horizontal extent comes from the label and vertical extent from "fj", then the rect
        // grows by 20 px per side horizontally and 10 px vertically. For example, left 0, right
        // 60, top -30, bottom 8 give (-20, -40, 80, 18).
        val roundedRectBounds = Rect(textRectWidth.left, textRectHeight.top, textRectWidth.right, textRectHeight.bottom)
        roundedRectBounds.inset(-kExtraHorizontalPaddingBackgroundPx.toInt(), -kExtraVerticalPaddingBackgroundPx.toInt())
        // save and restore keep the translation from affecting later drawing on the same canvas.
        c.save()
        c.translate(drawOffsetX, drawOffsetY)
        // A radius of half the height makes both ends full semicircles; the 58 px tall rect above
        // gets radius 29.
        val radius: Float = roundedRectBounds.height() / 2f
        val radiusVect =
            floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        val roundRectPath = Path()
        roundRectPath.addRoundRect(RectF(roundedRectBounds), radiusVect, Path.Direction.CW)
        c.drawPath(roundRectPath, mAxisLabelBackgroundPaint)
        c.restore()
    }
}
