/*
 * Supplies a zero-argument click callback that performs no action when called.
 */
package com.intuit.payroll.payrollAgent.ui

private object PreviewDisabledCardClickAction : () -> Unit {
    override fun invoke() = Unit
}
