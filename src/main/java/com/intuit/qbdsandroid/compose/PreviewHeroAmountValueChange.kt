/*
 * Preview do-nothing value-change handler; it ignores both arguments.
 */
package com.intuit.qbdsandroid.compose

private object PreviewHeroAmountValueChange : (String, Double) -> Unit {
    override fun invoke(transformedValue: String, value: Double) {
        //NO-OP
    }
}
