/*
 * Adds a View extension that installs a click listener ignoring repeat clicks within one second,
 * each call getting its own timer.
 */
@file:JvmName("DebounceClickListenerKt")

package com.intuit.workforcecommons

import android.view.View

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = object : DebounceClickListener() {
        override fun onDebounceClick(it: View) {
            onSafeClick(it)
        }
    }
    setOnClickListener(safeClickListener)
}
