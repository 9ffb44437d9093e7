package com.brivador.android.rtb.modules.tours

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import com.google.android.material.color.MaterialColors
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.extensions.globalVisibleRect

/**
 * FirstTimeUseCutoutView
 *
 * View that takes the screen and draws a transparent cutout so that there is a focus on a particular part of an
 * otherwise distracting screen. Simply put, if you pass in a view to [FirstTimeUseCutoutView.calloutView], it will
 * create a cutout (and rounded rectangle) around the rect of that view.
 */
class FirstTimeUseCutoutView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * Screen coordinates from globalVisibleRect, drawn as-is on this view's canvas, so the cutout
     * lines up only when this view's origin sits at the screen origin.
     */
    var rectToCutout = RectF(0f, 0f, 0f, 0f)
    private var radiusInPx = 0f
    private val transparentPaint: Paint
    private val semitransparentColor: Int
    private val path = Path()

    init {
        semitransparentColor = MaterialColors.getColor(
            context,
            R.attr.firstTimeUseCalloutSeeThroughBackgroundColor,
            ContextCompat.getColor(context, R.color.whiteOpacity20)
        )
        transparentPaint = Paint().apply {
            color = Color.TRANSPARENT
        }
        // A clickable view consumes touches, so taps on the scrim do not reach the views beneath
        // it.
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)

        path.apply {
            reset()
            addRoundRect(rectToCutout, radiusInPx, radiusInPx, Path.Direction.CW)
            // The inverse fill makes the path cover everything outside the rounded rect, so the
            // clip below tints all but the cutout.
            fillType = Path.FillType.INVERSE_EVEN_ODD
            canvas.drawRoundRect(rectToCutout, radiusInPx, radiusInPx, transparentPaint)
            canvas.drawPath(path, transparentPaint)
        }
        // The clip must come before drawColor, because drawColor fills the whole current clip.
        canvas.clipPath(path)
        canvas.drawColor(semitransparentColor)
    }

    /**
     * Given a view, get its location on screen and then highlight it by taking the background and making it
     * translucent. Also honors static padding around the draw rectangle and an optional radius.
     *
     * @param viewToCallout the view that you want to scrim over everything else
     * @param options padding, radius and shape of the cutout
     * @param afterViewSetup called once the cutout has been positioned around the view
     */
    fun calloutView(
        viewToCallout: View,
        options: FirstTimeUseCalloutOptions,
        afterViewSetup: () -> Unit,
    ) {
        val rect = viewToCallout.globalVisibleRect()
        // An empty visible rect means the view is not laid out or is off screen, so setup waits
        // for a layout pass.
        val isShown = rect.height() > 0 && rect.width() > 0
        if (isShown) {
            rectToCutout = viewToCallout.globalVisibleRect().cloneWithPadding(options.paddingAroundCutout)

            // Half the padded height; a 48px-tall rect gets 24px, which is a pill shape unless the
            // rect is square.
            radiusInPx = if (options.isCircle) {
                (rectToCutout.bottom - rectToCutout.top) / 2
            } else if (options.radiusInDp == 0f) {
                0f
            } else {
                (options.radiusInDp + options.paddingAroundCutout.average()).toPx()
            }

            viewToCallout.invalidate()
            viewToCallout.requestLayout()
            invalidate()

            afterViewSetup()
        } else {
            // Not laid out yet: set the cutout up after the next layout pass
            viewToCallout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (viewToCallout.measuredHeight > 0 && viewToCallout.measuredWidth > 0) {
                        rectToCutout = viewToCallout.globalVisibleRect().cloneWithPadding(options.paddingAroundCutout)
                        radiusInPx = if (options.isCircle) {
                            (rectToCutout.bottom - rectToCutout.top) / 2
                        } else if (options.radiusInDp == 0f) {
                            0f
                        } else {
                            (options.radiusInDp + options.paddingAroundCutout.average()).toPx()
                        }

                        viewToCallout.invalidate()
                        viewToCallout.requestLayout()

                        // One-shot: removed once the view has a size and the cutout is set.
                        viewToCallout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        afterViewSetup()
                    }
                }
            })
        }
    }

}
