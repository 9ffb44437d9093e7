/*
 * Sealed pair of singleton modes, ThreeColumn and FourColumn, holding no state.
 */
package com.intuit.qbdsandroid.compose

sealed class KeypadMode {
    data object ThreeColumn : KeypadMode()
    data object FourColumn : KeypadMode()
}
