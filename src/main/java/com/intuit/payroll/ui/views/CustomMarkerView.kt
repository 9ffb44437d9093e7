/*
 * Chart marker popup that shows the highlighted entry's amount above a localized label, with the
 * amount set in a heavier font than the label. Both constructors end up inflating the same marker
 * layout. setThemeColors tints the marker's background and text. The chart library calls
 * refreshContent for each highlight, then uses the offsets to place the popup centred above the
 * touched point.
 */
package com.intuit.payroll.ui.views

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.intuit.payroll.R

class CustomMarkerView: MarkerView {

    constructor(context: Context, layoutResource: Int) : super(context, layoutResource)
    /**
     * The attrs and defStyleAttr arguments are ignored, so this path always inflates
     * custom_marker_view.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : this(context, R.layout.custom_marker_view)

    fun setThemeColors(@ColorInt backgroundColor: Int, @ColorInt textColor: Int) {
        // The layout must contain marker_background with a background drawable, or this call
        // fails.
        val drawable: Drawable = DrawableCompat.wrap(findViewById<ConstraintLayout>(R.id.marker_background).background)
        DrawableCompat.setTint(drawable, backgroundColor)
        findViewById<TextView>(R.id.marker_text).setTextColor(textColor)
    }

    override fun refreshContent(entry: Entry?, highlight: Highlight?) {
        // The data object is used as is, with no number formatting: data 1250.5 gives "$1250.5".
        val amountString = "$" + entry?.data
        val markerString = context.getString(R.string.trends_marker_text)
        val spannableString = SpannableString(amountString + "\n" + markerString)

        val font = ResourcesCompat.getFont(context, R.font.avenir_next_for_intuit_demi)
        val boldFont = ResourcesCompat.getFont(context, R.font.avenir_next_for_intuit_bold)

        // TypefaceSpan with a Typeface needs API 28, so older devices, or a font that fails to
        // load, fall back to a bold style span.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && boldFont != null) {
            spannableString.setSpan(TypefaceSpan(boldFont), 0, amountString.length, 0)
        } else {
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, amountString.length, 0)
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && font != null) {
            // The label starts right after the amount and the newline, so with amount "$10" the
            // span starts at index 4.
            spannableString.setSpan(TypefaceSpan(font), spannableString.indexOf(markerString), spannableString.length, 0)
        } else {
            spannableString.setSpan(StyleSpan(Typeface.BOLD), spannableString.indexOf(markerString), spannableString.length, 0)
        }

        findViewById<TextView>(R.id.marker_text).text = spannableString

        // Called after the text is set, because the base marker measures and lays out its content
        // here.
        super.refreshContent(entry, highlight)
    }

    override fun getOffset(): MPPointF {
        // With a 200 by 80 view this gives (-100, -80), centring the marker horizontally and
        // placing it above the point.
        return MPPointF(-(width.toFloat() / 2), -height.toFloat())
    }
    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF? {
        // getOffset builds a new point on each call, so shifting it here leaves other offsets
        // untouched: (-100, -80) becomes (-105, -90). posX and posY are not used, so the marker is
        // not kept inside the chart edges.
        val offset = getOffset()
        offset.x -= 5f
        offset.y -= 10f
        return offset
    }

}
