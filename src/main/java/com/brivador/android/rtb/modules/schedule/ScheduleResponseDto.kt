/*
 * Describes one schedule event as Moshi reads it from JSON. The @Json names map snake_case keys
 * such as schedule_calendar_id onto properties, and properties without @Json are matched by their
 * own names.
 */
package com.brivador.android.rtb.modules.schedule

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.EmptyStringToEmptyCollection
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

/**
 * Qualifier annotations choose the Moshi adapter for start, end, lastModified, created and
 * customfields, while assignedUserIds stays a raw String and the JSON id arrives as brivadorId.
 */
data class ScheduleResponseDto(
        @Json(name = "id")
        val brivadorId: Int,
        @Json(name = "schedule_calendar_id")
        val scheduleCalendarId: Int,
        @IsoDate
        val start: Date,
        @IsoDate
        val end: Date,
        @Json(name = "all_day")
        val allDay: Boolean,
        @Json(name = "user_id")
        val userId: Int,
        val unassigned: Boolean,
        @Json(name = "assigned_user_ids")
        val assignedUserIds: String,
        @Json(name = "jobcode_id")
        val jobcodeId: Int,
        val active: Boolean,
        val draft: Boolean,
        val timezone: String,
        val title: String,
        val notes: String,
        val location: String,
        val color: String,
        @Json(name = "last_modified")
        @IsoDate
        val lastModified: Date,
        @IsoDate
        val created: Date,
        @EmptyStringToEmptyCollection
        val customfields: Map<Int, String>
)
