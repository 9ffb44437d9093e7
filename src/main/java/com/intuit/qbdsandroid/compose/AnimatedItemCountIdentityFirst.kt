/*
 * Int-to-Int function object that returns its argument unchanged, so 3 maps to 3.
 */
package com.intuit.qbdsandroid.compose

internal object AnimatedItemCountIdentityFirst : (Int) -> Int {
    override fun invoke(count: Int): Int = count
}
