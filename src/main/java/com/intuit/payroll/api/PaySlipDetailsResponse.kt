package com.intuit.payroll.api

import payroll.queries.GetPaySlipDetailsQuery

/**
 * As a data class constructor property, fromCache is included in copy(), equals and hashCode.
 */
data class PaySlipDetailsResponse(
    val payslipDetails: GetPaySlipDetailsQuery.Payslips? = null,
    override val success: Boolean,
    override var fromCache: Boolean = false, // is flag for checking whether backend response has come or cached response
    override val failureReason: PayrollFailureReason? = null,
    override val errorCode: String? = null,
    override val errorMessage: String? = null
) : PayrollBaseResponse()
