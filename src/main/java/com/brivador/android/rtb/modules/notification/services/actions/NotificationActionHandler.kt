/*
 * Turns a tapped notification action into a clock-in or clock-out without opening the app, and
 * opens the Track Time tab whenever that cannot finish on its own. process reads the notification
 * type and calls one handler. Each handler gathers a jobcode, a timesheet or a draft timesheet
 * from the intent extras and the data layer. Clock-ins go through LocationHelper.validForClockin
 * and happen only inside its completion callback. Any refusal, false result or caught exception
 * ends in openAppToCurrentTimesheet, so the user can finish the step by hand.
 */
package com.brivador.android.rtb.modules.notification.services.actions

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.location.LocationDao
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.notification.NotificationType
import com.brivador.android.rtb.modules.notification.services.PendingIntentNavigationBuilder
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent
import com.brivador.android.rtb.modules.timesheet.BrivaDorDraftTimesheet
import com.brivador.android.rtb.modules.timesheet.BrivaDorDraftTimesheetException
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.trackTime.timesheetSelection.TimesheetSelectionFactory
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.Flags
import com.brivador.android.utils.toDate

import java.util.Date

/**
 * Handles one notification action. The intent supplies extras such as "scheduleEventId" and
 * "draftTimesheetId", and the context is used for data objects and for starting the activity.
 */
class NotificationActionHandler(
    val context: Context,
    val intent: Intent,
    val notificationId: Int,
    val notificationType: NotificationType?,
) {

    companion object {
        /**
         * Holds the four flags for clock-in reminders, clock-out reminders, shift-start reminders
         * and geofence events, which are the same kinds of notification that process acts on.
         */
        val supportedNotificationFlags = arrayOf(Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER, Flags.FLAG_NOTIFICATION_CLOCK_OUT_REMINDER, Flags.FLAG_NOTIFICATION_SHIFT_START_BEFORE, Flags.FLAG_NOTIFICATION_GEOFENCE_EVENTS)
    }

    fun process() {
        try {
            WLog.info("Starting to clock user in from notification action: $notificationType")

            when (notificationType) {
                NotificationType.CLOCK_IN -> handleClockInReminder()
                NotificationType.CLOCK_OUT -> handleClockOutReminder()
                NotificationType.SCHEDULE_EVENT_SHIFT_START_REMINDER -> handleScheduledShiftClockIn()
                NotificationType.GEOFENCE_CLOCK_IN -> handleGeofenceClockIn()
                NotificationType.GEOFENCE_CLOCK_OUT -> handleGeofenceClockOut()
                else -> WLog.error("An invalid notification type was passed to the service: $notificationType")
            }
        } catch (ex: Exception) {
            // InterruptedException is rethrown rather than logged, so the thread's interruption
            // still reaches its caller.
            if (ex is InterruptedException) throw ex

            WLog.error("There was a problem handling the notification action for type $notificationType", ex)
            // Any other exception from a handler reaches this catch, including ones thrown inside
            // a handler before its own checks run.
            openAppToCurrentTimesheet()
        }
    }

    private fun handleClockInReminder() {
        val userId = UserService.getLoggedInUserId()
        // The first suggestion is treated as the timesheet to repeat. When there are no
        // suggestions, nothing can be copied, so the user is sent to the app.
        val suggestions = TimesheetSelectionFactory.getTimesheetSuggestions(userId)
        if (suggestions.isEmpty()) {
            WLog.error("No recent timesheet found to clock into. Please investigate.")
            openAppToCurrentTimesheet()
            return
        }

        val previousTimesheet = suggestions.first().timesheet
        val jobcode = JobcodeService.createJobcode(previousTimesheet.getJobcodeId())

        // The clock-in runs only inside this completion. With a null activity, the validation has
        // no screen of its own to show.
        LocationHelper.validForClockin(
            activity = null,
            possibleTimesheet = previousTimesheet,
            clockinValidCompletion = { validated ->
                if (validated) {
                    val clockedIn = TimesheetService.clockIn(
                        userId,
                        jobcode,
                        previousTimesheet.getStart() ?: Date(),
                        customFields = previousTimesheet.localCustomFieldsFromBrivaDorIds
                    )
                    if (!clockedIn) {
                        openAppToCurrentTimesheet()
                    } else {
                        WLog.info("Successfully clocked user in!")
                    }
                } else {
                    openAppToCurrentTimesheet()
                }
            }
        )
    }

    private fun handleClockOutReminder() {
        val timesheet = TimesheetDao.getActiveTimesheet()

        // The user is sent to the app in three cases: there is no active timesheet, the timesheet
        // fails the clock-out check, or clock-out options must be shown, which needs input from
        // the user.
        if (
            timesheet == null ||
            !TimesheetService.timesheetIsValidToClockOut(timesheet) ||
            TimesheetService.shouldShowClockoutOptions(timesheet)
        ) {
            openAppToCurrentTimesheet()
            return
        }

        try {
            // clockout can fail in two ways, by returning false or by throwing. Both lead to the
            // app, and each path returns early so the success log runs only after a true result.
            if (!TimesheetService.clockout(context, timesheet)) {
                openAppToCurrentTimesheet()
                return
            }
        } catch (ex: Exception) {
            WLog.error("Failed to clock out of reminder", ex)
            openAppToCurrentTimesheet()
            return
        }

        WLog.info("Successfully clocked user out!")
    }

    private fun handleScheduledShiftClockIn() {
        // When the extra is missing, -1 is passed on as the schedule event id.
        val scheduleEventId = intent.getIntExtra("scheduleEventId", -1)
        val scheduleEvent = BrivaDorScheduleEvent(context, scheduleEventId)
        val jobcodeId = BrivaDorScheduleEvent(context, scheduleEventId).jobcodeId
        val jobcode = JobcodeService.createJobcode(jobcodeId)

        val jobcodeLocalId = jobcode.localId
        val loggedInUserId = UserService.getLoggedInUserId()

        val timesheet = BrivaDorTimesheet(context)
        timesheet.setJobcodeId(jobcodeLocalId)
        val customFields = scheduleEvent.localCustomFieldsFromBrivaDorIds
        timesheet.setLocalCustomFieldsAsBrivaDorIds(customFields)
        timesheet.notes = scheduleEvent.notes

        val locations = JobcodeService.getLocations(jobcode)
        // The check is true only if one of the jobcode's locations has a label equal to the
        // event's location. A null list of locations gives false through the "== true" comparison.
        val validForClockin = locations?.any { it.getLabel() == scheduleEvent.location } == true

        LocationHelper.validForClockin(
            activity = null,
            possibleTimesheet = timesheet,
            requirePhoneAtJobsite = validForClockin,
            clockinValidCompletion = { validate ->
                if (validate) {
                    // Unlike the reminder path, this clock-in starts at the current time and
                    // carries the event's notes and custom fields.
                    val success = TimesheetService.clockIn(
                        loggedInUserId,
                        jobcode,
                        Date(),
                        scheduleEvent.notes,
                        customFields
                    )
                    if (!success) {
                        openAppToCurrentTimesheet()
                    } else {
                        WLog.info("Successfully clocked user in!")
                    }
                } else {
                    openAppToCurrentTimesheet()
                }
            }
        )
    }

    private fun handleGeofenceClockIn() {
        // When the extra is missing, -1 is passed to BrivaDorDraftTimesheet.create.
        val geofenceTimesheetId = intent.getIntExtra("draftTimesheetId", -1)

        try {
            val draftTimesheet = BrivaDorDraftTimesheet.create(context, geofenceTimesheetId)
            val userId = UserService.getLoggedInUserId()
            val location = BrivaDorLocation.create(context, draftTimesheet.locationId)
            val assignedLocalJobcodeIdsForLocation =
                LocationDao.getAssignedLocalJobcodeIdsForLocation(location.localId)

            val geofencedJobcodeIds = assignedLocalJobcodeIdsForLocation.mapNotNull {
                val assignedJobcode = JobcodeService.createJobcode(it)
                // Only jobcodes whose geofence is explicitly enabled are kept, so a null enabled
                // flag counts as disabled.
                if (assignedJobcode.geofenceConfig.enabled == true) it else null
            }

            // When more than one assigned jobcode has a geofence, the right one cannot be chosen
            // here, so the user picks in the app.
            if (geofencedJobcodeIds.size > 1) {
                openAppToCurrentTimesheet()
                return
            }

            // An empty list makes first() throw NoSuchElementException. That is not a
            // BrivaDorDraftTimesheetException, so it reaches process's catch, which logs it and
            // opens the app.
            val jobcodeId = geofencedJobcodeIds.first()
            val jobcode = JobcodeService.createJobcode(geofencedJobcodeIds.first())
            // The clock-in time is the draft's recorded start, and the current time is used when
            // that start does not convert to a date.
            val date = draftTimesheet.startTime.toDate() ?: Date()

            val timesheet = BrivaDorTimesheet.create(context)
            timesheet.setJobcodeId(jobcodeId)
            // An empty map stands in when the draft has no custom fields. The clockIn call below
            // passes the draft's value as it stands.
            timesheet.setLocalCustomFieldsAsBrivaDorIds(draftTimesheet.localCustomFieldsFromBrivaDorIds ?: hashMapOf())

            LocationHelper.validForClockin(
                activity = null,
                possibleTimesheet = timesheet,
                requirePhoneAtJobsite = true,
                clockinValidCompletion = { validated ->
                    if (validated) {
                        val clockedIn = TimesheetService.clockIn(
                            userId,
                            jobcode,
                            date,
                            customFields = draftTimesheet.localCustomFieldsFromBrivaDorIds
                        )

                        if (!clockedIn) {
                            openAppToCurrentTimesheet()
                        } else {
                            WLog.info("Successfully clocked user in!")
                        }
                    } else {
                        openAppToCurrentTimesheet()
                    }
                }
            )
        } catch (ex: BrivaDorDraftTimesheetException) {
            // Only a missing draft is handled here. Other exceptions from this block go up to
            // process.
            WLog.error("A draft timesheet ID $geofenceTimesheetId was passed in, but it doesn't exist. Redirecting user to clock in through app.")
            openAppToCurrentTimesheet()
        }
    }

    private fun handleGeofenceClockOut() {
        val timesheet = TimesheetDao.getActiveTimesheet()

        if (timesheet == null || !TimesheetService.timesheetIsValidToClockOut(timesheet)) {
            openAppToCurrentTimesheet()
            return
        }

        val geofenceTimesheetId = intent.getIntExtra("draftTimesheetId", -1)
        val geofenceTimesheet = BrivaDorDraftTimesheet.create(context, geofenceTimesheetId)

        // The end time is set from the draft's recorded exit before clockout runs, so clockout
        // works with that time and not the moment of the tap.
        timesheet.end = geofenceTimesheet.endTime.toDate()
        timesheet.endTool = "geofence"

        var clockedOut = false

        try {
            // A throwing clockout is logged and treated the same as a false result.
            clockedOut = TimesheetService.clockout(context, timesheet)
        } catch (ex: Exception) {
            WLog.error("Failed to handle geofence clockout", ex)
        }

        if (clockedOut) {
            WLog.info("Successfully clocked user out!")
        } else {
            // Execution continues after opening the app, so the save step below still runs its
            // check.
            openAppToCurrentTimesheet()
        }

        // Runs only when clock-out succeeded. It reloads the stored row by localId and writes
        // the start tool and the "geofence" end tool onto that copy.
        val savedTimesheet = TimesheetDao.findById(timesheet.localId)
        if (clockedOut) savedTimesheet?.let {
            it.startTool = timesheet.startTool
            it.endTool = "geofence"
            it.save()
        }
    }

    fun openAppToCurrentTimesheet() {
        WLog.debug("There was a problem validating the user for clock-in or out, redirecting them to the app.")
        // Builds the navigation intent for the Track Time tab and starts it from the handler's
        // context with no extra options.
        val openAppIntent = PendingIntentNavigationBuilder.navigateToTab(context, TabConfiguration.Tabs.TrackTime)
        ContextCompat.startActivity(context, openAppIntent, null)
    }
}
