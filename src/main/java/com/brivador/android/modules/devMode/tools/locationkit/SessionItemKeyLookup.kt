/*
 * Turns a list index into a non-null key by applying key to items[index]; an index outside the
 * list throws from List.get.
 */
package com.brivador.android.modules.devMode.tools.locationkit

private class SessionItemKeyLookup<T>(private val key: (item: T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items.get(index))
    }
}
