/*
 * Turns a list index into a content type by applying contentType to items[index]; an index outside
 * the list throws from List.get.
 */
package com.brivador.android.modules.devMode.tools.locationkit

private class SessionContentTypeLookup<T>(
    private val contentType: (item: T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items.get(index))
    }
}
