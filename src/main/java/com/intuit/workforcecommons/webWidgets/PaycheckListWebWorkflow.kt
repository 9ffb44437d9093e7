/*
 * Singleton tracked workflow for the paycheck list widget, named "paycheckListWebWidget".
 */
package com.intuit.workforcecommons.webWidgets

import com.intuit.workforcecommons.logging.TrackableWorkflow

object PaycheckListWebWorkflow : TrackableWorkflow() {
    override val name: String
        get() = "paycheckListWebWidget"
}
