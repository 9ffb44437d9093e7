/*
 * Maps a list index to the key that the given function assigns to that item.
 */
package com.intuit.payroll.ui.views.composables.paycheckList

internal class PaycheckListKeyAt(
  private val key: Function1<Any, Any?>,
  private val items: List<Any>
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = key(items[index])
}
