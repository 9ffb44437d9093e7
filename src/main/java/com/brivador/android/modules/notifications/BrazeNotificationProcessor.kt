/*
 * Routes a received Braze notification category string to a handler. The string is mapped to a
 * BrazeMessage value, and only PAYROLL_AGENT triggers any work: it marks the payroll agent badge
 * unread and posts a sticky event. A null or unrecognized category is logged as an error and
 * dropped, and any other recognized type is only logged.
 */
package com.brivador.android.modules.notifications

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.payrollIntegration.PayrollAgentNotificationReceivedEvent
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.utils.receivers.BrazeMessage

object BrazeNotificationProcessor {
    fun processNotificationReceived(notificationCategory: String?) {
        if(notificationCategory == null) {
            WLog.error("BrazeNotificationProcessor: null notification category string received")
            return
        }

        // getFromCategory gives null when the string matches no BrazeMessage, which is handled
        // just below.
        val notificationType = BrazeMessage.getFromCategory(notificationCategory)
        if(notificationType == null) {
            WLog.error("BrazeNotificationProcessor: could not find the type of braze notification from the category type $notificationCategory")
            return
        }

        when (notificationType) {
            BrazeMessage.PAYROLL_AGENT -> processPayrollAgentNotification()
            else -> WLog.info("BrazeNotificationProcessor: no processing action defined for braze notification category type $notificationCategory")
        }
    }

    private fun processPayrollAgentNotification() {
        WLog.info("BrazeNotificationProcessor: processing the received Payroll Agent braze notification")
        PayrollIntegrationManager.payrollAgentUnreadBadge = true
        // The badge flag is set before the event is posted, so a handler of the event already sees
        // it as true.
        EventBusUtils.postSticky(PayrollAgentNotificationReceivedEvent())
    }
}
