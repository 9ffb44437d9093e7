/*
 * Singleton tracked workflow for the help widget, named "helpWebWidget".
 */
package com.intuit.workforcecommons.webWidgets

import com.intuit.workforcecommons.logging.TrackableWorkflow

object HelpWebWorkflow : TrackableWorkflow() {
    override val name: String
        get() = "helpWebWidget"
}
