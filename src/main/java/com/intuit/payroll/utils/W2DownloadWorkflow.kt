/*
 * Workflow singleton "w2Download", which also sets cancelOnBackground to true.
 */
package com.intuit.payroll.utils

object W2DownloadWorkflow : PayrollWorkflow() {
    override val name = "w2Download"
    override val cancelOnBackground = true
}
