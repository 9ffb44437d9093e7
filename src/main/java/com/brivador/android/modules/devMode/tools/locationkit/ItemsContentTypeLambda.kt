package com.brivador.android.modules.devMode.tools.locationkit

/**
 * Content type lambda for lazy list items.
 */
class ItemsContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    /**
     * Same indexing rule as ItemsKeyLambda: the index must be valid for items.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
