/*
 * Resource helpers: a string lookup that returns null for resource id 0, and the system navigation
 * bar height in pixels, which is 0 when the platform dimension is not found.
 */
package com.brivador.android.utils

import android.annotation.SuppressLint
import android.content.res.Resources

fun Resources.getStringSafe(resourceId: Int, vararg args: Any): String? {
    return if (resourceId == 0) null else getString(resourceId, *args)
}

@get:Suppress("DiscouragedApi")
val Resources.navBarHeight: Int
    get() {
        var result = 0
        @SuppressLint("InternalInsetResource")
        val resourceId = this.getIdentifier("navigation_bar_height", "dimen", "android")
        // Get the height dimension of the navigation bar (bottom nav)
        if (resourceId > 0) {
            result = this.getDimensionPixelSize(resourceId)
        }
        return result
    }
