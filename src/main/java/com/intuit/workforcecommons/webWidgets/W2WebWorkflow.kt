/*
 * Singleton tracked workflow for the W2 widget, named "w2WebWidget".
 */
package com.intuit.workforcecommons.webWidgets

import com.intuit.workforcecommons.logging.TrackableWorkflow

object W2WebWorkflow : TrackableWorkflow() {
    override val name: String
        get() = "w2WebWidget"
}
