/*
 * Singleton TrackableWorkflow whose overridden name is IxpGetAssignment.
 */
package com.brivador.android.modules.abTest

import com.intuit.workforcecommons.logging.TrackableWorkflow

object IxpGetAssignmentWorkflow : TrackableWorkflow() {
    override val name: String = "IxpGetAssignment"
}
