/*
 * Maps a list index to its item's content type by applying the given function.
 */
package com.intuit.payroll.ui.views.composables.paycheckList

internal class PaycheckListContentTypeAt(
  private val contentType: Function1<Any, Any?>,
  private val items: List<Any>
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
