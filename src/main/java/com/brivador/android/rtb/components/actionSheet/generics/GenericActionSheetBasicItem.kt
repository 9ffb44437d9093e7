package com.brivador.android.rtb.components.actionSheet.generics

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.actionSheet.ActionSheet
import com.brivador.android.utils.extensions.setDrawableOrHide
import com.brivador.android.utils.extensions.setTextOrHide
import com.brivador.android.utils.extensions.updateMarginsRelativeDp

/**
 * Reusable Generic Action Sheet Item
 *
 * to show or hide title, subtitle, or icon set the value to an empty string or null
 *
 * @param title the title of the action sheet button (required)
 * @param subtitle the subtitle of the action sheet button
 * @param icon the icon to display on the button
 * @param isSelected passing true colors the title green and shows the check mark
 * @param showBorder passing true sets a border background (button_shape) on the button
 * @param itemOnClick the action to be performed when the item is clicked
 */

class GenericActionSheetBasicItem(
    val title: String,
    private val subtitle: String = "",
    private var icon: Drawable? = null,
    private val isSelected: Boolean = false,
    private val showBorder:Boolean = false,
    private val itemOnClick: () -> Unit = {},
) : ActionSheet.ActionSheetItem() {
    // Used by ActionSheetAdapter both as the row's view type and as the layout it inflates.
    override val viewId: Int = R.layout.item_generic_action_sheet_basic

    override fun onClick() {
        itemOnClick()
    }

    // Mutable so callers can set it after construction. It is read each time the row is bound.
    var showDivider: Boolean = false

    override fun populateView(view: View) {
        val actionTitle = view.findViewById<TextView>(R.id.generic_action_sheet_action_title)
        // Keep the layout's own title colour so a reused row can get it back.
        if (actionTitle.getTag(R.id.generic_action_sheet_action_title) == null) {
            actionTitle.setTag(R.id.generic_action_sheet_action_title, actionTitle.textColors)
        }
        actionTitle.setTextOrHide(title)
        view.findViewById<TextView>(R.id.generic_action_sheet_action_subtitle)
            .setTextOrHide(subtitle)
        view.findViewById<ImageView>(R.id.generic_action_sheet_action_icon)
            .setDrawableOrHide(icon)
        // Colors resolve from the application context, not the view's own context.
        val context = BrivaDorMobile.getContext()
        if (isSelected) {
            actionTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.intuit.time.R.color.intuitQuickBooksGreen
                )
            )
        } else {
            actionTitle.setTextColor(
                actionTitle.getTag(R.id.generic_action_sheet_action_title) as ColorStateList
            )
        }
        
        view.findViewById<View>(R.id.generic_action_sheet_bottom_divider)
            .setVisibility(if (showDivider) View.VISIBLE else View.GONE)
        view.findViewById<View>(R.id.generic_action_sheet_action_check_mark)
            .setVisibility(
                if (isSelected) View.VISIBLE else View.GONE
            )
        if (showBorder) {
            view.setBackgroundResource(R.drawable.button_shape)
        } else {
            // Without a border, the background is cleared and the row's relative margins are reset to zero dp.
            view.background = null
            view.updateMarginsRelativeDp(0,0,0,0)
        }
    }
}
