/*
 * Runs the wrapped row click action, then returns true to report it handled.
 */
package com.intuit.payroll.ui.views.composables.paycheckList

internal class PaycheckRowClick(
  private val onClick: () -> Unit
) : () -> Boolean {
  override fun invoke(): Boolean {
    onClick()
    return true
  }
}
