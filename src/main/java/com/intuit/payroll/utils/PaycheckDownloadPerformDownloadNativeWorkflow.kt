/*
 * Singleton PayrollWorkflow for the perform-download step; both Full helpers repeat their call on
 * PaycheckDownloadEndToEndNativeWorkflow.
 */
package com.intuit.payroll.utils

object PaycheckDownloadPerformDownloadNativeWorkflow: PayrollWorkflow() {
    override val name = "nativePaycheckDownloadPerformDownload"

    /**
     * The same reason and props reach both workflows, this step first.
     */
    fun failFullWorkflow(reason: String, props: Map<String, String> = mapOf()) {
        fail(reason, props)
        PaycheckDownloadEndToEndNativeWorkflow.fail(reason, props)
    }

    fun endFullWorkflow() {
        end()
        PaycheckDownloadEndToEndNativeWorkflow.end()
    }
}
