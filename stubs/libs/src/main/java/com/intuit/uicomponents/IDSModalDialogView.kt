// Stand-in for the IDS component library: the modal dialog's view, header above content above buttons.
package com.intuit.uicomponents

import android.content.Context
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialog
import com.intuit.uicomponents.interfaces.IDSModalDialogInterface

class IDSModalDialogView(context: Context) : LinearLayout(context), IDSModalDialogInterface {

    var headerView: IDSModalDialogHeaderView = IDSModalDialogHeaderView(context)
        set(value) {
            replacePart(field, value)
            field = value
        }

    var contentView: IDSModalDialogContentView = IDSModalDialogContentView(context)
        set(value) {
            replacePart(field, value)
            field = value
        }

    var ctaView: IDSModalDialogCTAView = IDSModalDialogCTAView(context)
        private set

    init {
        orientation = VERTICAL
        addView(headerView)
        addView(contentView)
        addView(ctaView)
    }

    fun setCtaView(ctaView: IDSModalDialogCTAView) {
        replacePart(this.ctaView, ctaView)
        this.ctaView = ctaView
    }

    override fun apply(dialog: AppCompatDialog) {
        headerView.apply(dialog)
        contentView.apply(dialog)
        ctaView.apply(dialog)
    }

    private fun replacePart(old: android.view.View, new: android.view.View) {
        val index = indexOfChild(old)
        removeView(old)
        addView(new, index)
    }
}
