/*
 * Draws a horizontal row of rounded bars as a step indicator: totalProgressNumber bars, of which
 * the first currentProgressNumber use the current color and the rest use the future color. Counts
 * and colors come from XML attributes in initialize or from the two public setters, which
 * invalidate the view. onMeasure fixes the bar height and corner radius from the measured height.
 * recalculateBlockSize, called from onMeasure, onSizeChanged and the setters, divides the width
 * among the bars, and onDraw lays them out from the left edge using these cached sizes.
 */
package com.intuit.qbdsandroid.uicomponents

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.utils.DisplayUtils

/**
 * A view that draws rectangles in line to show moving progress status of the user interaction.
 */

internal class ProgressIndicateView @JvmOverloads

constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()
    // Placeholder until the first size pass; onMeasure uses it to ask for a width when the parent
    // gives no exact width.
    private var blockWidthPixel = 400 //it will get updated at runtime
    // Starts as 4dp in pixels, then onMeasure replaces it with the measured height so the bars
    // fill the view's height.
    private var blockHeightPixel = 0

    // One rectangle reused for every bar on every draw.
    private val rect = RectF()
    private val blockHeightDp = 4
    // Half the bar height, set in onMeasure, so bar ends are fully rounded; 0 before the first
    // measure.
    private var cornerRadiusPixel = 0F
    private val blockSeparationDp = 2
    private var blockSeparationPixel = 0

    // Number of bars drawn; 0 or less draws none.
    var totalProgressNumber: Int = 2
        set(value) {
            field = value
            // Recomputes block width from the current width once laid out. Before layout the width
            // is 0, and onSizeChanged recomputes it once the real size is known.
            if (width > 0) recalculateBlockSize(width, height)
            invalidate()
        }

    // Bars with an index below this value use the current color, so 0 colors none and any value at
    // or above the total colors all of them.
    var currentProgressNumber: Int = 1
        set(value) {
            field = value
            if (width > 0) recalculateBlockSize(width, height)
            invalidate()
        }

    private var currentProgressColor =
        ContextCompat.getColor(context, R.color.color_ui_primary)
    private var futureProgressColor =
        ContextCompat.getColor(context, R.color.color_divider_tertiary)

    // Runs after the property initializers above, so initialize sees the default colors and counts
    // as fallbacks.
    init {
        initialize(context)
    }

    private fun initialize(context: Context) {
        blockSeparationPixel = DisplayUtils.dpToPx(context, blockSeparationDp)
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ProgressIndicateView, 0, 0)
            totalProgressNumber = typedArray.getInt(R.styleable.ProgressIndicateView_totalProgressNumber, totalProgressNumber)
            currentProgressNumber = typedArray.getInt(R.styleable.ProgressIndicateView_currentProgressNumber, currentProgressNumber)
            // The attribute is read as a plain integer and used directly as pixels; only the
            // fallback converts from dp.
            blockSeparationPixel = typedArray.getInt(R.styleable.ProgressIndicateView_rectangleSeparation, DisplayUtils.dpToPx(context, blockSeparationDp))
            currentProgressColor = typedArray.getColor(R.styleable.ProgressIndicateView_currentProgressColor, currentProgressColor)
            futureProgressColor = typedArray.getColor(R.styleable.ProgressIndicateView_futureProgressColor, futureProgressColor)
            typedArray.recycle()
        }
        blockHeightPixel = DisplayUtils.dpToPx(context, blockHeightDp)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        rect.top = 0F

        for (i in 0 until totalProgressNumber) {
            // Each bar starts one bar width plus one gap after the previous one: with 98px bars
            // and 2px gaps, bars start at 0, 100 and 200.
            rect.left = ((blockWidthPixel + blockSeparationPixel) * i).toFloat()
            rect.bottom = rect.top + blockHeightPixel
            rect.right = rect.left + blockWidthPixel

            paint.color = futureProgressColor
            if (i in 0 until currentProgressNumber)
                paint.color = currentProgressColor

            canvas.drawRoundRect(rect, cornerRadiusPixel, cornerRadiusPixel, paint)
        }
    }

    private fun recalculateBlockSize(viewWidth: Int, viewHeight: Int) {
        // Splits the width left after the gaps evenly, using integer division. For 300px, 3 blocks
        // and 2px gaps, (300 - 4) / 3 = 98. With no blocks the width is 0.
        blockWidthPixel = if (totalProgressNumber > 0) (viewWidth - (blockSeparationPixel * (totalProgressNumber - 1))) / totalProgressNumber else 0
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        recalculateBlockSize(w, h)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = MeasureSpec.getSize(widthMeasureSpec)
        // Without an exact width, asks for the full row of blocks and gaps, capped by the AT_MOST
        // limit.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = blockWidthPixel * totalProgressNumber + blockSeparationPixel * (totalProgressNumber - 1)
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                width = width.coerceAtMost(MeasureSpec.getSize(widthMeasureSpec))
            }
        }

        var height = MeasureSpec.getSize(heightMeasureSpec)
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = paddingTop + paddingBottom + blockHeightPixel
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = height.coerceAtMost(MeasureSpec.getSize(heightMeasureSpec))
            }
        }
        // Bars take the full measured height, and the radius follows it: an 8px height gives a 4px
        // radius.
        blockHeightPixel = height
        cornerRadiusPixel = blockHeightPixel / 2F

        setMeasuredDimension(width, height)
        recalculateBlockSize(width, height)
    }
}
