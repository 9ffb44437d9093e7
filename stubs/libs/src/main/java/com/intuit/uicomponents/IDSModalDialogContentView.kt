// Stand-in for the IDS component library: the modal dialog's body, a text or a custom layout.
package com.intuit.uicomponents

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog
import com.intuit.uicomponents.interfaces.IDSModalDialogInterface

class IDSModalDialogContentView(context: Context) : FrameLayout(context), IDSModalDialogInterface {

    val contentTextView = TextView(context)

    init {
        addView(contentTextView)
    }

    fun setContentText(text: CharSequence?) {
        contentTextView.text = text
    }

    fun setContentText(@StringRes textId: Int) {
        contentTextView.setText(textId)
    }

    fun setContentTextAlignment(alignment: IDSModalDialogInterface.ContentTextAlignment) {
        contentTextView.gravity =
            if (alignment == IDSModalDialogInterface.ContentTextAlignment.LEFT) Gravity.START else Gravity.CENTER_HORIZONTAL
    }

    /** Replaces the body with the inflated [layoutResID]. */
    fun setContentCustomView(@LayoutRes layoutResID: Int) {
        removeAllViews()
        LayoutInflater.from(context).inflate(layoutResID, this, true)
    }

    override fun apply(dialog: AppCompatDialog) {
        visibility = if (childCount == 1 && contentTextView.text.isNullOrEmpty()) GONE else VISIBLE
    }
}
