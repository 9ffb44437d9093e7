/*
 * Carries the time-off policies from the time-off query, with the shared success, cache and error
 * fields.
 */
package com.intuit.payroll.api

import payroll.queries.GetTimeOffQuery

/**
 * Only success lacks a default, so every construction must state it.
 */
data class TimeOffResponse(
    val policies: List<GetTimeOffQuery.TimeOffPolicy>? = null,
    override val success: Boolean,
    override var fromCache: Boolean = false,
    override val failureReason: PayrollFailureReason? = null,
    override val errorCode: String? = null,
    override val errorMessage: String? = null
) : PayrollBaseResponse()
