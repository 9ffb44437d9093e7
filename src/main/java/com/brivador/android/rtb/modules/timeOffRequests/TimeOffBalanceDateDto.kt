/*
 * Holds one day's time-off balance figures decoded from JSON, with Moshi's @Json mapping the
 * snake_case keys onto properties; TimeOffBalanceUserDto copies each value into a
 * BrivaDorUserTimeoffBalance.
 */
package com.brivador.android.rtb.modules.timeOffRequests

import com.squareup.moshi.Json
import kotlinx.datetime.LocalDate

data class TimeOffBalanceDateDto(
    val date: LocalDate,
    @Json(name = "current_balance") val currentBalance: Int,
    @Json(name = "accrued_time") val accruedTime: Int,
    @Json(name = "max_balance") val maxBalance: Int,
    @Json(name = "predicted_balance") val predictedBalance: Int,
    @Json(name = "predicted_working_balance") val predictedWorkingBalance: Int,
    @Json(name = "pending_request_balance") val pendingRequestBalance: Int,
    @Json(name = "request_time") val requestTime: Int,
    val reset: Boolean,
    @Json(name = "approved_request_balance") val approvedRequestBalance: Int,
)
