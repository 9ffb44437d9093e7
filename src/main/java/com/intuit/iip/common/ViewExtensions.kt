package com.intuit.iip.common

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.intuit.iip.common.util.CommonUtil

/**
 * Converts this length in dp to pixels for [context]'s screen density.
 */
fun Int.toDp(context: Context): Int = CommonUtil.dp2px(context, toFloat())

/**
 * Gives this view the focus and opens the soft keyboard for it once the view is laid out.
 */
fun View.focusAndShowKeyboard() {
    requestFocus()
    post {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}
