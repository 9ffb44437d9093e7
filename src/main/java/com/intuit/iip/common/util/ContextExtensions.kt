package com.intuit.iip.common.util

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.LifecycleOwner

/**
 * The activity (or other lifecycle owner) behind this context, found by unwrapping context
 * wrappers; null when there is none.
 */
fun Context.lifecycleOwner(): LifecycleOwner? {
    var current: Context? = this
    while (current != null) {
        if (current is LifecycleOwner) return current
        current = (current as? ContextWrapper)?.baseContext
    }
    return null
}
