/*
 * Draws a filled circle that grows from a quarter to half of the view's shorter side while fading
 * out, then starts again from the small size. Each onDraw paints the current radius, advances it,
 * and posts a redraw plus the onPulse callback 50 ms later. Once the view is drawn, the animation
 * keeps itself going until onDetachedFromWindow clears the pending posts.
 */
package com.brivador.android.rtb.modules.location

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.intuit.time.R

class MapPulseView: View {
    private lateinit var backgroundPaint: Paint
    var radius: Float = 0.toFloat()

    /**
     * Created without a Looper argument, so it posts to the thread that builds the view.
     */
    val animationHandler = Handler()

    constructor(context: Context) : super(context) {
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.color = ContextCompat.getColor(context, R.color.intuitQuickBooksGreen)
        backgroundPaint.style = Paint.Style.FILL
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.color = ContextCompat.getColor(context, R.color.intuitQuickBooksGreen)
        backgroundPaint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        fun getSmallestSideLength(): Int {
            return if (this.height > this.width) {
                this.width
            } else {
                this.height
            }
        }
        super.onDraw(canvas)

        canvas.drawCircle(width / 2f, height / 2f, radius, backgroundPaint)

        val maxRadius = (getSmallestSideLength() / 2).toFloat() // max radius should be 1/2 of rect side length (organized from inside -> outside)
        val minRadius = (getSmallestSideLength() / 4).toFloat() // min size of radius should be 1/4 of rect side length
        // The alpha set here applies to the next frame. For a 200 px side, max is 100 and min is
        // 50, so radius 75 gives alpha 255 - 127 = 128.
        backgroundPaint.alpha = 255 - (255f * ((radius - minRadius) / (maxRadius - minRadius))).toInt() // invert (outside -> inside) convert size percentage to alpha value (0-255)
        // Grows by 1% of maxRadius per frame. With max 100, that is 1 px every 50 ms, about 2.5 s
        // from min to max.
        radius += (maxRadius/100)
        // The starting radius of 0 falls below minRadius after the first step and is snapped to
        // it.
        if (radius >= maxRadius) {
            radius = minRadius
        } else if (radius <= minRadius) {
            radius = minRadius
        }

        animationHandler.postDelayed({
            invalidate()
            onPulse()
        }, 50)
    }

    /**
     * Runs once per animation frame, after the redraw is requested. By default it does nothing.
     */
    var onPulse: () -> Unit = {}

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping every pending post ends the redraw loop, so no callbacks run after detach.
        animationHandler.removeCallbacksAndMessages(null)
    }
}
