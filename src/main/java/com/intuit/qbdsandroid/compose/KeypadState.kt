package com.intuit.qbdsandroid.compose

import java.math.BigDecimal

/**
 * Defaults give zero total and input with no operator set.
 */
data class KeypadState(
    val total: BigDecimal = BigDecimal.ZERO,
    val input: BigDecimal = BigDecimal.ZERO,
    val currentOperator: KeypadButtonType.Operator? = null,
    val shouldInsertDecimal: Boolean = false,
    // True from an operator press until the next digit, so a second operator only replaces it.
    val awaitingInput: Boolean = false
)
