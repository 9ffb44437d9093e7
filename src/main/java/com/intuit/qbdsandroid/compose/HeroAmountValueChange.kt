/*
 * Forwards each edited text to onValueChange as its stripNonDigits form, along with the number
 * formatToTrueValue parses from the unstripped text.
 */
package com.intuit.qbdsandroid.compose

private class HeroAmountValueChange(private val onValueChange: (String, Double) -> Unit,
                            private val formatToTrueValue: (String) -> Double): (String) -> Unit {

    override fun invoke(transformedValue: String) {
        onValueChange(transformedValue.stripNonDigits(), formatToTrueValue(transformedValue))
    }
}
