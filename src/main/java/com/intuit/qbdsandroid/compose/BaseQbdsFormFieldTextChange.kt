/*
 * A do-nothing (String) -> Unit callback that ignores the given text.
 */
package com.intuit.qbdsandroid.compose

private object BaseQbdsFormFieldTextChange : (String) -> Unit {

    override fun invoke(text: String) {
        //NO-OP
    }
}
