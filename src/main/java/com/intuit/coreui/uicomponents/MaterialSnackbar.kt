package com.intuit.coreui.uicomponents

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.snackbar.Snackbar
import com.intuit.coreui.R
import com.intuit.coreui.utils.CommonUIUtils

object MaterialSnackbar {
    /**
     * Millisecond durations usable as length, alongside the Snackbar.LENGTH_* constants.
     */
    const val SHOW_EDIT_LENGTH = 1500
    const val SHOW_UNDO_LENGTH = 4000

    /**
     * @param view The [View] to anchor the Snackbar to
     * @param text The text to show
     * @param length How long to display the message
     */
    @JvmStatic fun make(view: View, text: String, length: Int): Snackbar {
        // Snackbar.make searches upward from view for a parent and throws if none is found.
        val snack = Snackbar.make(view, text, length)
        configureMaterialSnackbar(snack)
        return snack
    }

    /**
     * @param view The [View] to find a parent from.
     * @param stringId The resource id of the string resource to use.
     * @param length How long to display the message.
     */
    @JvmStatic fun make(view: View, @StringRes stringId: Int, length: Int): Snackbar {
        // Resolved through the view's context, so that context's locale and configuration apply.
        val string = view.context.getString(stringId)
        return make(view, string, length)
    }

    /** Applies margins, background, elevation, text colors and fonts to a material design SnackBar
     * @param snackbar The snackbar to which to set the properties to
     */
    private fun configureMaterialSnackbar(snackbar: Snackbar) {
        val ctx: Context = snackbar.context
        val margin = ctx.resources.getDimensionPixelSize(R.dimen.snackbar_margin_size)
        // Margins are applied only when the params support them; otherwise the default placement
        // stays.
        if (snackbar.view.layoutParams is ViewGroup.MarginLayoutParams) {
            val mlp = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
            mlp.bottomMargin = margin
            mlp.marginStart = margin
            mlp.marginEnd = margin
            // Reassigning the params makes the view lay out again with the new margins.
            snackbar.view.layoutParams = mlp
        }
        snackbar.view.setBackgroundResource(R.drawable.shape_material_snackbar)
        snackbar.view.elevation = CommonUIUtils.dpToPx(ctx, 4f)
        snackbar.setTextColor(ResourcesCompat.getColorStateList(ctx.resources, R.color.textInverse, null))
        snackbar.setActionTextColor(ResourcesCompat.getColorStateList(ctx.resources, R.color.textInverse, null))
        // Both views must exist in the snackbar layout; a null lookup throws when its typeface is
        // set.
        val snackText = snackbar.view.findViewById<TextView>(R.id.snackbar_text)
        val snackAction = snackbar.view.findViewById<TextView>(R.id.snackbar_action)
        snackText.typeface = ResourcesCompat.getFont(ctx, R.font.avenir_next_intuit_medium)
        snackAction.typeface = ResourcesCompat.getFont(ctx, R.font.avenir_next_intuit_demi)
    }

}
