/*
 * Holds fixed bar chart numbers: axis maximums for the empty state, maximum and minimum values for
 * the loading state, bar corner radius, label text size and animation time.
 */
package com.intuit.payroll.ui.models

object BarChartConstants {
    const val TRENDS_EMPTY_STATE_MAX_VALUE = 600.0
    const val TRENDS_LOADING_STATE_MAX_VALUE = 2000.0
    const val TRENDS_LOADING_STATE_MIN_VALUE = 1500.0
    const val BAR_CHART_BAR_RADIUS = 50f
    const val BAR_CHART_LABEL_TEXT_SIZE = 12f
    const val BAR_CHART_ANIMATION_TIME = 1500
}
