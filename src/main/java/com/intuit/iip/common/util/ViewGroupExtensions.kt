package com.intuit.iip.common.util

import android.view.View
import android.view.ViewGroup

/**
 * Runs [action] on each direct child of this group, in order.
 */
fun ViewGroup.forEachChild(action: (View) -> Unit) {
    for (index in 0 until childCount) {
        action(getChildAt(index))
    }
}
