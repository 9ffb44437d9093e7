/*
 * Formats a Double to a fixed number of decimal places, six by default, through the shared
 * pattern.
 */
@file:JvmName("SessionInfoKt")

package com.intuit.android.locationkit.ui

import com.intuit.android.locationkit.ui.SessionInfo.Companion.COORDINATE_FORMAT_PATTERN

public fun Double.formatCoordinate(digits: Int = 6): String =
    COORDINATE_FORMAT_PATTERN.format(digits).run {
        this.format(this@formatCoordinate)
    }
