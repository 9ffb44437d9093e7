/*
 * Adapts a Unit click callback into one returning Boolean by running it and then always reporting
 * true.
 */
package com.intuit.payroll.payrollAgent.ui

internal class ProcessingStatusRowNotificationsAction(
    private val onNotificationsActionClicked: () -> Unit
) : () -> Boolean {
    override fun invoke(): Boolean {
        onNotificationsActionClicked()
        return true
    }
}
