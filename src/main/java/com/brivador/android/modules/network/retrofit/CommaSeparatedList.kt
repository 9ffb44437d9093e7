/*
 * Wraps a list that the API carries as a single string, joined with commas.
 */
package com.brivador.android.modules.network.retrofit

data class CommaSeparatedList<T>(
    val values: List<T>
) {
    constructor(item: T) : this(listOf(item))
    constructor(vararg items: T) : this(items.toList())

    /**
     * For values [1, 2], this returns "1,2", using each value's toString.
     */
    fun toApiRepresentation(): String {
        return this.values.joinToString(",")
    }
}
