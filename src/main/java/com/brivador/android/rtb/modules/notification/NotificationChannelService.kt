/*
 * Registers the app's notification channel groups and channels with the system NotificationManager
 * on Android 8.0 (API 26) and later. The one public suspend function moves to the IO dispatcher
 * and creates the groups before the channels, so each channel's group ID names a group already
 * registered in the same pass. The four group IDs are read from string resources once, when the
 * service is built, and both steps use them. The channel IDs are string literals. On older devices
 * both steps return at once and nothing is registered.
 */
package com.brivador.android.rtb.modules.notification

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.AppBuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds only the context. Callers build it and call createNotificationGroupsAndChannels, the sole
 * public entry point.
 */
class NotificationChannelService(val context: Context) {

    //region Private Constants

    private val notificationManager by lazy { context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

    /**
     * These IDs are read at construction and used both to create the groups and to set each
     * channel's group, so a channel's group field and its NotificationChannelGroup carry the same
     * string.
     */
    private val notificationGroupScheduleId = context.getString(R.string.notification_group_schedule_id)
    private val notificationGroupRemindersId = context.getString(R.string.notification_group_reminders_id)
    private val notificationGroupStatusUpdatesId = context.getString(R.string.notification_group_status_updates_id)
    private val notificationGroupMyTeamId = context.getString(R.string.notification_group_my_team_id)

    //endregion

    suspend fun createNotificationGroupsAndChannels() {
        // Groups are created first because the grouped channels below point at these IDs. Calling
        // again with the same IDs updates the existing groups and channels rather than adding
        // copies.
        withContext(Dispatchers.IO) {
            createNotificationChannelGroups()
            createNotificationChannels()
        }
    }

    /**
     * Builds four groups. The my-team group takes its display name from R.string.my_team, while
     * the other three use strings made for group names.
     */
    private suspend fun createNotificationChannelGroups() = withContext(Dispatchers.IO) {
        // NotificationChannelGroup and NotificationChannel exist only from API 26, so each private
        // step returns early below that level. Because notificationManager is lazy, it is never
        // fetched on such devices.
        if (!AppBuildConfig.isSdkIntGreaterThanOrEqualTo(Build.VERSION_CODES.O)) return@withContext
        val notificationGroupList = listOf(
                NotificationChannelGroup(notificationGroupScheduleId, context.getString(R.string.notification_group_schedule_name)),
                NotificationChannelGroup(notificationGroupRemindersId, context.getString(R.string.notification_group_reminders_name)),
                NotificationChannelGroup(notificationGroupStatusUpdatesId, context.getString(R.string.notification_group_status_updates_name)),
                NotificationChannelGroup(notificationGroupMyTeamId, context.getString(R.string.my_team))
        )
        // One batch call registers all four groups.
        notificationManager.createNotificationChannelGroups(notificationGroupList)
    }

    /**
     * Builds 23 channels. Twelve are put in a group, and eleven, from locationServiceCategory
     * onward, are left without one.
     */
    private suspend fun createNotificationChannels() = withContext(Dispatchers.IO) {
        if (!AppBuildConfig.isSdkIntGreaterThanOrEqualTo(Build.VERSION_CODES.O)) return@withContext
        //region Channels
        val scheduleCategory = NotificationChannel("TSMNotificationScheduleCategory",
                context.getString(R.string.notification_channel_schedule_category_name),
                NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.notification_channel_schedule_category_description)
            group = notificationGroupScheduleId
        }
        val scheduleManagerCategory = NotificationChannel("TSMNotificationScheduleManagerCategory",
                context.getString(R.string.notification_channel_schedule_manager_category_name),
                NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.notification_channel_schedule_manager_category_description)
            group = notificationGroupScheduleId
        }
        val schedulePublishedCategory = NotificationChannel("TSMNotificationSchedulePublishedCategory",
                context.getString(R.string.notification_channel_schedule_published_category_name),
                NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.notification_channel_schedule_published_category_description)
            group = notificationGroupScheduleId
        }
        // The display name R.string.general is also used by downloadCategory. They are still
        // separate channels because their IDs differ: this one is in the reminders group and the
        // download channel has no group.
        val reminderCategory = NotificationChannel("TSMNotificationReminderCategory",
                context.getString(R.string.general),
                NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.notification_channel_reminder_category_description)
            group = notificationGroupRemindersId
        }
        val employeeSubmitCategory = NotificationChannel("TSMNotificationSubmitTimeEmployeeCategory",
                context.getString(R.string.submit_time),
                NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.notification_channel_submit_time_employee_category_description)
            group = notificationGroupRemindersId
        }
        // Low importance with vibration off keeps this channel quiet. Once the channel exists, its
        // importance is controlled by the user in system settings, not by this code.
        val persistentCategory = NotificationChannel("TSMNotificationPersistentCategory",
                context.getString(R.string.notification_channel_persistent_category_name),
                NotificationManager.IMPORTANCE_LOW).apply {
            enableVibration(false)
            description = context.getString(R.string.notification_channel_persistent_category_description)
            group = notificationGroupRemindersId
        }
        val geofenceClockInCategory = NotificationChannel("TSMNotificationCategoryGeofenceClockIn",
                context.getString(R.string.geofence_events_clockin),
                NotificationManager.IMPORTANCE_DEFAULT).apply {
            // The clock-in and clock-out channels use their name string as their description too.
            description = context.getString(R.string.geofence_events_clockin)
            group = notificationGroupRemindersId
        }
        val geofenceClockOutCategory = NotificationChannel("TSMNotificationCategoryGeofenceClockOut",
                context.getString(R.string.geofence_events_clockout),
                NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.geofence_events_clockout)
            group = notificationGroupRemindersId
        }
        // Together with the optional-locations and account channels, this makes up the
        // status-updates group.
        val requiredLocationsCategory = NotificationChannel("TSMNotificationCategoryRequiredLocations",
                context.getString(R.string.location_required),
                NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.location_required)
            group = notificationGroupStatusUpdatesId
        }
        val optionalLocationsCategory = NotificationChannel("TSMNotificationCategoryOptionalLocations",
                context.getString(R.string.location_optional),
                NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.location_optional)
            group = notificationGroupStatusUpdatesId
        }
        val accountCategory = NotificationChannel("TSMNotificationAccountCategory",
                context.getString(R.string.account_info),
                NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.account_info)
            group = notificationGroupStatusUpdatesId
        }
        // The only channel in the my-team group. Its ID does not start with the TSMNotification
        // text that every other ID here begins with.
        val userMgmtCategory = NotificationChannel("UserMgmtEvent",
                context.getString(R.string.new_team_members),
                NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.new_team_members)
            group = notificationGroupMyTeamId
        }
        // The quietest channel here. It has low importance, its sound is cleared by passing null
        // for both the sound URI and the audio attributes, and vibration is off. It has no
        // description and no group.
        val locationServiceCategory = NotificationChannel("TSMNotificationCategoryLocationTracker",
                context.getString(R.string.notification_channel_location_service_category_name),
                NotificationManager.IMPORTANCE_LOW).apply {
            setSound(null, null)
            enableVibration(false)
        }
        // High importance lets notifications on this channel appear as heads-up alerts.
        // setShowBadge(false) keeps them from adding a launcher badge.
        val mockLocationCategory = NotificationChannel("TSMNotificationMockLocation",
                context.getString(R.string.local_notification_mock_location_category_name),
                NotificationManager.IMPORTANCE_HIGH).apply {
            description = context.getString(R.string.local_notification_mock_location_category_description)
            setShowBadge(false)
        }
        val overtimeNotificationCategory = NotificationChannel("TSMNotificationOvertimeCategory",
                context.getString(R.string.notification_channel_overtime_category_name),
                NotificationManager.IMPORTANCE_LOW).apply {
            description = context.getString(R.string.notification_channel_overtime_description)
            setShowBadge(false)
        }
        // Channel IDs must stay exactly as written, spelling included. Notifications posted on
        // this channel have to use the same string, and changing it would register a separate
        // channel while the user's settings stayed with the old one.
        val syncErrorCategory = NotificationChannel("TSMNotificatoinCategorySyncError",
                context.getString(R.string.sync_center_notification_name),
                NotificationManager.IMPORTANCE_HIGH).apply {
            description = context.getString(R.string.sync_center_notification_description)
            setShowBadge(false)
        }
        val timeOffRequestResponseCategory = NotificationChannel("TSMNotificationTimeoffRequestResponse",
               context.getString(R.string.notification_channel_timeoff_request_response_category_name),
               NotificationManager.IMPORTANCE_DEFAULT).apply {
           description = context.getString(R.string.notification_channel_timeoff_description)
       }
        // The admin and manager time-off channels share one display name. The manager channel also
        // uses that name as its description.
        val timeOffAdminCategory = NotificationChannel("TSMNotificationTimeoffAdmin",
                context.getString(R.string.notification_channel_timeoff_admin_category_name),
                NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.notification_channel_timeoff_description)
        }
        val timeOffManagerCategory = NotificationChannel("TSMNotificationTimeoffManager",
                context.getString(R.string.notification_channel_timeoff_admin_category_name),
                NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.notification_channel_timeoff_admin_category_name)
        }
        val employeeTimeApprovedCategory = NotificationChannel("TSMNotificationEmployeeTimeApprovedCategory",
                context.getString(R.string.notification_channel_employee_time_approved),
                NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.notification_channel_employee_time_approved_category_description)
        }

        val activitiyFeedCategory = NotificationChannel("TSMNotificationActivityFeed",
            context.getString(R.string.notification_group_activity_feed_name),
            NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.notification_group_activity_feed_name_description)
        }

        // Messaging notifications use default importance, so they make sound but, unlike the
        // high-importance channels, do not pop up as heads-up alerts.
        val notificationMessageCategory = NotificationChannel("TSMNotificationMessagingCategory",
            context.getString(R.string.notification_channel_messages_category), NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.notification_channel_messages_description)
        }

        val downloadCategory = NotificationChannel("TSMNotificationFileDownload", context.getString(R.string.general), NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.file_downloaded)
        }
        //endregion
        val channels = listOf(
            scheduleCategory,
            scheduleManagerCategory,
            schedulePublishedCategory,
            reminderCategory,
            employeeSubmitCategory,
            persistentCategory,
            geofenceClockInCategory,
            geofenceClockOutCategory,
            requiredLocationsCategory,
            optionalLocationsCategory,
            accountCategory,
            userMgmtCategory,
            locationServiceCategory,
            mockLocationCategory,
            overtimeNotificationCategory,
            syncErrorCategory,
            timeOffRequestResponseCategory,
            timeOffAdminCategory,
            timeOffManagerCategory,
            employeeTimeApprovedCategory,
            activitiyFeedCategory,
            notificationMessageCategory,
            downloadCategory
        )
        // On an API 26 device this single call registers all 23 channels. On API 25 the early
        // return above means none are created.
        notificationManager.createNotificationChannels(channels)
    }
}
