/*
 * Wraps one packed color int; equality and hashing come from it.
 */
package com.intuit.coreui.utils

import androidx.annotation.ColorInt

internal data class ExtraColor(@ColorInt val color: Int)
