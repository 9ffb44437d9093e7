/*
 * Request wrapper that sends a list of items as its data.
 */
package com.brivador.android.modules.network.retrofit

data class BrivaDorRequestList<T>(val data: List<T>) {
    companion object {
        /**
         * Wraps a single item in a one-element list.
         */
        fun <T> fromSingleItem(item: T): BrivaDorRequestList<T> {
            return BrivaDorRequestList(listOf(item))
        }
    }
}
