/*
 * Describes one timesheet as Moshi parses it from API JSON, and implements Timesheet so it can go
 * straight into TimesheetService.doTimesheetsOverlap. Json annotations map snake_case keys such as
 * on_the_clock to Kotlin names. Start and end are nullable but lastModified is not. Locked and
 * customFields are read through the IntToBoolean and EmptyStringToEmptyCollection adapters.
 */
package com.brivador.android.rtb.modules.timesheet

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.EmptyStringToEmptyCollection
import com.brivador.android.modules.network.retrofit.IntToBoolean
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.OptionalIsoDate
import java.util.Date
import kotlinx.datetime.LocalDate

data class TimesheetResponseDto(
    @Json(name = "id") val brivadorId: Long,
    @Json(name = "user_id") val userId: Long,
    @Json(name = "jobcode_id") val jobcodeId: Long,
    @OptionalIsoDate override val start: Date?,
    @OptionalIsoDate override val end: Date?,
    val duration: Int,
    val date: LocalDate,
    override val type: String,
    @Json(name = "on_the_clock") override val isOnTheClock: Boolean,
    @Json(name = "last_modified") @IsoDate val lastModified: Date,
    @Json(name = "created_by_user_id") val createdByUserId: Long? = null,
    @Json(name = "customfields") @EmptyStringToEmptyCollection val customFields: Map<String, String>,
    @IntToBoolean val locked: Boolean,
    val notes: String,
    @Json(name = "attached_files") val attachedFiles: List<Int>? = listOf(),
    @Json(name = "start_tool") val startTool: String? = "",
    @Json(name = "end_tool") val endTool: String? = "",
) : Timesheet
