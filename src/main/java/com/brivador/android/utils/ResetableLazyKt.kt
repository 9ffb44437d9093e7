/*
 * Creates a ResetableDelegate, whose reset() makes the next read run the initializer again.
 */
package com.brivador.android.utils

fun <T> resetableLazy(initializer: () -> T): ResetableDelegate<T> {
    return ResetableDelegate(initializer)
}
