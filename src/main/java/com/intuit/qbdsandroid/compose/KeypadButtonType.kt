/*
 * Models each keypad key as a sealed hierarchy: digits, dot and delete are primary, while the four
 * arithmetic operators pass false for isPrimary.
 */
package com.intuit.qbdsandroid.compose

sealed class KeypadButtonType(val isPrimary: Boolean = true) {
    data class Digit(val digit: Int) : KeypadButtonType()
    data object Dot : KeypadButtonType()
    data object Delete : KeypadButtonType()
    sealed class Operator : KeypadButtonType(isPrimary = false) {
        data object Add : Operator()
        data object Subtract : Operator()
        data object Multiply : Operator()
        data object Divide : Operator()
    }
}
