package com.intuit.qbdsandroid.utils

import androidx.annotation.ColorInt

/**
 * Marks the start of an area of the [Spannable] which will be styled with the specified
 * [color]. It is retrieved by the [getLast] function.
 */
internal data class ExtraColor(@ColorInt val color: Int)
