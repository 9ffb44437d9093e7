/*
 * Carries a self-setup query result: the optional setup data and user names, plus the shared
 * success, cache and error fields from PayrollBaseResponse.
 */
package com.intuit.payroll.api

import payroll.queries.GetSelfSetupQuery

data class SelfSetupStatusResponse(
    val selfSetup: GetSelfSetupQuery.PayrollSelfSetup? = null,
    val userInfo: SelfSetupUserInfo? = null,
    override val success: Boolean,
    override var fromCache: Boolean = false,
    override val failureReason: PayrollFailureReason? = null,
    override val errorCode: String? = null,
    override val errorMessage: String? = null
) : PayrollBaseResponse()
