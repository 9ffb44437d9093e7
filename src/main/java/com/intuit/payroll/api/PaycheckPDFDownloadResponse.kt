package com.intuit.payroll.api

import payroll.queries.GetEmployeePaycheckPDFQuery

/**
 * The payload defaults to null, so a failure is built from success and failure fields alone.
 */
data class PaycheckPDFDownloadResponse(
    val paycheckPDFDownload: GetEmployeePaycheckPDFQuery.Pdf? = null,
    override val success: Boolean,
    override var fromCache: Boolean = false, // is flag for checking whether backend response has come or cached response
    override val failureReason: PayrollFailureReason? = null,
    override val errorCode: String? = null,
    override val errorMessage: String? = null
) : PayrollBaseResponse()
