package com.intuit.qbdsandroid.compose

import java.math.BigDecimal

/**
 * Defaults give zero total and input with no operator set.
 */
data class KeypadState(
    val total: BigDecimal = BigDecimal.ZERO,
    val input: BigDecimal = BigDecimal.ZERO,
    val currentOperator: KeypadButtonType.Operator? = null,
    val shouldInsertDecimal: Boolean = false
)
