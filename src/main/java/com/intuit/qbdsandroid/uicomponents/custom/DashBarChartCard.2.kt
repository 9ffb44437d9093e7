package com.intuit.qbdsandroid.uicomponents.custom

import com.intuit.qbdsandroid.R

private const val BAR_COUNT = 2
private const val CHART_XAXIS_LABEL_TEXT_SIZE_DP = 12f
private const val XAXIS_LABEL_OFFSET_YDP = 6f
private const val CHART_YAXIS_LABEL_TEXT_SIZE_DP = 10f
private const val BAR_WIDTH = 0.16f
private const val BAR_SPACE = 0.05f
private const val MAX_HEIGHT_PERCENTAGE = 0.015f
private const val NUM_BARS_TO_SHOW_ON_CHART = 6
private const val DEFAULT_RADIUS = 16f

// Alpha values: full opacity and 20% opacity
private const val ALPHA_100 = 255
/**
 * 51 is 20% of the 0–255 alpha range (255 × 0.2 = 51).
 */
private const val ALPHA_20 = 51

// Color resources
internal val kGridLinesColor = R.color.color_divider_tertiary
internal val kYAxisLabelTextColor = R.color.color_text_quaternary
internal val kXAxisLabelTextColor = R.color.color_text_tertiary
internal val kXAxisLabelInvertedTextColor = R.color.color_text_inverse
internal val kXAxisLabelHighlightedBackground = R.color.color_text_primary
internal val kBarIncomeColor = R.color.color_data_primary
internal val kBarExpenseColor = R.color.color_data_secondary
internal val kDisabledBarIncomeColor = R.color.color_data_neutral_200
internal val kDisabledBarExpenseColor = R.color.color_data_neutral_100
internal val kChartLabelsTypeface = R.font.avenir_next_mediu_web
