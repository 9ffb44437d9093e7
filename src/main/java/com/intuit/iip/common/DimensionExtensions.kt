package com.intuit.iip.common

import android.content.Context
import kotlin.math.roundToInt

/**
 * The value read as dp, in pixels of the given context's display.
 */
fun Int.toDp(context: Context): Int = (this * context.resources.displayMetrics.density).roundToInt()
