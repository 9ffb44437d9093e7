/*
 * Groups one jobcode's per-date balances with its earliest and latest accepted request dates,
 * which toTimeOffBalances copies onto every balance built from those dates.
 */
package com.brivador.android.rtb.modules.timeOffRequests

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import kotlinx.datetime.LocalDate

data class TimeOffBalanceJobcodeDto(
    @Json(name = "jobcode_id") val jobcodeId: Long,
    @MapToList val dates: List<TimeOffBalanceDateDto>,
    @Json(name = "earliest_accepted_request_date") val earliestAcceptedRequestDate: LocalDate,
    @Json(name = "latest_accepted_request_date") val latestAcceptedRequestDate: LocalDate,
)
