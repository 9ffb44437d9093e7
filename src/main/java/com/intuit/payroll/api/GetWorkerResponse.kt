package com.intuit.payroll.api

import payroll.queries.GetWorkerQuery

/**
 * Only success is required; worker data and failure details default to null.
 */
data class GetWorkerResponse(
    val workerData: GetWorkerQuery.Data? = null,
    override val success: Boolean,
    override var fromCache: Boolean = false, // is flag for checking whether backend response has come or cached response
    override val failureReason: PayrollFailureReason ? = null,
    override val errorCode: String? = null,
    override val errorMessage: String? = null

) : PayrollBaseResponse()
