/*
 * Singleton tracked workflow for the profile widget, named "payrollProfileWebWidget".
 */
package com.intuit.workforcecommons.webWidgets

import com.intuit.workforcecommons.logging.TrackableWorkflow

object PayrollProfileWebWorkflow : TrackableWorkflow() {
    override val name: String
        get() = "payrollProfileWebWidget"
}
