/*
 * An event bus event with no fields, so its type alone is the message.
 */
package com.brivador.android.modules.payrollIntegration

import com.brivador.android.rtb.modules.notification.EventBusEvent

class PayrollAgentNotificationReceivedEvent : EventBusEvent()
