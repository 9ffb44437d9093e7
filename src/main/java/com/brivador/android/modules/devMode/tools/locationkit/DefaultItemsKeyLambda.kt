package com.brivador.android.modules.devMode.tools.locationkit

/**
 * Default per-item lambda for lazy list items - always returns null.
 */
object DefaultItemsKeyLambda : (Any?) -> Nothing? {
    /**
     * Ignores the item; a null key makes the lazy list key items by position.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
