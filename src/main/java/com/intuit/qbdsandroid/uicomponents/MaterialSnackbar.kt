/*
 * A factory for Snackbars that restyles each one before returning it: margins, background,
 * elevation, text colors and fonts. Callers still have to call show() on the result. The two
 * constants are custom durations in milliseconds that can be passed as length, alongside
 * Snackbar's own LENGTH values.
 */
package com.intuit.qbdsandroid.uicomponents

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.snackbar.Snackbar
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.utils.CommonUIUtils

object MaterialSnackbar {

    const val SHOW_EDIT_LENGTH = 1500
    const val SHOW_UNDO_LENGTH = 4000

    @JvmStatic
    fun make(view: View, text: String, length: Int): Snackbar {
        val snackbar = Snackbar.make(view, text, length)
        configureMaterialSnackbar(snackbar)
        return snackbar
    }

    @JvmStatic
    fun make(view: View, @StringRes stringId: Int, length: Int): Snackbar {
        // Resolves the string first and then delegates, so both overloads go through the same
        // styling path.
        return make(view, view.context.getString(stringId), length)
    }

    private fun configureMaterialSnackbar(snackbar: Snackbar) {
        // Uses the Snackbar's own context, so its resources, theme and fonts come from that
        // context.
        with(snackbar.context) {
            val materialMargin = this.resources.getDimensionPixelSize(R.dimen.snackbar_margin_size)

            // Margins are applied only when the layout params support them; otherwise the rest of
            // the styling still runs.
            if (snackbar.view.layoutParams is ViewGroup.MarginLayoutParams) {
                val layoutParams = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.bottomMargin = materialMargin
                layoutParams.marginStart = materialMargin
                layoutParams.marginEnd = materialMargin
                // Assigning the params back makes the view pick up the changed margins.
                snackbar.view.layoutParams = layoutParams
            }

            snackbar.view.setBackgroundResource(R.drawable.shape_material_snackbar)
            // Elevation is in pixels, so 4 dp is first converted with CommonUIUtils.dpToPx using
            // this context.
            snackbar.view.elevation = CommonUIUtils.dpToPx(this, 4f)

            // The message and the action share the same accent color list.
            snackbar.setTextColor(ResourcesCompat.getColorStateList(this.resources, R.color.color_text_accent, this.theme))
            snackbar.setActionTextColor(ResourcesCompat.getColorStateList(this.resources, R.color.color_text_accent, this.theme))

            // These are the ids of the message and action TextViews inside the Material Snackbar
            // layout.
            val snackbarTextId = snackbar.view.findViewById<TextView>(R.id.snackbar_text)
            val snackbarActionId = snackbar.view.findViewById<TextView>(R.id.snackbar_action)

            // The message gets the medium weight and the action the demi weight.
            snackbarTextId.typeface = ResourcesCompat.getFont(this, R.font.avenir_next_intuit_medium)
            snackbarActionId.typeface = ResourcesCompat.getFont(this, R.font.avenir_next_intuit_demi)
        }
    }
}
