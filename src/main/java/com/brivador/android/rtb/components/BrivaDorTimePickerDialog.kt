package com.brivador.android.rtb.components

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker

/**
 * A time picker dialog that can stay open after OK: the listener reaches the dialog through the
 * picker's tag and calls [setAllowClose] with false when the picked time is not accepted.
 */
class BrivaDorTimePickerDialog(
    context: Context,
    listener: OnTimeSetListener?,
    hourOfDay: Int,
    minute: Int,
    is24HourView: Boolean
) : TimePickerDialog(context, listener, hourOfDay, minute, is24HourView) {

    private var allowClose = true

    fun setAllowClose(allowClose: Boolean) {
        this.allowClose = allowClose
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findTimePicker(window?.decorView)?.tag = this
    }

    override fun show() {
        super.show()
        getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
            allowClose = true
            onClick(this, DialogInterface.BUTTON_POSITIVE)
            if (allowClose) dismiss()
        }
    }

    private fun findTimePicker(view: View?): TimePicker? = when (view) {
        is TimePicker -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findTimePicker(view.getChildAt(it)) }
        else -> null
    }
}
