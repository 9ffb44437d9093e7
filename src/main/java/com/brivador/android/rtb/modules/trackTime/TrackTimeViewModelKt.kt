/*
 * Stack extension that returns null instead of throwing on an empty stack.
 */
package com.brivador.android.rtb.modules.trackTime

import java.util.Stack

fun <T> Stack<T>.safePop(): T? {
    return if (this.isNotEmpty()) {
        this.pop()
    } else {
        null
    }
}
