/*
 * Runs the click callback, then always returns true to report it handled.
 */
package com.intuit.payroll.payrollAgent.ui

private class DisabledCardOnClick(
    private val onClick: () -> Unit,
) : () -> Boolean {
    override fun invoke(): Boolean {
        onClick()
        return true
    }
}
