package com.brivador.android.rtb.components

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

/**
 * A date picker dialog that can stay open after OK: the listener reaches the dialog through the
 * picker's tag and calls [setAllowClose] with false when the picked date is not accepted.
 */
class BrivaDorDatePickerDialog(
    context: Context,
    listener: OnDateSetListener?,
    year: Int,
    month: Int,
    dayOfMonth: Int
) : DatePickerDialog(context, listener, year, month, dayOfMonth) {

    private var allowClose = true

    fun setAllowClose(allowClose: Boolean) {
        this.allowClose = allowClose
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        datePicker.tag = this
    }

    override fun onStart() {
        super.onStart()
        getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
            allowClose = true
            onClick(this, DialogInterface.BUTTON_POSITIVE)
            if (allowClose) dismiss()
        }
    }
}
