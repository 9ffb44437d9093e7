/*
 * Singleton tracked workflow that the settings widget reports under, named
 * "payrollNotificationsWebWidget".
 */
package com.intuit.workforcecommons.webWidgets

import com.intuit.workforcecommons.logging.TrackableWorkflow

object PayrollNotificationsWebWorkflow : TrackableWorkflow() {
    override val name: String
        get() = "payrollNotificationsWebWidget"
}
