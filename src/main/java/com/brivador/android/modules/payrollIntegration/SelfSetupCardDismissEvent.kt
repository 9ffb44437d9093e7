/*
 * An event bus event with no fields, posted by QBTPayrollUIHandler.dismissSelfSetupCard.
 */
package com.brivador.android.modules.payrollIntegration

import com.brivador.android.rtb.modules.notification.EventBusEvent

class SelfSetupCardDismissEvent : EventBusEvent()
