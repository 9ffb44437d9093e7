/*
 * Defines the trackable workflow whose name tags payroll settings updates in logging.
 */
package com.intuit.payroll.data

import com.intuit.workforcecommons.logging.TrackableWorkflow

object UpdatePayrollSettingsWorkflow : TrackableWorkflow() {
    override val name = "UpdatePayrollSettings"
}
