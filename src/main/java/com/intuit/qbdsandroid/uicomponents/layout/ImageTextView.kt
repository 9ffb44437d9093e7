/*
 * Shows a drawable at the start of the text and recolours it: setImage puts the resource in the
 * start slot, then setTint gives every non-null relative compound drawable one colour in SRC_IN
 * mode, so the icon keeps its shape but takes only that colour.
 */
package com.intuit.qbdsandroid.uicomponents.layout

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.intuit.qbdsandroid.R

/**
 * This class is deprecated, use [IconTextView]
 */
@Deprecated(message = "This widget is deprecated.", ReplaceWith("Use IconTextView instead."))
class ImageTextView @JvmOverloads constructor(
    val ctx: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0
) : AppCompatTextView(ctx, attrs, defStyleAttr) {

    /**
     * tint is a color resource id, resolved through ContextCompat.getColor, not a packed ARGB
     * value.
     */
    fun setImage(resource: Int, tint: Int = R.color.color_text_inverse) {
        // The zeros clear the top, end and bottom slots, so any drawables set there before are
        // removed.
        setCompoundDrawablesRelativeWithIntrinsicBounds(resource, 0, 0, 0)
        setTint(tint)
    }

    private fun setTint(tint: Int) {
        compoundDrawablesRelative
            .filterNotNull()
            .forEach {
                it.colorFilter =
                    PorterDuffColorFilter(
                        ContextCompat.getColor(context, tint),
                        PorterDuff.Mode.SRC_IN
                    )
            }
    }
}
