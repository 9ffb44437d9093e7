/*
 * A text view that shows one drawable at the start edge and tints its compound drawables with a
 * single color resource through a source-in color filter.
 */
package com.intuit.coreui.uicomponents.layout

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.intuit.coreui.R

@Deprecated("This widget is deprecated.", ReplaceWith("Use IconTextView instead."))
class ImageTextView @JvmOverloads constructor(
    val ctx: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0
) : AppCompatTextView(ctx, attrs, defStyleAttr) {

    /**
     * The resource is a drawable id and the tint is a color resource id, not a color value.
     * Setting the drawable before tinting lets the filter reach the new drawable.
     */
    fun setImage(resource: Int, tint: Int = R.color.textInverse) {
        // Passing 0 for the other three slots clears any top, end or bottom drawable.
        setCompoundDrawablesRelativeWithIntrinsicBounds(resource, 0, 0, 0)
        setTint(tint)
    }

    private fun setTint(tint: Int) {
        // Empty slots are null and skipped by the safe call.
        compoundDrawablesRelative.forEach { drawable ->
            drawable?.setColorFilter(
                PorterDuffColorFilter(
                    ContextCompat.getColor(context, tint),
                    PorterDuff.Mode.SRC_IN
                )
            )
        }
    }
}
