package com.intuit.qbdsandroid.utils

import androidx.annotation.FontRes

/**
 * Marks the start of an area of the [Spannable] which will be styled bold. It is retrieved by the
 * [getLast] function.
 */
internal data class ExtraBoldFont(@FontRes val fontId: Int)
