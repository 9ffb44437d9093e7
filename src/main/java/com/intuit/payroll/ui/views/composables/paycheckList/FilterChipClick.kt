/*
 * Runs the wrapped click action, then returns true to report it handled.
 */
package com.intuit.payroll.ui.views.composables.paycheckList

internal class FilterChipClick(
  private val onClick: () -> Unit
) : () -> Boolean {
  override fun invoke(): Boolean {
    onClick()
    return true
  }
}
