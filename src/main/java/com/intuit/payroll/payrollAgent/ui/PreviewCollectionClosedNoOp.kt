/*
 * Empty callback: invoking it has no effect and returns Unit.
 */
package com.intuit.payroll.payrollAgent.ui

private object PreviewCollectionClosedNoOp : () -> Unit {
    override fun invoke() {
    }
}
