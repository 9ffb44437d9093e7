/*
 * Supplies a callback taking a String and a Boolean that ignores both arguments.
 */
package com.intuit.payroll.payrollAgent.ui

private object PreviewChatScreenInputDisabledValueChangeAction : (String, Boolean) -> Unit {
    override fun invoke(p1: String, p2: Boolean) = Unit
}
