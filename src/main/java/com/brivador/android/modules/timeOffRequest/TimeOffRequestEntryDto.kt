package com.brivador.android.modules.timeOffRequest

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date
import kotlinx.datetime.LocalDate

/**
 * A "time off request entry" is an individual entry associated with a time off request.
 * Time off request entries is associated with the time off request they are a part of
 * through "time_off_request_id". Time off request entries should be treated in most
 * cases as read-only.
 */
data class TimeOffRequestEntryDto(
    @Json(name = "id") val apiId: Long,
    @Json(name = "time_off_request_id") val timeOffRequestApiId: Long,
    val status: String,
    @Json(name = "approver_user_id") val approverUserApiId: Long,
    @Json(name = "entry_method") val entryMethod: String,
    val date: LocalDate,
    @Json(name = "start_time") @IsoDate val startTime: Date,
    @Json(name = "end_time") @IsoDate val endTime: Date,
    val duration: Int,
    @Json(name = "jobcode_id") val jobcodeApiId: Long,
    val active: Boolean,
    @Json(name = "last_modified") @IsoDate val lastModified: Date
)
