package com.brivador.android.rtb.modules.schedule

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.ApiError
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.rtb.modules.database.DbHelper
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName
import com.brivador.android.utils.Flags
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ScheduleService {
    /**
     * Takes data available in UI and creates or updates an Event of
     * [ScheduleEvent][BrivaDorScheduleEvent] based on data available in UI.
     *
     * @param brivadorId id of the event that's either being created, or modified
     * @param title title of schedule event
     * @param start start time of schedule event
     * @param end end time of schedule event
     * @param color color of the schedule event
     * @param notes notes of schedule event
     * @param location location of schedule event
     * @param isDraft draft state
     * @param isAllDay all-day state
     * @param assignedUserIds ids of assigned users
     * @param jobcodeId jobcode
     * @param haveAssignmentsBeenEdited boolean - In UI, this should track whether an already saved event had its assignments modified.
     *                                  This will indicate to us the need to archive the old event.
     * @param customFields any necessary custom field selections
     * @param active whether this event should be active or not
     * @param callback completion returning a [BrivaDorScheduleEvent][BrivaDorScheduleEvent] or
     *                 a [ApiError][ApiError] if the create was unsuccessful.
     *
     * @return job that creates or updates the Schedule Event
     */
    @JvmStatic
    fun pushUpScheduleEvent(brivadorId: Long,
                            title: String,
                            start: Date,
                            end: Date,
                            color: String,
                            notes: String,
                            location: String,
                            isDraft: Boolean,
                            isAllDay: Boolean,
                            assignedUserIds: String,
                            jobcodeId: Int,
                            haveAssignmentsBeenEdited: Boolean,
                            customFields: Map<Int, String?>,
                            active: Boolean,
                            callback: (ApiServiceResult<BrivaDorScheduleEvent, BrivaDorScheduleEvent>) -> Unit?): Job {
        // Database and network work run on the IO dispatcher; every callback is switched to Main.
        return CoroutineScope(Dispatchers.IO).launch {
            val appContext = BrivaDorMobile.getContext()

            //check if event already exists
            var eventToPush: BrivaDorScheduleEvent = DbHelper.getLocalIdForBrivaDorId(brivadorId, "schedule_events")?.let { localId ->
                ScheduleEventDao.findById(localId)
            } ?: BrivaDorScheduleEvent(appContext)
            // The id is set before archiving so the archive update targets the existing server
            // record.
            eventToPush.brivadorId = brivadorId.toInt()

            // Only an event already saved on the server (positive id) is archived; a new event has
            // no server record to retire.
            if (haveAssignmentsBeenEdited && brivadorId > 0) {
                //archive old event, set our eventToPush to a blank created, etc
                eventToPush.active = false
                val archiveResult = ScheduleEventApiService.updateScheduleEvents(listOf(eventToPush))
                when (archiveResult.isSuccessful) {
                    false -> {
                        //callback with error, and exit
                        withContext(Dispatchers.Main) {
                            callback(archiveResult)
                        }
                        // When archiving fails, the caller gets the archive result and the new
                        // data is never pushed, so the server keeps the old event unchanged.
                        return@launch
                    }
                    true -> {
                        // The archived object is dropped and a blank one takes the form data, so
                        // the id it carries decides below whether it is created or updated.
                        eventToPush = BrivaDorScheduleEvent(appContext)
                        TLog.info("Successfully archived old draft timesheet to preform update")
                    }
                }
            }

            //Populate with what was retrieved from modal and is now available on UI
            eventToPush.title = title
            eventToPush.draft = isDraft
            eventToPush.allDay = isAllDay
            eventToPush.assignedUserIds = assignedUserIds
            eventToPush.jobcodeId = jobcodeId
            eventToPush.setLocalCustomFieldsAsBrivaDorIds(customFields)
            eventToPush.active = active
            eventToPush.color = color
            eventToPush.end = end
            eventToPush.start = start
            eventToPush.notes = notes
            eventToPush.location = location
            // An existing modification time is kept; the current time is stamped only when none is
            // set.
            eventToPush.mTime = eventToPush.mTime ?: Date()

            //Determine if we should push up as create, or update
            val pushUpResult: ApiServiceResult<BrivaDorScheduleEvent, BrivaDorScheduleEvent> = when (eventToPush.brivadorId > 0) {
                true -> {
                    ScheduleEventApiService.updateScheduleEvents(listOf(eventToPush))
                }
                false -> {
                    ScheduleEventApiService.createScheduleEvents(listOf(eventToPush))
                }
            }

            //callback with success/failure of push up
            withContext(Dispatchers.Main) {
                callback(pushUpResult)
            }
        }
    }


    @JvmStatic
    fun deleteScheduleEvent(brivadorId: Long, callback: (ApiServiceResult<BrivaDorScheduleEvent, BrivaDorScheduleEvent>) -> Unit?): Job {
        return CoroutineScope(Dispatchers.IO).launch{
            val localId = DbHelper.getLocalIdForBrivaDorId(brivadorId, "schedule_events")
            // With no local record, the caller gets an empty ApiError and no network call is made.
            val scheduleEvent: BrivaDorScheduleEvent = localId?.let { ScheduleEventDao.findById(it) } ?: run {
                TLog.error("Unable to create Schedule Event with brivador Id: $brivadorId, localId: $localId")
                withContext(Dispatchers.Main) {
                    callback(ApiError(emptyList(), emptyList()))
                }
                return@launch
            }
            // Deletion is soft: the event is marked inactive and pushed as an update, not removed.
            scheduleEvent.active = false
            scheduleEvent.brivadorId = brivadorId.toInt()
            val pushUpResult: ApiServiceResult<BrivaDorScheduleEvent, BrivaDorScheduleEvent> =
                ScheduleEventApiService.updateScheduleEvents(listOf(scheduleEvent))

            //callback with success/failure of push up
            withContext(Dispatchers.Main) {
                callback(pushUpResult)
            }
        }
    }

    /**
     * Performs all necessary steps for live clock in of Schedule Event, if conflicts occur in attempting to do this
     * User will be notified, otherwise user will be clocked in.
     *
     * @param scheduleEventLocalId local id of the schedule event to clock into
     * @param screenName screen the clock-in was invoked from, if any
     */
    @JvmStatic
    fun clockIntoScheduleEvent(scheduleEventLocalId: Int,
                               screenName: ScreenTrackingName? = null) {
        TLog.info("Attempting to clock user into local schedule event id: $scheduleEventLocalId")
        val appContext = BrivaDorMobile.getContext()
        val activity = BrivaDorMobile.activity
        val dataHelper = BrivaDorDataHelper(appContext)
        val timesheet = BrivaDorTimesheet(appContext)
        val mustMatchClockInLocationOverride: Boolean

        try {
            BrivaDorScheduleEvent(appContext, scheduleEventLocalId).let {scheduleEvent ->
                timesheet.jobcodeId = scheduleEvent.jobcodeId
                timesheet.setLocalCustomFieldsAsBrivaDorIds(scheduleEvent.localCustomFieldsFromBrivaDorIds as MutableMap<Int?, String?>?)
                timesheet.notes = scheduleEvent.notes

                // The location check is forced only for a positive jobcode id. It holds when any
                // jobcode location label equals the event location, or when the event has no
                // location and the jobcode has at least one location. A null location list gives
                // false.
                mustMatchClockInLocationOverride = if(timesheet.jobcodeId > 0) {
                    JobcodeService.getLocations(BrivaDorJobcode(appContext, timesheet.jobcodeId))?.any { location ->
                        location.label == scheduleEvent.location || scheduleEvent.location.isEmpty()
                    } ?: false
                } else false
            }
        } catch(e: Exception) {
            TLog.error("Couldn't get the scheduleEvent with id $scheduleEventLocalId", e)
            // Any failure while loading the event only logs and returns: no location check, no
            // clock-in and nothing shown to the user.
            return
        }

        LocationHelper.validForClockin(activity, null, timesheet, mustMatchClockInLocationOverride, null, { validLocation ->
            try {
                if (validLocation) {
                    // Only a return value of 1 counts as a successful clock-in; the refresh
                    // broadcast and notification cancel happen just then.
                    if(1 == dataHelper.clockIntoScheduleEvent(scheduleEventLocalId, null, screenName)) {
                        //broadcast intent to force a refresh in the views
                        activity?.let {
                            val broadcastIntent = Intent()
                            broadcastIntent.action = "force_refresh"
                            LocalBroadcastManager.getInstance(it).sendBroadcast(broadcastIntent)
                            NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER)
                        }
                    }
                }
            } catch(e: TimesheetInvalidException) {
                activity?.let {
                    AlertDialogHelper().createAlertDialog(e.title, e.message, it)
                }
            }
        })
    }

    fun isScheduleEnabled(): Boolean {
        // An unset setting reads as 0, so schedule counts as disabled unless the value is exactly
        // 1.
        return 1 == SettingService.getInt("schedule", "installed", 0)
    }
}
