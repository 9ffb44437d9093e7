/*
 * Shorthands that set a View's visibility to gone, invisible or visible.
 */
package com.intuit.workforcecommons.extensions

import android.view.View

fun View.gone() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.visible() {
    this.visibility = View.VISIBLE
}
