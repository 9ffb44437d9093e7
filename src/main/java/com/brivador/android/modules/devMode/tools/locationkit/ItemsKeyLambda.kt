package com.brivador.android.modules.devMode.tools.locationkit

/**
 * Key lambda for lazy list items.
 */
class ItemsKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
