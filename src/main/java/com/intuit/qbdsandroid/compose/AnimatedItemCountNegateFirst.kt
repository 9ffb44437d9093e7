/*
 * Singleton function that negates the count, so 3 becomes -3 and 0 stays 0.
 */
package com.intuit.qbdsandroid.compose

internal object AnimatedItemCountNegateFirst : (Int) -> Int {
    override fun invoke(count: Int): Int = -count
}
