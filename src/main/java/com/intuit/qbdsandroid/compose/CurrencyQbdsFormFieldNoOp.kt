/*
 * Another do-nothing () -> Unit callback object with no side effects.
 */
package com.intuit.qbdsandroid.compose

private object CurrencyQbdsFormFieldNoOp: () -> Unit {

    override fun invoke() {
        //NO-OP
    }
}
