/*
 * Wraps payslips from the trends query, with the shared result fields.
 */
package com.intuit.payroll.api

import payroll.queries.GetTrendsPayslipsQuery

/**
 * fromCache is the only var here, so it can be changed after the response is built.
 */
data class TrendsPaySlipResponse(
    val payslips: GetTrendsPayslipsQuery.Payslips? = null,
    override val success: Boolean,
    override var fromCache: Boolean = false,
    override val failureReason: PayrollFailureReason? = null,
    override val errorCode: String? = null,
    override val errorMessage: String? = null
) : PayrollBaseResponse()
