/*
 * Holds start and end msElapsedOnDate bounds and checks dates inclusively; fullDayRange spans 0 to
 * 86400000.
 */
package com.brivador.android.utils

import java.util.Date

class WorkRange(val startOfDay: Long, val endOfDay: Long) {
    fun containsDate(date: Date): Boolean {
        return startOfDay <= date.msElapsedOnDate() && date.msElapsedOnDate() <= endOfDay
    }

    companion object {
        val fullDayRange = WorkRange(0L, 24 * 60 * 60 * 1000L)
    }
}
