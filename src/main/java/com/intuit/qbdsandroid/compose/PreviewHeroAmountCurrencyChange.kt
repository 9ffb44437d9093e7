/*
 * Preview do-nothing handler that ignores the currency string and number.
 */
package com.intuit.qbdsandroid.compose

private object PreviewHeroAmountCurrencyChange : (String, Double) -> Unit {
    override fun invoke(currencyString: String, value: Double) {
        //NO-OP
    }
}
