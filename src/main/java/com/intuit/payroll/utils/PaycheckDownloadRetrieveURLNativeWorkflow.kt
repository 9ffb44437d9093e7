package com.intuit.payroll.utils

/**
 * Singleton PayrollWorkflow for the URL-retrieval step; both Full helpers repeat their call on the
 * end-to-end workflow.
 */
object PaycheckDownloadRetrieveURLNativeWorkflow: PayrollWorkflow() {
    override val name = "nativePaycheckDownloadRetrieveURL"

    /**
     * Fails this step, then the end-to-end workflow, with the same reason and props.
     */
    fun failFullWorkflow(reason: String, props: Map<String, String> = mapOf()) {
        fail(reason, props)
        PaycheckDownloadEndToEndNativeWorkflow.fail(reason, props)
    }

    /**
     * Cancels this step before the end-to-end workflow, both with identical arguments.
     */
    fun cancelFullWorkflow(reason: String, props: Map<String, String> = mapOf()) {
        cancel(reason, props)
        PaycheckDownloadEndToEndNativeWorkflow.cancel(reason, props)
    }
}
