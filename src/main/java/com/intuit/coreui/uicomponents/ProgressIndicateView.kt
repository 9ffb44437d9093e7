/*
 * Draws a horizontal row of equal rounded blocks as a step indicator, with the first
 * currentProgressNumber blocks in one color and the rest in another. Attributes and dp sizes are
 * turned into pixels once during construction. onMeasure sets the block height and corner radius
 * from the measured height, and both onMeasure and onSizeChanged derive the block width from the
 * available width. Changing either count after layout recomputes the width from the current view
 * width and redraws.
 */
package com.intuit.coreui.uicomponents

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.intuit.coreui.R
import com.intuit.coreui.utils.DisplayUtils

class ProgressIndicateView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint()
    private val rect = RectF()

    private val blockHeightDp = 4
    /**
     * Placeholder width that recalculateBlockSize overwrites; a non-exact width measure multiplies
     * whatever value it holds at that moment.
     */
    private var blockWidthPixel = 400
    private var blockHeightPixel = 0
    private var blockSeparationDp = 2
    private var blockSeparationPixel = 0
    private var cornerRadiusPixel = 0f

    var totalProgressNumber = 2
        set(value) {
            field = value
            // Once laid out, the block width is recomputed from the current view width, so a new
            // count is drawn without waiting for a size change.
            if (width > 0) recalculateBlockSize(width, height)
            invalidate()
        }
    var currentProgressNumber = 1
        set(value) {
            field = value
            if (width > 0) recalculateBlockSize(width, height)
            invalidate()
        }

    private var currentProgressColor = ContextCompat.getColor(context, R.color.secondaryGreen)
    private var futureProgressColor = ContextCompat.getColor(context, R.color.quinaryGray)

    init {
        initialize(context)
    }

    private fun initialize(context: Context) {
        blockSeparationPixel = DisplayUtils.dpToPx(context, blockSeparationDp)
        attrs?.also {
            context.theme
                .obtainStyledAttributes(it, R.styleable.ProgressIndicateView, 0, 0)
                .apply {
                    // Both setters run here while width is still 0, so they only invalidate and
                    // skip the width calculation.
                    totalProgressNumber = getInt(R.styleable.ProgressIndicateView_totalProgressNumber, totalProgressNumber)
                    currentProgressNumber = getInt(R.styleable.ProgressIndicateView_currentProgressNumber, currentProgressNumber)
                    // The separation attribute is read as a plain integer, so it is taken as
                    // pixels, while its default comes from the dp value.
                    blockSeparationPixel = getInt(
                        R.styleable.ProgressIndicateView_rectangleSeparation,
                        DisplayUtils.dpToPx(context, blockSeparationDp)
                    )
                    currentProgressColor = getColor(R.styleable.ProgressIndicateView_currentProgressColor, currentProgressColor)
                    futureProgressColor = getColor(R.styleable.ProgressIndicateView_futureProgressColor, futureProgressColor)
                    recycle()
                }
        }

        blockHeightPixel = DisplayUtils.dpToPx(context, blockHeightDp)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        rect.top = 0f
        // Each block starts one block width plus one gap to the right of the previous one; with
        // width 330 and gap 4, block 1 spans 334 to 664.
        for (index in 0 until totalProgressNumber) {
            rect.left = (((blockWidthPixel + blockSeparationPixel) * index)).toFloat()
            rect.bottom = rect.top + blockHeightPixel
            rect.right = rect.left + blockWidthPixel

            paint.color = futureProgressColor
            // Indexes below currentProgressNumber get the current color, so a count of 0 leaves
            // every block in the future color and a count above the total colors them all.
            if (index in (0 until currentProgressNumber)) {
                paint.color = currentProgressColor
            }
            canvas?.drawRoundRect(rect, cornerRadiusPixel, cornerRadiusPixel, paint)
        }
    }

    private fun recalculateBlockSize(viewWidth: Int, viewHeight: Int) {
        // The gaps are subtracted before the rest is split evenly: width 1000, gap 4 and three
        // blocks give (1000 - 8) / 3 = 330 by integer division, leaving 2 pixels unused at the
        // right. A count of 0 gives width 0, and nothing is drawn.
        blockWidthPixel = if (totalProgressNumber > 0) (viewWidth - (blockSeparationPixel) * (totalProgressNumber - 1)) / totalProgressNumber else 0
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        recalculateBlockSize(w, h)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        if (widthMode != MeasureSpec.EXACTLY) {
            // When the width is not fixed, it asks for the full row of blocks and gaps.
            val w: Int = blockWidthPixel * totalProgressNumber + blockSeparationPixel * (totalProgressNumber - 1)
            widthSize = if (widthMode == MeasureSpec.AT_MOST) {
                Math.min(w, widthSize)
            } else {
                w
            }
        }

        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        if (heightMode != MeasureSpec.EXACTLY) {
            val h: Int = paddingTop + paddingBottom + blockHeightPixel
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(h, heightSize)
            } else {
                heightSize = h
            }
        }

        // The measured height replaces the dp block height, and using half of it as the corner
        // radius gives each block fully rounded ends.
        blockHeightPixel = heightSize
        cornerRadiusPixel = heightSize / 2f

        setMeasuredDimension(widthSize, heightSize)
        recalculateBlockSize(widthSize, heightSize)
    }
}
