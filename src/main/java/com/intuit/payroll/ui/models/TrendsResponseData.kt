/*
 * Carries one trends chart load result: its state, optional chart data, cache origin and failure
 * details.
 */
package com.intuit.payroll.ui.models

import com.intuit.payroll.api.PayrollFailureReason
import com.intuit.payroll.ui.viewModels.DataState

/**
 * Error code and message can be set after construction.
 */
data class TrendsResponseData(
    val dataState: DataState,
    val uiData: BarChartData?,
    val fromCache: Boolean,
    val failureReason: PayrollFailureReason? = null,
    var errorCode: String? = null,
    var errorMessage: String? = null
)
