package com.intuit.payroll.api

import payroll.queries.GetDTEmployeePaycheckPDFQuery

/**
 * Same shape as PaycheckPDFDownloadResponse, but holds the PDF from GetDTEmployeePaycheckPDFQuery
 * instead.
 */
data class PaycheckPDFForDTDownloadResponse(
    val paycheckPDFDTDownload: GetDTEmployeePaycheckPDFQuery.Pdf? = null,
    override val success: Boolean,
    override var fromCache: Boolean = false, // is flag for checking whether backend response has come or cached response
    override val failureReason: PayrollFailureReason? = null,
    override val errorCode: String? = null,
    override val errorMessage: String? = null,
) : PayrollBaseResponse()
