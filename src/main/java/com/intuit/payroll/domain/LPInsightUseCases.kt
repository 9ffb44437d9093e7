package com.intuit.payroll.domain

/**
 * @suppress
 */
internal const val COMPARISON_INCREASE_SCALE_VALUE = 1f
/**
 * @suppress
 */
internal const val COMPARISON_DECREASE_SCALE_VALUE = -1f
