/*
 * Declares the expenses-tab loading workflow for tracking, with its name and forwarding flag.
 */
package com.intuit.expenses

import com.intuit.workforcecommons.logging.TrackableWorkflow

object ExpensesTabWorkflow : TrackableWorkflow() {
    override val name: String = "expensesTabLoading"
    override val sendToWavefront: Boolean = true
}
