// Stand-in for the IDS component library: the modal dialog's primary, secondary and dismissive buttons.
package com.intuit.uicomponents

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialog
import com.intuit.uicomponents.interfaces.IDSModalDialogInterface
import com.intuit.uicomponents.interfaces.IDSModalDialogInterface.CTAButtonType

class IDSModalDialogCTAView(context: Context) : LinearLayout(context), IDSModalDialogInterface {

    private val buttons = linkedMapOf(
        CTAButtonType.DISMISSIVE to IDSButton(context),
        CTAButtonType.SECONDARY to IDSButton(context),
        CTAButtonType.PRIMARY to IDSButton(context),
    )
    private val listeners = mutableMapOf<CTAButtonType, IDSModalDialogInterface.OnClickListener?>()
    private val divider = View(context)
    private var dialog: AppCompatDialog? = null

    init {
        orientation = HORIZONTAL
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        divider.visibility = GONE
        buttons.values.forEach { addView(it) }
    }

    fun getButton(whichButton: CTAButtonType): IDSButton = buttons.getValue(whichButton)

    fun setButtonOrientation(orientation: IDSModalDialogInterface.CTAButtonOrientation) {
        this.orientation = if (orientation == IDSModalDialogInterface.CTAButtonOrientation.VERTICAL) VERTICAL else HORIZONTAL
    }

    fun setShowDivider(show: Boolean) {
        divider.visibility = if (show) VISIBLE else GONE
    }

    fun setPrimaryButtonOnClickListener(listener: IDSModalDialogInterface.OnClickListener?) = setListener(CTAButtonType.PRIMARY, listener)
    fun setSecondaryButtonOnClickListener(listener: IDSModalDialogInterface.OnClickListener?) = setListener(CTAButtonType.SECONDARY, listener)
    fun setDismissiveButtonOnClickListener(listener: IDSModalDialogInterface.OnClickListener?) = setListener(CTAButtonType.DISMISSIVE, listener)

    fun setPrimaryButton(text: CharSequence, listener: IDSModalDialogInterface.OnClickListener?) = setButton(CTAButtonType.PRIMARY, text, listener)
    fun setSecondaryButton(text: CharSequence, listener: IDSModalDialogInterface.OnClickListener?) = setButton(CTAButtonType.SECONDARY, text, listener)
    fun setDismissiveButton(text: CharSequence, listener: IDSModalDialogInterface.OnClickListener?) = setButton(CTAButtonType.DISMISSIVE, text, listener)

    fun setPrimaryButton(button: IDSButton) = replaceButton(CTAButtonType.PRIMARY, button)
    fun setSecondaryButton(button: IDSButton) = replaceButton(CTAButtonType.SECONDARY, button)
    fun setDismissiveButton(button: IDSButton) = replaceButton(CTAButtonType.DISMISSIVE, button)

    /** Shows only the buttons that have a label and makes each one call its listener with the dialog. */
    override fun apply(dialog: AppCompatDialog) {
        this.dialog = dialog
        buttons.forEach { (type, button) ->
            button.visibility = if (button.text.isNullOrEmpty()) GONE else VISIBLE
            button.onClickListener = View.OnClickListener { listeners[type]?.onClick(dialog, type) }
        }
    }

    private fun setListener(type: CTAButtonType, listener: IDSModalDialogInterface.OnClickListener?) {
        listeners[type] = listener
    }

    private fun setButton(type: CTAButtonType, text: CharSequence, listener: IDSModalDialogInterface.OnClickListener?) {
        buttons.getValue(type).text = text
        listeners[type] = listener
    }

    private fun replaceButton(type: CTAButtonType, button: IDSButton) {
        val old = buttons.getValue(type)
        val index = indexOfChild(old)
        removeView(old)
        addView(button, index)
        buttons[type] = button
    }
}
