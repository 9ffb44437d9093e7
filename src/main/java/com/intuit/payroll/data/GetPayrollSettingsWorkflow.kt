/*
 * Defines the trackable workflow whose name tags payroll settings fetches in logging.
 */
package com.intuit.payroll.data

import com.intuit.workforcecommons.logging.TrackableWorkflow

/**
 * Payroll settings fetch workflow.
 */
object GetPayrollSettingsWorkflow : TrackableWorkflow() {
    override val name = "GetPayrollSettings"
}
