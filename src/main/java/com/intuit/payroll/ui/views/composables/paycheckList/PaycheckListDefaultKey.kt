/*
 * Returns null as the key for every item, whatever the item is.
 */
package com.intuit.payroll.ui.views.composables.paycheckList

internal object PaycheckListDefaultKey : (Any) -> Any? {
  override fun invoke(item: Any): Any? = null
}
