/*
 * Holds one time-off request as Moshi decodes it from JSON, mapping snake_case keys onto
 * properties; related entries and notes arrive only as lists of numeric ids.
 */
package com.brivador.android.rtb.modules.timeOffRequests

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date
import kotlinx.datetime.LocalDate

data class TimeOffRequestResponseDto(
    @Json(name = "id") val apiId: Long,
    @Json(name = "user_id") val userApiId: Long,
    @Json(name = "jobcode_id") val jobcodeApiId: Long,
    val status: String,
    @Json(name = "time_off_request_entries") val timeOffRequestEntryApiIds: List<Long>,
    @Json(name = "time_off_request_notes") val timeOffRequestNoteApiIds: List<Long>,
    @Json(name = "start_date") val startDate: LocalDate,
    @Json(name = "end_date") val endDate: LocalDate,
    @Json(name = "all_entries_locked") val allEntriesLocked: Boolean,
    @Json(name = "total_duration") val totalDuration: Int,
    val active: Boolean,
    @Json(name = "last_modified") @IsoDate val lastModified: Date,
    @IsoDate val created: Date
)
