/*
 * Supplies a key function that returns null for every item, whatever is passed in.
 */
package com.brivador.android.modules.devMode.tools.locationkit

private object SessionDefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
