package com.intuit.iip.common

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Gives this view the focus and opens the soft keyboard for it. The keyboard is asked for once the
 * view is attached to its window, since the input method ignores a view without one.
 */
fun View.focusAndShowKeyboard() {
    requestFocus()
    post {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}
