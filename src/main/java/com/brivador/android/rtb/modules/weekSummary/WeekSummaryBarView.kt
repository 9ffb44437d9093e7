/*
 * Custom view that draws a pill-shaped horizontal bar: a full-width rounded background track, then
 * a rounded fill whose width is the stored fraction of the view width. Both constructors set the
 * same three paints from theme attributes, with a gray default fill; setBarColor and setPercentage
 * change the fill's color and fraction, and both are read on the next onDraw pass.
 */
package com.brivador.android.rtb.modules.weekSummary

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.helpers.UIHelper

class WeekSummaryBarView : View {
    /**
     * Fraction of the width to fill, expected in 0 to 1; it stays 0.5 until setPercentage is
     * called.
     */
    private var percent = 0.5f

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundRect = RectF()

    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dividerRect = RectF()

    private val barChartPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barChartRect = RectF()

    constructor(context: Context) : super(context) {
        backgroundPaint.color = UIHelper.resolveColorFor(context, R.attr.behindBackgroundColor)
        backgroundPaint.style = Paint.Style.FILL

        dividerPaint.color = UIHelper.resolveColorFor(context, android.R.attr.colorBackground)
        dividerPaint.style = Paint.Style.STROKE
        // A width of 0 makes this stroke a one-pixel hairline outline in the window background
        // color, drawn just under the fill.
        dividerPaint.strokeWidth = 0.0f

        barChartPaint.color = ContextCompat.getColor(context, com.qualtrics.R.color.gray)
        barChartPaint.style = Paint.Style.FILL
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        backgroundPaint.color = UIHelper.resolveColorFor(context, R.attr.behindBackgroundColor)
        backgroundPaint.style = Paint.Style.FILL

        dividerPaint.color = UIHelper.resolveColorFor(context, android.R.attr.colorBackground)
        dividerPaint.style = Paint.Style.STROKE
        dividerPaint.strokeWidth = 0.0f

        barChartPaint.color = ContextCompat.getColor(context, com.qualtrics.R.color.gray)
        barChartPaint.style = Paint.Style.FILL
    }

    fun setBarColor(color: Int){
        barChartPaint.color = color
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A radius of half the height makes the ends fully round; for example, height 20 gives
        // radius 10, so with width 300 a fraction of 0.05 yields 15 pixels, which is below 20, and
        // only the track is drawn.
        val radius = height.toFloat()/2
        val percentWidth = width * percent

        backgroundRect.set(0f, 0f, width.toFloat(), height.toFloat())
        dividerRect.set(0f, 0f, percentWidth, height.toFloat())
        barChartRect.set(0f, 0f, percentWidth, height.toFloat())

        canvas.drawRoundRect(backgroundRect, radius, radius, backgroundPaint)
        // a bar narrower than its rounded ends is not drawn
        if (percentWidth < 2 * radius) return

        // The outline is drawn first, so the fill paints over its inside edge.
        canvas.drawRoundRect(dividerRect, radius, radius, dividerPaint)
        canvas.drawRoundRect(barChartRect, radius, radius, barChartPaint)
    }

    fun setPercentage(percentage: Float) {
        percent = percentage
    }
}
