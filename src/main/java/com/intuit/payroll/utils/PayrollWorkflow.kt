/*
 * Base for the payroll workflows: it tags each one with the "pay" capability and flow.
 */
package com.intuit.payroll.utils

import com.intuit.workforcecommons.logging.TrackableWorkflow

abstract class PayrollWorkflow : TrackableWorkflow() {

    /**
     * Every subclass inherits this true value unless it overrides it.
     */
    override val sendToWavefront = true

    init {
        addProperty("capability", "pay")
        addProperty("flow", "pay")
    }
}
