package com.brivador.android.rtb.components.actionSheet.generics

import android.view.View
import android.widget.TextView
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.components.actionSheet.ActionSheet

/**
 * This class provides a section header for the Action Sheet
 *
 * The [title] string is set within the Title TextView.
 */

class GenericActionSheetTitle(private val title: String) :
    ActionSheet.ActionSheetItem() {
    /**
     * A header row stays open when tapped. It is still clickable, and its onClick does nothing.
     */
    override var dismissAfterClick: Boolean = false
    override val viewId: Int = R.layout.item_generic_action_sheet_title
    override fun populateView(view: View) {
        val actionTitle = view.findViewById<TextView>(R.id.generic_action_sheet_title)
        actionTitle.text = title
    }

}
