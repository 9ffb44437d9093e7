package com.intuit.qbdsandroid.compose

/**
 * Default value for the GenericList bulk-editing composition local: not bulk editing.
 */
internal object LocalGenericListIsBulkEditingDefault: () -> Boolean {
	/**
	 * Returns false on every call and holds no state.
	 */
	override fun invoke(): Boolean = false
}
