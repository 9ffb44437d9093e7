/*
 * Builds the request body for updating a schedule event on the server. The data class fields carry
 * Moshi annotations that rename them to the API's snake_case keys, and start and end are marked
 * for ISO date conversion. fromScheduleEvent fills the class from a locally stored event. It swaps
 * local calendar, jobcode and user ids for remote ones, and it rebuilds the custom fields as a
 * string map.
 */
package com.brivador.android.rtb.modules.schedule

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.extensions.removeEntriesWithEmptyValues
import java.util.Date

/**
 * calenderId and jobcodeId are filled with remote ids by fromScheduleEvent, not the local ones
 * stored on the event; assignedUserIds is one string, not a list.
 */
data class ScheduleEventUpdateRequestItem(
    @Json(name = "id") val brivadorId: Int,
    val title: String,
    @IsoDate val start: Date,
    @IsoDate val end: Date,
    @Json(name = "all_day") val allDay: Boolean,
    @Json(name = "schedule_calendar_id") val calenderId: Int,
    @Json(name = "jobcode_id") val jobcodeId: Int,
    val active: Boolean,
    val draft: Boolean,
    val timezone: String,
    val notes: String,
    val location: String,
    val color: String,
    @Json(name = "assigned_user_ids") val assignedUserIds: String,
    val customfields: Map<String,String>
){
    companion object {
        fun fromScheduleEvent(event: BrivaDorScheduleEvent): ScheduleEventUpdateRequestItem {
            val dbHandler = BrivaDorDbHandler.getInstance()

            // Negative local ids fall back to the default schedule calendar
            val localScheduleCalenderId =
                event.scheduleCalendarId.takeIf { it >= 0 } ?: BrivaDorScheduleCalendar.getDefaultScheduleCalendarLocalId()
            // The lookup runs after the fallback, so a negative id resolves to the default
            // calendar's remote id: -1 becomes the default local id, while 0 is kept because
            // takeIf accepts any value >= 0.
            val remoteScheduleCalenderId = dbHandler.getTsIdFromLocalId("schedule_calendars", localScheduleCalenderId)
            val remoteJobcodeId = dbHandler.getTsIdFromLocalId("jobcodes", event.jobcodeId)

            // The raw API JSON goes through translateCustomFieldBrivaDorIdsToItemNames twice.
            // Entries with empty values are then dropped, and the result is turned into a JSON
            // string that the Moshi call below parses back into a map.
            val customFields = BrivaDorCustomFieldItem.translateCustomFieldBrivaDorIdsToItemNames(
                BrivaDorCustomFieldItem.translateCustomFieldBrivaDorIdsToItemNames(event.rawApiJSONObject)
            )
                .removeEntriesWithEmptyValues()
                .toString()

            // The fromJson result is forced with !!, so a null parse throws here; the cast to
            // Map<String, String> is unchecked, which is what the suppression covers.
            @Suppress("UNCHECKED_CAST")
            return ScheduleEventUpdateRequestItem(
                brivadorId = event.brivadorId,
                title = event.title,
                start = event.start,
                end = event.end,
                allDay = event.allDay,
                calenderId = remoteScheduleCalenderId,
                jobcodeId = remoteJobcodeId,
                active = event.active,
                draft = event.draft,
                timezone = event.timezone,
                notes = event.notes,
                location = event.location,
                color = event.color,
                assignedUserIds = UserService.getApiIdsStringForIdsString(event.assignedUserIds),
                customfields = MoshiMoshiConverterFactory.moshi.adapter(Map::class.java).fromJson(customFields)!! as Map<String, String>
            )
        }
    }
}
