package com.brivador.android.utils

import android.content.res.Resources

/** Height of the system navigation bar in pixels; 0 where the system names none. */
fun Resources.getNavBarHeight(): Int {
    val id = getIdentifier("navigation_bar_height", "dimen", "android")
    return if (id > 0) getDimensionPixelSize(id) else 0
}
