package com.brivador.android.utils

open class Consumable<out T>(private val content: T) {

    var hasBeenConsumed = false
        private set // Allow external read but not write

    /**
     * Returns the content and prevents its use again.
     */
    fun getContent(): T? {
        // The lock ensures only one caller receives the content. All later or concurrent callers
        // get null.
        synchronized(this) {
            return if (hasBeenConsumed) {
                null
            } else {
                hasBeenConsumed = true
                content
            }
        }
    }

    /**
     * Returns the content, even if it's already been consumed.
     */
    fun peekContent(): T = content
}
