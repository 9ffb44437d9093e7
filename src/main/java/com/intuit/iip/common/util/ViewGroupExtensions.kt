package com.intuit.iip.common.util

import android.view.View
import android.view.ViewGroup

/**
 * Runs the action on each direct child of this group, in child order.
 */
fun ViewGroup.forEachChild(action: (View) -> Unit) {
    for (i in 0 until childCount) {
        action(getChildAt(i))
    }
}
