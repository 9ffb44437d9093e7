/*
 * Uses each message's id as its list key.
 */
package com.intuit.payroll.payrollAgent.ui

import com.intuit.payroll.payrollAgent.data.MessageType

private object ChatScreenMessageIdKey : (MessageType) -> Any? {
    override fun invoke(message: MessageType): Any? = message.id
}
