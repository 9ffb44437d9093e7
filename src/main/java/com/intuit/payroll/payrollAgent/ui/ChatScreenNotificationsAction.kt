/*
 * Forwards each call straight to the notifications click callback.
 */
package com.intuit.payroll.payrollAgent.ui

private class ChatScreenNotificationsAction(
    private val onNotificationsActionClicked: () -> Unit,
) : () -> Unit {
    override fun invoke() = onNotificationsActionClicked()
}
