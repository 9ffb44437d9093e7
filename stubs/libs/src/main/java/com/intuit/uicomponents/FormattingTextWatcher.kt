// Stand-in for the IDS component library: a text watcher bound to one edit text until disposed.
package com.intuit.uicomponents

import android.text.TextWatcher
import android.widget.EditText

abstract class FormattingTextWatcher(private val editText: EditText) : TextWatcher {

    init {
        editText.addTextChangedListener(this)
    }

    /** Stops watching the edit text. */
    fun dispose() {
        editText.removeTextChangedListener(this)
    }
}
