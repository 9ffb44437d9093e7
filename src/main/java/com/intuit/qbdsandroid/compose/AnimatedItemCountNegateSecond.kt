/*
 * Negates the count; Int.MIN_VALUE wraps back to itself when negated.
 */
package com.intuit.qbdsandroid.compose

internal object AnimatedItemCountNegateSecond : (Int) -> Int {
    override fun invoke(count: Int): Int = -count
}
