/*
 * Singleton PayrollWorkflow named nativePaycheckDownloadEndToEnd; the download step workflows
 * forward their fail, end and cancel calls to it.
 */
package com.intuit.payroll.utils

object PaycheckDownloadEndToEndNativeWorkflow: PayrollWorkflow() {
    override val name = "nativePaycheckDownloadEndToEnd"
}
