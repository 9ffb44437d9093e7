/*
 * Downloads schedule events for every locally known schedule calendar, stores them, and then
 * decides whether to post a one-time notification about upcoming events. syncDown builds a paged
 * request and passes each page to saveData, then checks the persisted scheduleEventDisplayed flag.
 * saveData turns the remote IDs for events, calendars, users and jobcodes into local IDs with one
 * batch lookup per kind. It drops any event whose calendar, user or non-zero jobcode has no local
 * mapping and bulk-saves the rest.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.MoshiUtil
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.toCommaSeparatedList
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.schedule.ScheduleEventDao
import com.brivador.android.rtb.modules.schedule.ScheduleResponseDto
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleCalendar
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.utils.TLog
import com.brivador.android.utils.prefs.BooleanDbPreferenceDelegate
import com.brivador.android.utils.toLongList
import org.json.JSONObject
import java.util.Date

object ScheduleEventSyncStrategy: SyncDownStrategy {

    override val syncType = SyncableEntity.SCHEDULE_EVENT
    /**
     * Stored through BooleanDbPreferenceDelegate with a default of false; while it stays true,
     * syncDown never posts the upcoming-event notification.
     */
    var scheduleEventDisplayed by BooleanDbPreferenceDelegate(
        false,
        "notification_for_schedule_event_displayed"
    )

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        val scheduleCalendarBrivaDorIds = BrivaDorScheduleCalendar.getAllScheduleCalendarBrivaDorIds()
        // Without calendar IDs there is nothing to filter by, so the API is never called and an
        // empty result is returned.
        if (scheduleCalendarBrivaDorIds.isEmpty()) {
            TLog.info("No schedule calendars available. Not syncing schedule_events")
            return StrategyResult()
        }

        val modifiedSince = lastSyncTime ?: SyncCoordinator.getStandardFirstSyncDate()
        // On a first sync (null lastSyncTime) only active events from the standard first-sync date
        // onward are fetched, with no modified filter. Later syncs ask for active and inactive
        // events modified since the last sync, so deactivations also arrive. The page number is
        // passed in as it, and each page's data goes to saveData.
        iterateApiResponse(
            { RetrofitApi.scheduleEvents.get(
                calendarIds = scheduleCalendarBrivaDorIds.toCommaSeparatedList(),
                start = if (lastSyncTime == null) { SyncCoordinator.getStandardFirstSyncDate() } else { null },
                active = if (lastSyncTime == null) { Active.YES } else { Active.BOTH },
                modifiedSince = if (lastSyncTime == null) { null } else { modifiedSince },
                page = it
            ) },
            { saveData(it.data) },
            "schedule_events"
        )

        // Checked after every page has been saved, so it sees the events this sync just stored.
        val hasDisplayableEvents = BrivaDorScheduleEvent.hasScheduleEventsForTodayOrInFuture()
        // Events present after the first sync are treated as already seen: the flag is set without
        // a notification. If the first sync found none, the first later sync that finds
        // displayable events posts one notification and sets the flag.
        if (lastSyncTime == null && hasDisplayableEvents) {
            scheduleEventDisplayed = true
        } else if (!scheduleEventDisplayed &&
            hasDisplayableEvents) {
            NotificationHelper.postNotificationForFirstViewableScheduleEvent(
                BrivaDorMobile.getContext()
            )
            scheduleEventDisplayed = true
        }

        return StrategyResult()
    }

    @Suppress("ComplexMethod") // Mapping happens here
    fun saveData(events: List<ScheduleResponseDto>) {
        // Each mapping lookup covers the whole page at once, and the per-event code below only
        // reads these maps.
        val eventMappings = MappingDao.getLocalIdsForBrivaDorIds(
            events.map { it.brivadorId.toLong() },
            "schedule_events",
        )
        val calendarMappings = MappingDao.getLocalIdsForBrivaDorIds(
            events.map { it.scheduleCalendarId.toLong() },
            "schedule_calendars"
        )
        // Owners and assigned users are looked up together, so userMappings serves both the userId
        // field and assignedUserIds.
        val userMappings = TimeDatabase.userDao.getLocalIdsForApiIds(
            events.map { it.userId.toLong() } + events.flatMap { it.assignedUserIds.toLongList() },
        )
        val jobcodeMappings = MappingDao.getLocalIdsForBrivaDorIds(
            events.map { it.jobcodeId.toLong() },
            "jobcodes"
        )

        val eventObjects = events.mapNotNull { scheduleEvent ->
            val assignedUsers = scheduleEvent.assignedUserIds.toLongList()
            BrivaDorScheduleEvent(BrivaDorMobile.getContext()).also {
                // 0 when this BrivaDor ID has no local mapping yet.
                it.localId = eventMappings[scheduleEvent.brivadorId.toLong()] ?: 0
                it.brivadorId = scheduleEvent.brivadorId
                it.title = scheduleEvent.title
                // An unmapped calendar logs a critical message, and return@mapNotNull null leaves
                // the whole event out of the save.
                it.scheduleCalendarId = calendarMappings[scheduleEvent.scheduleCalendarId.toLong()]
                    ?: run {
                        TLog.crit("Unable to find local Schedule Calendar ID for BrivaDor ID: ${scheduleEvent.scheduleCalendarId} while syncing Schedule Event with BrivaDor ID: ${scheduleEvent.brivadorId}!")
                        return@mapNotNull null
                    }
                it.start = scheduleEvent.start
                it.end = scheduleEvent.end
                it.allDay = scheduleEvent.allDay
                it.userId = userMappings[scheduleEvent.userId.toLong()] ?: run {
                    TLog.crit("Unable to find local User ID for BrivaDor ID: ${scheduleEvent.userId} while syncing Schedule Event with BrivaDor ID: ${scheduleEvent.brivadorId}!")
                    return@mapNotNull null
                }
                it.unassigned = scheduleEvent.unassigned
                // Jobcode 0 is kept as 0 without a lookup; only a non-zero jobcode with no local
                // mapping drops the event.
                it.jobcodeId = if (scheduleEvent.jobcodeId == 0) {
                    0
                } else {
                    jobcodeMappings[scheduleEvent.jobcodeId.toLong()] ?: run {
                        TLog.crit("Unable to find local Jobcode ID for BrivaDor ID: ${scheduleEvent.jobcodeId} while syncing Schedule Event with BrivaDor ID: ${scheduleEvent.brivadorId}!")
                        return@mapNotNull null
                    }
                }
                it.active = scheduleEvent.active
                it.draft = scheduleEvent.draft
                it.timezone = scheduleEvent.timezone
                it.notes = scheduleEvent.notes
                it.location = scheduleEvent.location
                it.color = scheduleEvent.color
                // Assigned users with no local mapping are left out without dropping the event.
                // Example: if assigned IDs 5 and 9 arrive and only 5 maps to local 12, the field
                // becomes "12".
                it.assignedUserIds = userMappings.filter { idMap ->
                    assignedUsers.contains(idMap.key)
                }.values.joinToString(",")
                it.active = scheduleEvent.active
                it.mTime = scheduleEvent.lastModified
                // Marks the row as matching the server copy just received.
                it.isSynchronized = true

                // The raw JSON is rebuilt from the DTO so the custom-field names can be rewritten
                // in it below.
                it.rawApiJSONObject = JSONObject(
                    MoshiUtil.toJson(scheduleEvent)
                )
                // The custom field names in the raw JSON are replaced with their BrivaDor IDs
                // before saving.
                val customFields = BrivaDorCustomFieldItem.translateCustomFieldItemNamesToBrivaDorIds(it.rawApiJSONObject)
                it.rawApiJSONObject.put("customfields", customFields)
            }
        }

        // Only events that passed every mapping check reach this call.
        ScheduleEventDao.bulkSave(eventObjects)
    }
}
