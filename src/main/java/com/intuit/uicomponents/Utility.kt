package com.intuit.uicomponents

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.res.ResourcesCompat
import kotlin.math.roundToInt

/**
 * Unit, opacity and drawing helpers of the IDS components. Density conversions use the system
 * display metrics, as the callers pass no context.
 */
object Utility {

    fun getPixelsFromDP(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    fun getDPFromPixels(pixels: Int): Float = pixels / Resources.getSystem().displayMetrics.density

    fun getDPFromPixels(pixels: Float): Float = pixels / Resources.getSystem().displayMetrics.density

    /** The value of a `<item type="dimen" format="float">` resource. */
    fun getFloatDimen(context: Context, id: Int): Float = ResourcesCompat.getFloat(context.resources, id)

    /** Turns an opacity in percent (0..100) into an alpha value (0..255). */
    fun getOpacityColorMaskFromPercent(opacityPercent: Int): Int =
        (opacityPercent.coerceIn(0, 100) * 255 / 100f).roundToInt()

    /** The themed colour of [colorAttr] with its alpha replaced by the themed opacity percent of [opacityAttr]. */
    fun getOpacityAppliedColor(context: Context, opacityAttr: Int, colorAttr: Int): Int {
        val alpha = getOpacityColorMaskFromPercent(IDSBaseDesignData.getThemedInteger(context, opacityAttr))
        val color = IDSBaseDesignData.getThemedColor(context, colorAttr)
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    /** Draws [view] at its measured size into a bitmap drawable whose bounds are moved by the offsets. */
    fun getBoundedDrawableFromView(view: View, offsetX: Int, offsetY: Int): Drawable {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth.coerceAtLeast(1), view.measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        view.draw(Canvas(bitmap))
        return BitmapDrawable(view.resources, bitmap).apply {
            setBounds(offsetX, offsetY, offsetX + bitmap.width, offsetY + bitmap.height)
        }
    }
}
