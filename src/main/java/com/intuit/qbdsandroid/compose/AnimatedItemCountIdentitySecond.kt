/*
 * Singleton function that returns the given count unchanged, for example 5 gives 5.
 */
package com.intuit.qbdsandroid.compose

internal object AnimatedItemCountIdentitySecond : (Int) -> Int {
    override fun invoke(count: Int): Int = count
}
