/*
 * Describes one time-off entry: the entry method, duration and jobcode id are required, while the
 * status, date, start time and end time default to null.
 */
package com.brivador.android.rtb.modules.timeOffRequests

import com.squareup.moshi.Json

data class TimeOffEntryDto(
    val status: String? = null,
    @Json(name = "entry_method") val entryMethod: String,
    val duration: Int,
    @Json(name = "jobcode_id") val jobcodeId: Long,
    val date: String? = null,
    @Json(name = "start_time") val startTime: String? = null,
    @Json(name = "end_time") val endTime: String? = null,
)
