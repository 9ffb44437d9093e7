/*
 * Holds one timesheet update in the field names of the API and builds it from a stored timesheet.
 * fromTimesheet swaps local ids for API ids through the user DAO and the jobcode mapping. It also
 * turns the stored date into a calendar date and rewrites custom field keys before they become a
 * map.
 */
package com.brivador.android.rtb.modules.timesheet

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.EmptyStringToEmptyCollection
import com.brivador.android.modules.network.retrofit.MoshiUtil
import com.brivador.android.modules.network.retrofit.OptionalIsoDate
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.database.TimeDatabase
import java.io.IOException
import java.util.Date
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import org.json.JSONException

/**
 * Every field except apiId defaults to null, so a caller can set only the fields being changed.
 */
data class TimesheetUpdateRequestItem(
    @Json(name = "id") val apiId: Long,
    @Json(name = "user_id") val userId: Long? = null,
    @Json(name = "jobcode_id") val jobcodeId: Long? = null,
    @OptionalIsoDate val start: Date? = null,
    @OptionalIsoDate val end: Date? = null,
    val date: LocalDate? = null,
    val duration: Int? = null,
    val type: String? = null,
    @Json(name = "origin_hint_start") val startTool: String? = null,
    @Json(name = "origin_hint_end") val endTool: String? = null,
    @Json(name = "customfields") @EmptyStringToEmptyCollection val customFields: Map<String, String?>? = null,
    val notes: String? = null,
    @Json(name = "attached_files") val attachedFiles: List<Long>? = null
) {
    companion object {
        /**
         * The lookups run in argument order, and a failure in a lookup or a JSON step reaches the
         * caller as IOException or JSONException. attachedFiles is not set here and stays null.
         */
        @Throws(IOException::class, JSONException::class)
        fun fromTimesheet(timesheet: BrivaDorTimesheet) =
            TimesheetUpdateRequestItem(
                timesheet.brivadorId.toLong(),
                TimeDatabase.userDao.getApiIdForLocalId(timesheet.userId),
                MappingDao.getBrivaDorIdForLocalId(timesheet.jobcodeId, "jobcodes"),
                timesheet.start,
                timesheet.end,
                Instant
                    .fromEpochMilliseconds(timesheet.date.time)
                    .toLocalDateTime(TimeZone.currentSystemDefault())
                    .date,
                timesheet.duration,
                timesheet.type,
                timesheet.startTool,
                timesheet.endTool,
                MoshiUtil.fromJson(
                    BrivaDorCustomFieldItem.translateCustomFieldBrivaDorIdsToItemNames(
                        timesheet.rawApiJSONObject
                    ).toString(), Map::class.java
                )
                        as Map<String, String?>,
                timesheet.notes
            )
    }
}
