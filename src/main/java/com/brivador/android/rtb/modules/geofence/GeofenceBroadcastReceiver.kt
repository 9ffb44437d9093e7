/*
 * Handles geofence transitions from Play services on a background thread and turns them into
 * clock-ins, clock-outs or prompt notifications. onReceive checks the user, drops errored or
 * inaccurate events, and splits enter/dwell from exit. Enter and dwell go through
 * handleGeofenceEnterAndDwellTransitionEvent, which may clock the user in or save a clock-in draft
 * timesheet and post a notification. Exit goes either to the auto time tracking clock-out handler
 * or to handleGeofenceExitEvent, which may save a clock-out draft and notify. Every helper reads
 * the Context stored by onReceive, and request IDs map to local location IDs through the
 * companion.
 */
package com.brivador.android.rtb.modules.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.util.Log
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.permissions.isNotificationChannelEnabled
import com.intuit.workforcecommons.permissions.isNotificationPermissionEnabled
import com.intuit.workforcecommons.util.tryOptional
import com.belreNia.locationprovider.LocationLogType
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.abTest.GeofenceATTExperiment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.breaks.BreakRuleService
import com.brivador.android.rtb.modules.geofence.att.AttLogger
import com.brivador.android.rtb.modules.geofence.att.AutomaticTimeTracking
import com.brivador.android.rtb.modules.geofence.att.clockout.AutoTimeTrackingClockOutHandler
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException
import com.brivador.android.rtb.modules.location.AutoClockinTimecardFragment
import com.brivador.android.rtb.modules.location.LocationDao
import com.brivador.android.rtb.modules.location.LocationNotOnJobsiteFragment
import com.brivador.android.rtb.modules.location.LocationService
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.location.BrivaDorLocationException
import com.brivador.android.rtb.modules.location.BrivaDorLocationLog
import com.brivador.android.rtb.modules.location.config.LocationConfigurationService
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.rtb.modules.notification.BrivaDorNotificationException
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.timesheet.BrivaDorDraftTimesheet
import com.brivador.android.rtb.modules.timesheet.BrivaDorDraftTimesheetException
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.timesheet.TimesheetTool
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.Flags
import com.brivador.android.utils.createJobcodeHierarchyFromParent
import com.brivador.android.utils.startTimeValidatedByTimesheetHistory
import com.brivador.android.utils.toGeolocation
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import java.util.Date
import org.jetbrains.anko.doAsync
import android.app.PendingIntent
import android.os.Handler
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

class GeofenceBroadcastReceiver : BroadcastReceiver() {
    /**
     * Set at the start of each onReceive and read by every instance helper, so calling a handler
     * before onReceive throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    override fun onReceive(context: Context, intent: Intent) {
        this.context = context
        // All work runs inside doAsync, keeping database and preference access off the main
        // thread; onReceive returns as soon as the work is scheduled.
        doAsync {
            val brivaDorDataHelper = BrivaDorDataHelper(context)
            // Events are ignored entirely when nobody is signed in or the signed-in user is a
            // support user.
            if (brivaDorDataHelper.isUserSignedIn && !brivaDorDataHelper.isSupportUser) {
                // A broadcast with the ENTER_TESTING extra, as sent by simulateEnterBroadcast,
                // skips geofencing event parsing and is handled as an enter at that local location
                // ID with no triggering location; getIntExtra falls back to 1 only when the extra
                // is not an Int.
                if (intent.hasExtra("ENTER_TESTING")) {
                    val locationId = intent.getIntExtra("ENTER_TESTING", 1)
                    handleGeofenceEnterAndDwellTransitionEvent(locationId)
                    return@doAsync
                }

                // The parsed event's error state is checked before any other field is read, so an
                // errored event never reaches the accuracy or transition logic.
                val event = GeofencingEvent.fromIntent(intent)!!
                if (event.hasError()) {
                    WLog.error("Geofence error! Error code: ${event.errorCode} Debug description: ${GeofenceStatusCodes.getStatusCodeString(event.errorCode)}")
                    return@doAsync
                }

                WLog.debug("Begin Geofence Broadcast Receiver")
                val geofenceTransition = event.geofenceTransition
                // This point feeds the accuracy gate and supplies the timestamps later used for
                // draft timesheets and automatic clock-outs.
                var triggeringLocation = event.triggeringLocation!!

                // Events whose accuracy radius is over 1000 m are dropped before any geofence is
                // looked at.
                if (!validateLocationAccuracy(triggeringLocation)) {
                    return@doAsync
                }

                val triggeringGeofences = event.triggeringGeofences!!
                if (triggeringGeofences.isEmpty()) {
                    WLog.info("GeofenceBroadcastReceiver - onHandleIntent - No triggering geofences found, event: $geofenceTransition")
                    return@doAsync
                }

                // Transitions other than enter, dwell and exit fall through this when and do
                // nothing.
                when (geofenceTransition) {
                    Geofence.GEOFENCE_TRANSITION_ENTER, Geofence.GEOFENCE_TRANSITION_DWELL -> {
                        WLog.info("GeofenceBroadcastReceiver - onHandleIntent - received geofence ${if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) "enter" else "dwell"} event")
                        // Each triggering geofence is handled on its own, so one event covering
                        // two locations runs the enter handling once per location.
                        for (geofence in triggeringGeofences) {
                            WLog.info("Id: ${geofence.requestId} Geofence: $geofence")
                            val requestId = geofence.requestId
                            val geofenceLocationId = getLocalIdFromGeofenceId(context, requestId)
                            handleGeofenceEnterAndDwellTransitionEvent(geofenceLocationId, triggeringLocation)
                            // The experiment assignment arrives through a callback, so the
                            // clock-out handler's enter handling runs only after
                            // handleGeofenceEnterAndDwellTransitionEvent has returned for this
                            // geofence.
                            GeofenceATTExperiment.getAssignmentWithCallback { shouldRunAttExperiment ->
                                if (shouldRunAttExperiment) {
                                    val handler = AutoTimeTrackingClockOutHandler.getInstance(brivaDorDataHelper, context = context)
                                    handler.handleGeofenceEnterEvent(triggeringLocation, geofence)
                                }
                            }
                        }
                    }
                    Geofence.GEOFENCE_TRANSITION_EXIT -> {
                        WLog.info("GeofenceBroadcastReceiver - onHandleIntent - received geofence exit event")
                        // On exit the experiment flag and notification state choose one path for
                        // the whole list: the clock-out handler receives all geofences at once;
                        // otherwise each is handled here one by one.
                        GeofenceATTExperiment.getAssignmentWithCallback { shouldRunAttExperiment ->
                            val notificationEnabled: Boolean =
                                isNotificationPermissionEnabled(context) && isNotificationChannelEnabled(context, "TSMNotificationCategoryGeofenceClockOut")

                            AttLogger.loggingATTEnableStateInfo(shouldRunAttExperiment, notificationEnabled)

                            if (shouldRunAttExperiment && notificationEnabled) {
                                val handler = AutoTimeTrackingClockOutHandler.getInstance(brivaDorDataHelper, context = context)
                                handler.handle(triggeringGeofences, triggeringLocation, geofenceTransition)
                            } else {
                                // Before the per-geofence path runs, pending callbacks on the
                                // shared geofence event handler are cleared and the reference is
                                // dropped.
                                NotificationHelper.geofenceEventHandler?.removeCallbacksAndMessages(null)
                                NotificationHelper.geofenceEventHandler = null
                                for (geofence in triggeringGeofences) {
                                    WLog.info("Id: ${geofence.requestId} Geofence: $geofence")
                                    // The provisioning geofence is not a jobsite: leaving it
                                    // re-provisions geofences around the exit point, while every
                                    // other ID is treated as leaving a location.
                                    when (geofence.requestId) {
                                        "com.brivador.geofence.provisioningGeofence" -> {
                                            WLog.info("GeofenceBroadcastReceiver - onHandleIntent - Reprovisioning geofences with location: ${event.triggeringLocation} from geofence exit")
                                            GeofenceManager.getInstance().provisionGeofences(context, event.triggeringLocation!!.latitude, event.triggeringLocation!!.longitude)
                                        }
                                        else -> {
                                            val requestId = geofence.requestId
                                            handleGeofenceExitEvent(requestId, triggeringLocation)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles an enter or dwell at one local location ID and returns at the first rule that
     * applies. In order, these are: no geofence-enabled jobcode on the location, the user already
     * clocked in to a jobcode tied to it, a pending clock-in-on-arrival that succeeds, a
     * successful automatic clock-in, an unfinished full break, or a clock-in notification already
     * open for this location. Otherwise it filters jobcodes by timesheet history and posts one
     * notification. triggeringLocation is null for test broadcasts, and the current time is used
     * instead.
     */
    internal fun handleGeofenceEnterAndDwellTransitionEvent(locationId: Int, triggeringLocation: Location? = null) {
        val dataHelper = BrivaDorDataHelper(context)
        try {
            val brivaDorLocation = BrivaDorLocation(context, locationId)
            // A jobcode is kept only when its geofence config is explicitly enabled; comparing
            // with true drops both a false flag and a null result from tryOptional when the
            // jobcode fails to load.
            val geofenceEnabledJobcodeIds = LocationDao.getAssignedLocalJobcodeIdsForLocation(locationId)
                .filter { tryOptional { BrivaDorJobcode(context, it).geofenceConfig.enabled == true } == true }
            if (geofenceEnabledJobcodeIds.isEmpty()) {
                WLog.info("GeofenceBroadcastReceiver - handleGeofenceEnterEvent - No jobcodes are mapped to location with id $locationId")
                return
            }
            // User is clocked in to a geofence mapped jobcode for the corresponding location, don't do anything
            if (dataHelper.isUserOnTheClock) {
                // If the user is marked on the clock but no active timesheet is found, the whole
                // enter event is abandoned rather than going on to the notification steps.
                val activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId()) ?: return
                val activeTimesheetJobcodeId = activeTimesheet.jobcodeId
                val activeLocationIdsForJobcode = LocationService.getAllActiveLocalLocationIdsForJobcodeId(activeTimesheetJobcodeId)
                // Example: the active timesheet is on jobcode 7, whose active locations have local
                // IDs 3 and 5; entering location 5 stops here, and entering location 9 continues.
                if (activeLocationIdsForJobcode.contains(brivaDorLocation.localId)) {
                    WLog.info("User is alrady clocked in to a jobcode mapped to this geofence. Exiting geofence event.")
                    return
                }
            }

            //check if any of jobcodes that user is clocking into contain this location. Ex: user can be working for two crews. Crew A works at Location A and Crew B works at Location B.
            if (handlePendingClockInArrival(triggeringLocation, brivaDorLocation)) return

            // Handle the user entering a geofence with auto time tracking enabled. If we were unable to clock the user in automatically,
            // provide a notification for them to manually clock in.
            if (AutomaticTimeTracking.isAutoTimeTrackingEnabled()) {
                // Success is reported as a Boolean; on true, nothing further happens, not even a
                // notification.
                if (AutomaticTimeTracking.clockUserIntoLocation(context, UserService.getLoggedInUserId(), brivaDorLocation)) {
                    WLog.info("Automatically clocked user into geofence.")
                    return
                } else {
                    WLog.info("Failed to automatically clock user into geofence.")
                    val activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId())

                    // User is on break and isn't on paid break, abort
                    if (activeTimesheet != null) {
                        // Only jobcodes that require a full break are checked. The active
                        // timesheet's duration is compared with the required break in seconds:
                        // with 1800 required and 600 elapsed, the location ID is stored under
                        // location_entered_while_on_break and no notification is made; at 1800 or
                        // more the flow continues.
                        if (BreakRuleService.isFullBreakRequired(activeTimesheet.jobcodeId)) {
                            val breakDuration = activeTimesheet.duration
                            val breakRequired = BreakRuleService.getBreakDurationTimeSeconds(activeTimesheet.jobcodeId)
                            // User is on a break
                            if (breakDuration < breakRequired) {
                                PreferenceService.set("location_entered_while_on_break", brivaDorLocation.localId)
                                return
                            }
                        }
                    }
                }
            }

            // For auto time tracking background test
            if(AutomaticTimeTracking.isAutoTimeTrackingBackgroundTestEnabled()) {
                // Runs in addition to the notification flow below, not instead of it, and its
                // result is ignored.
                AutomaticTimeTracking.clockUserIntoLocation(context, UserService.getLoggedInUserId(), brivaDorLocation)
            }

            try {
                // The newest clock-in notification points at its draft through categoryTableId;
                // matching that draft's location keeps repeated enter or dwell events for one
                // location from stacking notifications.
                val lastGeofenceNotification = BrivaDorNotification.getMostRecentNotificationByCategory("TSMNotificationCategoryGeofenceClockIn", true)
                if (lastGeofenceNotification != null) {
                    val lastGeofenceDraftTimesheet = BrivaDorDraftTimesheet(context, lastGeofenceNotification.categoryTableId)

                    if (lastGeofenceDraftTimesheet.locationId == locationId) {
                        WLog.info("Received an enter event for the same location as the last active geofence notification. Don't create a new one.")
                        return
                    }
                }
            } catch (e: BrivaDorDraftTimesheetException) {
                // A draft that cannot be loaded is only logged, and processing continues as if
                // there were no earlier notification.
                WLog.error("Unable to get the last geofence notification and associated draft timesheet.")
            }

            // Loaded once before the loop, so every jobcode is checked against the same
            // three-month list of regular timesheets.
            val regularTimesheetsForLast90Days = TimesheetService.lastThreeMonthsOfRegularTimesheets
            val geofenceJobcodesToNotify = mutableListOf<Int>()
            for (id in geofenceEnabledJobcodeIds) {
                // With the smart notifications option on, a jobcode is kept only if
                // startTimeValidatedByTimesheetHistory accepts the hierarchy built from it; with
                // the option off, every geofence-enabled jobcode is kept.
                if (isSmartNotificationsEnabled()) {
                    // A jobcode that fails to load yields an empty list here instead of an
                    // exception.
                    val hierarchy = listOf(id).mapNotNull { tryOptional { BrivaDorJobcode(context, it) }  }
                    if (!startTimeValidatedByTimesheetHistory(createJobcodeHierarchyFromParent(hierarchy), timesheetsToUse = regularTimesheetsForLast90Days)) {
                        continue
                    }
                }
                geofenceJobcodesToNotify.add(id)
            }

            if (geofenceJobcodesToNotify.isNotEmpty()) {
                // One draft and one notification cover all kept jobcodes; if saving fails,
                // createClockInDraftTimesheet returns null and no notification is posted.
                val geofenceDraftTimesheet = createClockInDraftTimesheet(locationId, triggeringLocation)
                geofenceDraftTimesheet?.let { createClockInNotification(it, geofenceJobcodesToNotify) }
            } else {
                WLog.info("GeofenceBroadcastReceiver - handleGeofenceEnterEvent - Geofence notification filtering algorithm determined to not show geofence notification for any jobs, dismissing enter event")
                AnalyticsEngine.shared.trackDataEvent("geofence", label = AnalyticsLabel.GEOFENCE_SUPRESSALGORITHM)
            }

        } catch (e: BrivaDorLocationException) {
            // Only a location load failure is caught here; it ends the event after logging, with
            // no draft or notification created.
            WLog.error("GeofenceBroadcastReceiver - handleGeofenceEnterEvent - error getting BrivaDorLocation with id $locationId - stacktrace: ${Log.getStackTraceString(e)}")
        }
    }

    /**
     * Handles leaving one geofence given its request ID. In order, it runs the optional
     * background-test hook and tracks analytics for a clock-in notification left unused within 600
     * seconds. It returns early when an unread clock-out notification was touched in the last 5
     * minutes. Otherwise it starts an asynchronous clock-out check when the user is on the clock
     * and not on break, then disables open clock-in notifications whose draft uses this location.
     * The early return skips both the clock-out check and that cleanup.
     */
    internal fun handleGeofenceExitEvent(geofenceId: String, triggeringLocation: Location) {
        val brivaDorDataHelper = BrivaDorDataHelper(context)
        val localLocationId = getLocalIdFromGeofenceId(context, geofenceId)

        //For auto time tracking background test
        if(AutomaticTimeTracking.isAutoTimeTrackingBackgroundTestEnabled()) {
            AutomaticTimeTracking.handleGeofenceExitEvent(Date(), localLocationId)
        }

        //Check for could have added location notification
        val lastGeofenceNotification = BrivaDorNotification.getMostRecentNotificationByCategory("TSMNotificationCategoryGeofenceClockIn", true)
        if (lastGeofenceNotification != null) {
            try {
                val lastGeofenceDraftTimesheet = BrivaDorDraftTimesheet(context, lastGeofenceNotification.categoryTableId)
                // Seconds between now and the notification's creation time; 600 seconds is a 10
                // minute window.
                val secondsPassed = DateTimeHelper.getSecondsBetweenDates(Date(), lastGeofenceNotification.cTime)

                // Example: a clock-in notification for this location created 240 s ago gives 240 <
                // 600, so GEOFENCE_SHORTUNUSED is tracked with time_since_event "240".
                if (lastGeofenceDraftTimesheet.locationId == localLocationId && secondsPassed < 600L) {
                    AnalyticsEngine.shared.trackDataEvent("geofence", label = AnalyticsLabel.GEOFENCE_SHORTUNUSED,
                        properties = mapOf("time_since_event" to secondsPassed.toString()))
                }

            } catch (e: BrivaDorDraftTimesheetException) {
                WLog.error("GeofenceBroadcastReceiver - handleGeofenceExitEvent - error getting draft timesheet with id: ${lastGeofenceNotification.categoryTableId} - stacktrace: ${Log.getStackTraceString(e)}")
            }
        }

        // Check if last geofence notification is within the last 5 minutes
        val lastGeofenceNotification2 = BrivaDorNotification.getMostRecentNotificationByCategory("TSMNotificationCategoryGeofenceClockOut", true)
        if (lastGeofenceNotification2 != null) {
            // Uses the modified time, not the creation time: each absorbed exit rewrites mTime and
            // restarts the 300000 ms window, so exits under 5 minutes apart keep being absorbed
            // while the notification stays unread.
            val lastGeofenceNotificationTime = lastGeofenceNotification2.mTime.time
            val timeNow = Date().time
            if ((timeNow - lastGeofenceNotificationTime) < 300000L && !lastGeofenceNotification2.read) {
                // Update the modified time on the last geofence notification
                lastGeofenceNotification2.mTime = Date()
                lastGeofenceNotification2.save()

                // Debug logging
                WLog.info("5 minutes since last exit event from same location. $lastGeofenceNotification2")

                return
            }
        }

        // Only process the event if the user is on the clock and they're not on a break
        if (brivaDorDataHelper.isUserOnTheClock && !brivaDorDataHelper.isUserOnBreak(UserService.getLoggedInUserId())) {
            // The current point arrives asynchronously, so a location missing by then is caught in
            // the callback. A null point means no clock-out check at all.
            GeofenceLocationUtils.grabCurrentPoint(LocationConfigurationService.getExitGeofenceConfig(context), geofenceId) { currentLocation ->
                if (currentLocation != null) {
                    try {
                        // The location is loaded again inside this call, and only
                        // BrivaDorLocationException is caught in the callback.
                        checkLocationInBoundsAndCreateClockoutNotification(currentLocation, localLocationId, triggeringLocation)
                    } catch (e: BrivaDorLocationException) {
                        WLog.error("GeofenceBroadcastReceiver - handleGeofenceExitEvent - error getting BrivaDorLocation with id $localLocationId - stacktrace: ${Log.getStackTraceString(e)}")
                    }
                }
            }
        }

        // This cleanup runs without waiting for the current point, so it can finish before the
        // clock-out check in the callback runs.
        val openGeofenceEntryNotifications = BrivaDorNotification.getAllNotificationsForCategory("TSMNotificationCategoryGeofenceClockIn")
        // Mark any open geofence entry notifications that used this location as their categoryTableId as used
        for (i in openGeofenceEntryNotifications.indices) {
            val entryNotification = openGeofenceEntryNotifications[i]
            try {
                val draftTimesheet = BrivaDorDraftTimesheet(context, entryNotification.categoryTableId)
                if (entryNotification.actionEnabled && draftTimesheet.locationId == localLocationId) {
                    // This is the last geofence entry notification in the list, cancel the geofence entry notification
                    if (i == openGeofenceEntryNotifications.size - 1) {
                        NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_GEOFENCE_EVENTS)
                    }

                    // Each matching entry notification has its action disabled and is marked read,
                    // and its draft is deactivated, with every object saved after its setters.
                    entryNotification.setActionEnabled(false)
                    entryNotification.setRead(true)
                    entryNotification.save()
                    draftTimesheet.setActive(false)
                    draftTimesheet.save()
                }
            } catch (e: BrivaDorDraftTimesheetException) {
                WLog.error("GeofenceBroadcastReceiver - handleGeofenceExitEvent - error getting draft timesheet with id: ${entryNotification.categoryTableId} - stacktrace: ${Log.getStackTraceString(e)}")
            } catch (e: BrivaDorNotificationException) {
                WLog.error("GeofenceBroadcastReceiver - handleGeofenceExitEvent - error saving notification - stacktrace: ${Log.getStackTraceString(e)}")
            }
        }

    }

    /**
     * Decides what happens once the current point after an exit is known. A point still inside the
     * exited location's bounds ends it. Otherwise it continues only if the active timesheet's
     * jobcode is tied to this location. Then auto time tracking clocks the user out; without it, a
     * clock-out draft and notification are created if the location has a geofence-enabled jobcode.
     * Throws BrivaDorLocationException when the location cannot be loaded, and the caller catches
     * it.
     */
    private fun checkLocationInBoundsAndCreateClockoutNotification(currentLocation: Location, localLocationId: Int, triggeringLocation: Location) {
        val brivaDorLocation = BrivaDorLocation(context, localLocationId)

        // Location is in bounds of the location that user exited, don't show the notification
        if (GeofenceLocationUtils.pointIsInLocationBounds(context, currentLocation, brivaDorLocation)) {
            // Debug logging
            WLog.error("GeofenceBroadcastReceiver - handleGeofenceExitEvent - Current location is within bounds of exited geofence. Ignoring exit notification")
            return
        }

        val activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId()) ?: return
        val locationIdsAttachedToActiveTimesheetJobcode = LocationService.getAllActiveLocalLocationIdsForJobcodeId(activeTimesheet.jobcodeId)
        if (locationIdsAttachedToActiveTimesheetJobcode.contains(brivaDorLocation.localId)) {
            if (AutomaticTimeTracking.isAutoTimeTrackingEnabled()) {
                // The clock-out time is the triggering location's timestamp, not the time the
                // current point arrived; a positive return is used as the ended timesheet's ID.
                val timesheetId = AutomaticTimeTracking.clockUserOut(context, UserService.getLoggedInUserId(), Date(triggeringLocation.time))

                if (timesheetId > 0) {
                    val timesheet = BrivaDorTimesheet(context, timesheetId)
                    if (timesheet.startTool == "automatic_time_tracking") {
                        // Duration is in seconds: an automatically started timesheet lasting 240 s
                        // is deleted, while one lasting 300 s or more is kept; manually started
                        // timesheets are never deleted here.
                        if (timesheet.duration < 300) {
                            // Delete automatically tracked timesheets that are under 5 minutes
                            BrivaDorTimesheet.deleteTimesheet(timesheetId, Date(), false, false)
                        }
                    }
                }
            } else {
                // Same enabled-jobcode filter as on enter: without at least one geofence-enabled
                // jobcode on this location, no clock-out prompt is posted.
                val geofenceEnabledJobcodeIds = LocationDao.getAssignedLocalJobcodeIdsForLocation(localLocationId)
                    .filter { tryOptional { BrivaDorJobcode(context, it).geofenceConfig.enabled == true } == true }
                if (geofenceEnabledJobcodeIds.isEmpty()) {
                    WLog.info("Geofence exit event is not tied to an enabled geofence, returning")
                    return
                }

                val geofenceDraftTimesheet = createClockOutDraftTimesheet(localLocationId, triggeringLocation)
                if (geofenceDraftTimesheet != null) {
                    // The notification names the active timesheet's jobcode, not one of the
                    // location's geofence jobcodes.
                    createClockOutNotification(geofenceDraftTimesheet, activeTimesheet.jobcodeId)
                } else {
                    WLog.error("Failed to create clock out draft timesheet")
                }
            }
        }
    }

    /**
     * Gates every real geofence event on accuracy. It logs the event time against now to the
     * location log and rejects a point whose accuracy radius, in meters, exceeds 1000; exactly
     * 1000 m passes. Returns true when processing should continue.
     */
    internal fun validateLocationAccuracy(location: Location): Boolean {
        val currentTime = Date()
        val timeofGeofenceEvent = Date(location.time)
        BrivaDorLocationLog.log(LocationLogType.geofenceEvent.type, "Processing geofence event for $timeofGeofenceEvent at the current time of $currentTime")
        // Check for location accuracy from latest transition event before showing a clockout notification
        if (location.accuracy > 1000f) {
            BrivaDorLocationLog.log(LocationLogType.locationRejected.type, "Geofence event location rejected due to accuracy. Accuracy: ${location.accuracy}")
            // Debug logging
            WLog.error("Location accuracy is greater than 1000m. Don't post the exit notification because we don't believe this is a true exit.")
            return false
        }

        return true
    }


    /**
     * Builds the title from the number of jobcodes that passed filtering. One jobcode gives a
     * title with its name, or an error title with the jobcode label if it cannot be loaded;
     * several give a count-based title. The draft's loitering delay goes with the notification,
     * and the final flag is true here but false for clock-out. The daily enter counter then rises
     * by one.
     */
    private fun createClockInNotification(draftTimesheet: BrivaDorDraftTimesheet, geofenceJobcodeIds: List<Int>) {

        val notificationTitle: String
        // Only mapped to one jobcode
        if (geofenceJobcodeIds.size == 1) {
            var jobcodeName: String
            try {
                val brivaDorJobcode = BrivaDorJobcode(context, geofenceJobcodeIds[0])
                jobcodeName = context.resources.getString(
                    R.string.local_notification_geofence_clock_in_event_single_job_title)
                jobcodeName = String.format(jobcodeName, brivaDorJobcode.name)
            } catch (e: BrivaDorJobcodeException) {
                jobcodeName = context.resources.getString(
                    R.string.local_notification_geofence_clock_in_event_error_title)
                jobcodeName = String.format(jobcodeName, JobcodeService.getJobcodeLabel(false))
                WLog.error("BrivaDorGeofenceBroadcastReceiver - createClockInNotification - error getting BrivaDorJobcode with id ${geofenceJobcodeIds[0]} - stacktrace: ${Log.getStackTraceString(e)}")
            }

            notificationTitle = jobcodeName
        } else {
            val multipleJobNotificationTitle = context.resources.getString(
                R.string.local_notification_geofence_clock_in_event_multiple_jobs_title)
            // Example: three jobcodes fill the format with 3 and the label returned by
            // getJobcodeLabel(false).
            notificationTitle = String.format(multipleJobNotificationTitle, geofenceJobcodeIds.size, JobcodeService.getJobcodeLabel(false))
        }

        val notificationBody = context.resources.getString(R.string.local_notification_geofence_clock_in_event_message)
        NotificationHelper.postNotificationForGeofenceEvent(context,
            notificationTitle,
            notificationBody,
            draftTimesheet.localId,
            draftTimesheet.loiteringDelay, true)

        // Increment the daily geofence entry count
        incrementGeofenceNotificationCount("geofenceDailyEnterNotificationCountPreference")
    }

    /**
     * Posts the clock-out prompt for the draft with a zero delay and increments the daily exit
     * counter; if the jobcode cannot be loaded, nothing is posted and the counter is unchanged.
     */
    private fun createClockOutNotification(draftTimesheet: BrivaDorDraftTimesheet, localJobcodeId: Int) {
        try {
            val brivaDorJobcode = BrivaDorJobcode(context, localJobcodeId)
            val jobcodeName = context.resources.getString(R.string.local_notification_geofence_clock_out_event_title)
            val notificationTitle = String.format(jobcodeName, brivaDorJobcode.name)
            val notificationBody = context.resources.getString(R.string.local_notification_geofence_clock_out_event_message)

            NotificationHelper.postNotificationForGeofenceEvent(context,
                notificationTitle,
                notificationBody,
                draftTimesheet.localId,
                0, false)
            
            // Increment the daily geofence exit count
            incrementGeofenceNotificationCount("geofenceDailyExitNotificationCountPreference")

        } catch (e: BrivaDorJobcodeException) {
            WLog.error("BrivaDorGeofenceBroadcastReceiver - createClockOutNotification - error getting jobcode with id: $localJobcodeId - stacktrace: ${Log.getStackTraceString(e)}")
        }
    }

    /**
     * Saves a draft holding only a start time and location; the start is the triggering location's
     * timestamp or now, formatted as yyyy-MM-dd'T'HH:mm:ssZ. Returns null if saving fails, so
     * callers skip the notification.
     */
    private fun createClockInDraftTimesheet(localLocationId: Int, triggeringLocation: Location?= null): BrivaDorDraftTimesheet? {
        val dateTimeHelper = DateTimeHelper.getInstance()
        val startTime = triggeringLocation?.let { Date(it.time) } ?: Date()
        val geofenceDraftTimesheet = BrivaDorDraftTimesheet(context)
        geofenceDraftTimesheet.setStartTime(dateTimeHelper.stringFromDate(startTime, "yyyy-MM-dd'T'HH:mm:ssZ"))
        geofenceDraftTimesheet.setLocationId(localLocationId)

        try {
            geofenceDraftTimesheet.save()
        } catch (e: BrivaDorDraftTimesheetException) {
            WLog.error("GeofenceBroadcastReceiver - createClockInDraftTimesheet - error saving draft timesheet - stacktrace: ${Log.getStackTraceString(e)}")
            return null
        }

        return geofenceDraftTimesheet
    }

    /**
     * Mirrors the clock-in draft but sets an end time. A save failure returns null from the inner
     * catch; the outer catches cover failures while building the draft, and any other exception
     * also yields null.
     */
    private fun createClockOutDraftTimesheet(localLocationId: Int, triggeringLocation: Location?= null): BrivaDorDraftTimesheet? {
        return try {
            val geofenceDraftTimesheet = BrivaDorDraftTimesheet(context)
            geofenceDraftTimesheet.setEndTime(DateTimeHelper.getInstance().stringFromDate(triggeringLocation?.let { Date(it.time) } ?: Date(), "yyyy-MM-dd'T'HH:mm:ssZ"))
            geofenceDraftTimesheet.setLocationId(localLocationId)

            try {
                geofenceDraftTimesheet.save()
            } catch (e: BrivaDorDraftTimesheetException) {
                WLog.error("GeofenceBroadcastReceiver - createClockOutDraftTimesheet - error saving draft timesheet", e)
                return null
            }

            geofenceDraftTimesheet
        } catch (e: BrivaDorDraftTimesheetException) {
            WLog.error("GeofenceBroadcastReceiver - createClockOutDraftTimesheet - Error saving draft timesheet")
            null
        } catch (e: Exception) {
            WLog.error("GeofenceBroadcastReceiver - createClockOutDraftTimesheet unexpected error", e)
            null
        }

    }

    /**
     * Read-increment-write on an Int preference that starts from 0 when unset, so a stored 2
     * becomes 3; any exception is logged instead of thrown.
     */
    private fun incrementGeofenceNotificationCount(preferenceName: String) {
        try {
            var geoCount = PreferenceService.getInt(preferenceName, 0)
            geoCount += 1
            WLog.info("Incrementing $preferenceName count. New value: $geoCount")
            PreferenceService.set(preferenceName, geoCount)
        } catch (e: Exception) {
            WLog.error("Error saving daily geofence BrivaDorPreference - stacktrace: ${Log.getStackTraceString(e)}")
        }
    }

    private fun isSmartNotificationsEnabled(): Boolean {
        // Smart notifications count as on only when the internal beta option equals exactly 1.
        return SettingService.getInternalBetaOption("feature_gate_smart_notifications") == 1
    }

    companion object {
        fun getLocalIdFromGeofenceId(context: Context, geofenceRequestid: String): Int {
            if (!geofenceRequestid.startsWith("com.brivador.geofence.")) {
                WLog.error("Invalid geofence request ID format, received $geofenceRequestid")
            }
            // The request ID must be "com.brivador.geofence." followed by an integer server ID. The
            // prefix is cut by its length, so "com.brivador.geofence.42" yields 42, which is
            // then mapped to a local location ID. A missing prefix is only logged, not rejected. A
            // remainder that is not an integer makes toInt() throw NumberFormatException.
            return BrivaDorDataHelper(context).getLocalIdFromTsId("locations", geofenceRequestid.substring("com.brivador.geofence.".length, geofenceRequestid.length).toInt())
        }

        /**
         * Completes a clock-in the user asked to happen on arrival. When one is pending and has a
         * job, it signals the fragment callback and clears the pending state first, so the request
         * is consumed even if the location does not match or the clock-in fails. It clocks in with
         * notes and custom fields from the saved timecard details, starting at the triggering time
         * or now. Returns true only on success, which ends enter handling.
         */
        internal fun handlePendingClockInArrival(triggeringLocation:Location?, brivaDorLocation: BrivaDorLocation) : Boolean {
            if (PendingArrival.isClockingInOnArrival) {
                PendingArrival.job?.let { job ->
                    AutoClockinTimecardFragment.onAutoClockinFinished.invoke()
                    PendingArrival.toggleClockinOnArrive(null)
                    val jobLocations = JobcodeService.getLocations(job) ?: listOf()
                    // Example: job locations with local IDs 2 and 4 match an entered location 4;
                    // entering location 6 returns false after the pending request was already
                    // cleared.
                    if (jobLocations.map { it.localId }.contains(brivaDorLocation.localId)) {
                        val startDate = Date(triggeringLocation?.time ?: System.currentTimeMillis())
                        val timesheetDetails = LocationNotOnJobsiteFragment.clockinTimesheet
                        val success = TimesheetService.clockIn(UserService.getLoggedInUserId(), job, startDate, timesheetDetails?.notes ?: "", timesheetDetails?.localCustomFieldsFromBrivaDorIds,
                            TimesheetTool.GEOFENCE_FLAG_AUTOCLOCKIN, triggeringLocation?.toGeolocation())
                        if (success) return true
                    }
                }
            }
            return false
        }
    }
}

// region Internal testing
/**
 * Intent extra key carrying the location ID of a simulated geofence enter event.
 */
const val EXTRA_TESTING_ENTER_LOCATION_ID = "ENTER_TESTING"
/**
 * Simulate entering a geofenced region by calling the broadcast receiver with mocked intent information
 *
 * [locationId] ID of the geofence location to report as entered
 *
 */
fun simulateEnterBroadcast(locationId: Int = 1) {
    // Send the mocked broadcast after a short delay
    Handler().postDelayed({
        // An explicit intent aimed at this receiver class, so it reaches onReceive without relying
        // on an intent filter.
        val mockIntent = Intent(BrivaDorMobile.getContext(), GeofenceBroadcastReceiver::class.java)
        // The literal key matches EXTRA_TESTING_ENTER_LOCATION_ID, and onReceive checks it before
        // any geofencing event parsing.
        mockIntent.putExtra("ENTER_TESTING", locationId)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the latest location ID is the one sent when the 500 ms delay ends.
        PendingIntent.getBroadcast(BrivaDorMobile.getContext(), 0, mockIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE).send()
    }, 500)
}
// endregion
