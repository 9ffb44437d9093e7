/*
 * A shared do-nothing () -> Unit callback; invoking it has no effect.
 */
package com.intuit.qbdsandroid.compose

private object BaseQbdsFormFieldNoOp : () -> Unit {

    override fun invoke() {
        //NO-OP
    }
}
