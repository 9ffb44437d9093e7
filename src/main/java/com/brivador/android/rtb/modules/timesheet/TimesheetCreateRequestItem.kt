/*
 * Builds the JSON body for creating a timesheet on the server from a locally stored
 * BrivaDorTimesheet. fromTimesheet swaps the local user and jobcode IDs for server IDs, writes
 * start and end as ISO 8601 text, turns the stored Date into a calendar date, and rebuilds the
 * custom fields from the stored API JSON. The Moshi @Json annotations give the wire names of the
 * fields. It returns null, after logging, when an ID has no server counterpart, so a null result
 * means the entry cannot be sent yet.
 */
package com.brivador.android.rtb.modules.timesheet

import com.squareup.moshi.Json
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.retrofit.EmptyStringToEmptyCollection
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.syncCenter.SyncCenter
import com.brivador.android.utils.TLog
import com.brivador.android.utils.toISO861Format
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * ApiItem used to build the json body for timesheet create requests.
 */
data class TimesheetCreateRequestItem(
    @Json(name = "user_id") val userId: Long,
    @Json(name = "jobcode_id") val jobcodeId: Long,
    val start: String,
    val end: String,
    val date: LocalDate,
    val duration: Int = 0,
    val type: String,
    @Json(name = "origin_hint_start") val startTool: String? = null,
    @Json(name = "origin_hint_end") val endTool: String? = null,
    @Json(name = "customfields") @EmptyStringToEmptyCollection val customFields: Map<String, String>? = null,
    val notes: String = "",
    @Json(name = "attached_files") val attachedFiles: List<Long>? = null,
) {
    companion object {
        /**
         * Reads the user through TimeDatabase.userDao and the jobcode through MappingDao, so both
         * must already hold server IDs for this entry. The user check runs first, so a missing
         * user returns before any jobcode lookup happens.
         */
        fun fromTimesheet(timesheet: BrivaDorTimesheet): TimesheetCreateRequestItem? {
            // Translate userId
            // If this user doesn't have an API ID, we can't create it yet
            val userId = TimeDatabase.userDao.getApiIdForLocalId(timesheet.userId.toInt())
                ?.takeIf { it > 0 }
                ?: run {
                    // This branch runs when there is no API ID, or when it is 0 or negative. It
                    // logs, records a client error against this timesheet's local ID with a
                    // localized message, and returns null from fromTimesheet itself.
                    TLog.crit("Could not find API user ID for local ID ${timesheet.userId} on timesheet ${timesheet.localId}")
                    val msg = BrivaDorMobile.getContext().getString(R.string.please_enter_team_member)
                    SyncCenter.logClientError(msg, "timesheets", timesheet.localId, "timesheets")
                    return null
                }

            // Translate jobcode ID
            val jobcodeId = if (timesheet.jobcodeId > 0) {
                // Only a positive local jobcode ID is mapped. A mapped jobcode with no server ID
                // also ends the build with null, but it records no client error.
                MappingDao.getBrivaDorIdForLocalId(timesheet.jobcodeId, "jobcodes") ?: run {
                    TLog.crit("Could not find API jobcode ID for local ID ${timesheet.jobcodeId} on timesheet ${timesheet.localId}")
                    return null
                }
            } else {
                // An entry with no jobcode, shown by a local ID of 0 or less, is sent with jobcode
                // ID 0.
                0L
            }

            // A null start or end is sent as an empty string, not left out of the body.
            val start = timesheet.start?.toISO861Format() ?: ""
            val end = timesheet.end?.toISO861Format() ?: ""
            // The Date's instant is converted in the device's current time zone, so the calendar
            // date sent depends on that zone.
            val date = Instant.fromEpochMilliseconds(timesheet.date.time)
                .toLocalDateTime(TimeZone.currentSystemDefault()).date
            val type = timesheet.type

            // Custom field server IDs are first replaced by item names, then the JSON text is
            // parsed back into a map. The !! throws if the text parses to JSON null, and the cast
            // to Map<String, String> is not checked at this point.
            val customFieldMapFromDb: Map<String, String> = MoshiMoshiConverterFactory.moshi
                .adapter(Map::class.java)
                .fromJson(BrivaDorCustomFieldItem.translateCustomFieldBrivaDorIdsToItemNames(timesheet.rawApiJSONObject).toString())!!
                    as Map<String, String>

            // attachedFiles is not set here, so it keeps its default of null.
            return TimesheetCreateRequestItem(
                userId = userId,
                jobcodeId = jobcodeId,
                start = start,
                end = end,
                date = date,
                duration = timesheet.duration,
                type = type,
                startTool = timesheet.startTool,
                endTool = timesheet.endTool,
                customFields = customFieldMapFromDb,
                notes = timesheet.notes
            )
        }
    }
}
