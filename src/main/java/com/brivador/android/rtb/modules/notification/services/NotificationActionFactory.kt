/*
 * Builds the NotificationCompat actions attached to reminder, schedule and geofence notifications.
 * buildNotificationActions first checks an internal beta option: when it is off, the notification
 * gets a single settings action. When it is on, the flag ID, plus the category for geofence
 * events, is mapped to a NotificationType, and that type picks one of the private builders. Each
 * builder puts the flag ID, the type and any schedule event or draft timesheet ID into an Intent
 * for NotificationActionReceiver. PendingIntentNavigationBuilder wraps that Intent as a service
 * PendingIntent keyed by the type's actionId, usually followed by the settings action. The object
 * keeps no state, so every call reads settings, user and timesheet data again.
 */
package com.brivador.android.rtb.modules.notification.services

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.files.FileNotificationService
import com.brivador.android.rtb.modules.notification.NotificationType
import com.brivador.android.rtb.modules.notification.services.actions.NotificationActionReceiver
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.trackTime.TrackTimeService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.Flags
import com.brivador.android.utils.TLog

/**
 * Central object responsible for building [NotificationCompat.Action]s for various notification types.
 *
 * Instead of calling [buildOpenSettingsAction] as a fallback, the caller can simply call [buildNotificationActions]
 * which handles that internally.
 */
object NotificationActionFactory {

    /**
     * Generates a list of actions for a particular notification type, as opposed to manually calling
     * other methods in this class based on the type.
     *
     * @param context the context
     * @param notificationFlagId the notification flag ID
     * @param category a [String] representing the category of the notification
     */
    fun buildNotificationActions(
        context: Context,
        notificationFlagId: Int,
        category: String = "",
        intents: Array<Intent> = arrayOf(),
    ): List<NotificationCompat.Action> {
        // The beta option is checked before the type is resolved. When it is off, even unknown
        // flag IDs get a settings action instead of an empty list.
        return when {
            areClockInActionsEnabled() -> {
                // An unknown flag ID or geofence category resolves to null and falls to the else
                // branch, which returns no actions. The same lookup is repeated in each branch
                // only to get a non-null argument; it gives the same type there, so the `?: return
                // emptyList()` fallbacks are not taken.
                when (getNotificationTypeFromFlagId(notificationFlagId, category)) {
                    // Clock-in and clock-out reminders share one builder, and the type passed
                    // along decides the button label.
                    NotificationType.CLOCK_IN,
                    NotificationType.CLOCK_OUT,
                        -> {
                        buildClockInOutNotificationActions(
                            context,
                            notificationFlagId,
                            getNotificationTypeFromFlagId(notificationFlagId, category) ?: return emptyList(),
                        )
                    }
                    // Needs the first intent to carry a "modalBundle" bundle with the schedule
                    // event ID. Without that bundle, no actions are returned.
                    NotificationType.SCHEDULE_EVENT_SHIFT_START_REMINDER -> {
                        buildScheduleEventNotificationActions(
                            context,
                            notificationFlagId,
                            getNotificationTypeFromFlagId(notificationFlagId, category) ?: return emptyList(),
                            intents,
                        )
                    }
                    // Geofence clock-in needs the first intent's "modalBundle" to exist. The draft
                    // timesheet ID is read from it.
                    NotificationType.GEOFENCE_CLOCK_IN -> {
                        buildClockInGeofenceAction(
                            context,
                            notificationFlagId,
                            getNotificationTypeFromFlagId(notificationFlagId, category) ?: return emptyList(),
                            intents,
                        )
                    }
                    // Mirrors the clock-in geofence branch. Only the type differs, which changes
                    // the label and the request code.
                    NotificationType.GEOFENCE_CLOCK_OUT -> {
                        buildClockOutGeofenceAction(
                            context,
                            notificationFlagId,
                            getNotificationTypeFromFlagId(notificationFlagId, category) ?: return emptyList(),
                            intents,
                        )
                    }
                    else -> emptyList()
                }
            }
            else -> listOf(
                buildOpenSettingsAction(context, notificationFlagId)
            )
        }
    }

    /**
     * Opens notification settings for the given flag ID. The flag ID is also the PendingIntent
     * request code, so settings actions for different flags stay separate.
     */
    fun buildOpenSettingsAction(context: Context, notificationFlagId: Int): NotificationCompat.Action {
        return NotificationCompat.Action(
            R.drawable.ic_navigation_settings_icon,
            context.getString(R.string.settings_capatalized),
            PendingIntentNavigationBuilder.navigateToNotificationSettings(context, notificationFlagId),
        )
    }

    /**
     * Offers a direct clock-in/out button only when remembering timesheet selections is enabled
     * and a recent timesheet exists. For example, with the preference on and one recent timesheet
     * the result is [Clock in, Settings], and with the preference off it is [Settings].
     */
    private fun buildClockInOutNotificationActions(
        context: Context,
        notificationFlagId: Int,
        notificationType: NotificationType,
    ): List<NotificationCompat.Action> {
        // If the user has a recent timesheet, let them clock in directly
        val trackableTimesheets = TimesheetDao.getRecentTimesheetsPerJobcode(
            UserService.getLoggedInUserId(),
            1
        )
        val rememberTimesheetPreference = TrackTimeService.isRememberTimesheetSelectionsEnabled()
        val clockInAction = if (rememberTimesheetPreference && trackableTimesheets.isNotEmpty()) {
            // The receiver intent carries the flag ID and the type's value as extras, with no
            // timesheet or event ID.
            val notificationActionServiceIntent =
                Intent(context, NotificationActionReceiver::class.java).apply {
                    putExtra("notificationId", notificationFlagId)
                    putExtra("notificationType", notificationType.value)
                }
            // The request code is the type's actionId, and the PendingIntent uses
            // FLAG_CANCEL_CURRENT, so a newer clock-in action of the same type cancels the older
            // one's PendingIntent.
            NotificationCompat.Action(
                R.drawable.ic_time_clock,
                getPrimaryActionText(context, notificationType),
                PendingIntentNavigationBuilder.buildNotificationActionServiceIntent(
                    context = context,
                    requestCode = notificationType.actionId,
                    intent = notificationActionServiceIntent,
                ),
            )
        } else {
            // Logs both conditions so it is clear which one suppressed the button.
            TLog.info(
                "Not showing a clock in action on this ${notificationType.value} notification. " +
                    "User has remember timesheet selections: $rememberTimesheetPreference && " +
                    "has recent timesheets: ${trackableTimesheets.isNotEmpty()}"
            )
            null
        }
        val openSettingsAction = buildOpenSettingsAction(context, notificationFlagId)

        // Settings becomes the primary action only when there is no clock-in action. It is never
        // added twice.
        val primaryAction = clockInAction ?: openSettingsAction
        val secondaryAction = if (clockInAction != null) openSettingsAction else null

        // listOfNotNull drops the missing secondary action, so the result has one or two entries.
        return listOfNotNull(primaryAction, secondaryAction)
    }

    private fun buildScheduleEventNotificationActions(
        context: Context,
        notificationFlagId: Int,
        notificationType: NotificationType,
        scheduleEventIntent: Array<Intent>,
    ): List<NotificationCompat.Action> {
        // Only the first intent is read. Bundle.getInt returns 0 for a missing key, so null arises
        // only when the array is empty or that intent has no "modalBundle" extra.
        val scheduleEventId = scheduleEventIntent
            .firstOrNull()
            ?.getBundleExtra("modalBundle")
            ?.getInt("selectedScheduleEventId")

        // A missing bundle is logged as an error and leaves the notification without any actions.
        return if (scheduleEventId == null) {
            TLog.error("No schedule event ID was passed in the bundle, so we can't generate schedule notification actions!")
            emptyList()
        } else {
            val clockInAction =
                Intent(context, NotificationActionReceiver::class.java).apply {
                    putExtra("notificationId", notificationFlagId)
                    putExtra("notificationType", notificationType.value)
                    // The schedule event ID is added on top of the common extras.
                    putExtra("scheduleEventId", scheduleEventId)
                }

            // Both entries are non-null, so this always yields the clock-in action followed by
            // settings.
            listOfNotNull(
                NotificationCompat.Action(
                    R.drawable.ic_time_clock,
                    getPrimaryActionText(context, notificationType),
                    PendingIntentNavigationBuilder.buildNotificationActionServiceIntent(
                        context = context,
                        requestCode = notificationType.actionId,
                        intent = clockInAction,
                    ),
                ),
                buildOpenSettingsAction(context, notificationFlagId)
            )
        }
    }

    /**
     * Same shape as the schedule builder, but it reads "draftTimesheetId" and logs nothing when
     * the bundle is missing.
     */
    private fun buildClockInGeofenceAction(
        context: Context,
        notificationFlagId: Int,
        notificationType: NotificationType,
        geofenceIntent: Array<Intent>,
    ): List<NotificationCompat.Action> {
        // As with the schedule ID, a missing "draftTimesheetId" key inside an existing bundle
        // yields 0, not null.
        val geofenceEventId = geofenceIntent
            .firstOrNull()
            ?.getBundleExtra("modalBundle")
            ?.getInt("draftTimesheetId")

        return if (geofenceEventId == null) {
            emptyList()
        } else {
            val geofenceAction =
                Intent(context, NotificationActionReceiver::class.java).apply {
                    putExtra("notificationId", notificationFlagId)
                    putExtra("notificationType", notificationType.value)
                    putExtra("draftTimesheetId", geofenceEventId)
                }

            listOf(
                NotificationCompat.Action(
                    R.drawable.ic_time_clock,
                    getPrimaryActionText(context, notificationType),
                    PendingIntentNavigationBuilder.buildNotificationActionServiceIntent(
                        context = context,
                        requestCode = notificationType.actionId,
                        intent = geofenceAction,
                    ),
                ),
                buildOpenSettingsAction(context, notificationFlagId)
            )
        }
    }

    /**
     * Identical to the clock-in geofence builder. The passed type switches the label to clock out
     * and supplies its own actionId as the request code.
     */
    private fun buildClockOutGeofenceAction(
        context: Context,
        notificationFlagId: Int,
        notificationType: NotificationType,
        geofenceIntent: Array<Intent>,
    ): List<NotificationCompat.Action> {
        val geofenceEventId = geofenceIntent
            .firstOrNull()
            ?.getBundleExtra("modalBundle")
            ?.getInt("draftTimesheetId")

        return if (geofenceEventId == null) {
            emptyList()
        } else {
            val geofenceAction =
                Intent(context, NotificationActionReceiver::class.java).apply {
                    putExtra("notificationId", notificationFlagId)
                    putExtra("notificationType", notificationType.value)
                    putExtra("draftTimesheetId", geofenceEventId)
                }
            listOf(
                NotificationCompat.Action(
                    R.drawable.ic_time_clock,
                    getPrimaryActionText(context, notificationType),
                    PendingIntentNavigationBuilder.buildNotificationActionServiceIntent(
                        context = context,
                        requestCode = notificationType.actionId,
                        intent = geofenceAction,
                    ),
                ),
                buildOpenSettingsAction(context, notificationFlagId)
            )
        }
    }

    /**
     * Not produced by buildNotificationActions: FILE_DOWNLOAD falls to its else branch there, so
     * callers must ask for this action directly.
     */
    fun buildFileDownloadNotificationAction(context: Context): NotificationCompat.Action {
        return NotificationCompat.Action(
            R.drawable.ic_download,
            context.getString(R.string.open_downloads_folder),
            FileNotificationService.createDownloadsNavigationIntent(context)
        )
    }

    /**
     * The reminder flags are matched against each type's notificationId, and the first match wins.
     * The geofence flag needs one of the two category strings; anything else, including the
     * default empty category, gives null.
     */
    private fun getNotificationTypeFromFlagId(notificationFlagId: Int, category: String): NotificationType? {
        return when (notificationFlagId) {
            Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER, Flags.FLAG_NOTIFICATION_CLOCK_OUT_REMINDER, Flags.FLAG_NOTIFICATION_SHIFT_START_BEFORE -> {
                NotificationType.values().find { it.notificationId == notificationFlagId }
            }
            Flags.FLAG_NOTIFICATION_GEOFENCE_EVENTS -> when (category) {
                "TSMNotificationCategoryGeofenceClockIn" -> NotificationType.GEOFENCE_CLOCK_IN
                "TSMNotificationCategoryGeofenceClockOut" -> NotificationType.GEOFENCE_CLOCK_OUT
                else -> null
            }

            else -> null
        }
    }

    /**
     * Returns a [String] to use for the text in the primary action on the notification.
     */
    private fun getPrimaryActionText(context: Context, notificationType: NotificationType): String {
        // This when has no else branch, so adding a NotificationType constant will not compile
        // until it gets a label here.
        return when (notificationType) {
            NotificationType.CLOCK_IN,
            NotificationType.SCHEDULE_EVENT_SHIFT_START_REMINDER,
            NotificationType.GEOFENCE_CLOCK_IN,
                -> context.getString(R.string.clock_in)
            NotificationType.CLOCK_OUT,
            NotificationType.GEOFENCE_CLOCK_OUT,
                -> context.getString(R.string.clock_out)
            NotificationType.FILE_DOWNLOAD -> context.getString(R.string.file_downloaded)
        }
    }

    /**
     * Counts as enabled only when the beta option equals exactly 1. Any other value turns the
     * clock actions off.
     */
    fun areClockInActionsEnabled(): Boolean = SettingService.getInternalBetaOption(
        "clock_in_notification_actions"
    ) == 1
}
