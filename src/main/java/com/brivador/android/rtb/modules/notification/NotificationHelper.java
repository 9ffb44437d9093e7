/*
 * Turns push payloads and local app events into Android system notifications and, for many of
 * them, into stored notification records. Push messages enter through postNotificationForFCM,
 * which checks sign-in and recipient, sends analytics, then routes by category to a process method
 * that weighs the user's reminder settings and the payload's display flag before posting. Local
 * events call the public postNotificationFor… methods directly. Most posts go through
 * postNotification, postNotificationWithActions or postReminderNotification, which build with
 * NotificationCompat and notify under a caller-given id, so a later post with the same id replaces
 * the earlier one.
 */
package com.brivador.android.rtb.modules.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.intuit.workforcecommons.analytics.AnalyticsTracker;
import com.intuit.workforcecommons.logging.WLog;
import com.intuit.workforcecommons.permissions.NotificationFtuKt;
import com.belreNia.locationprovider.LocationManager;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.navigation.TSMModalActivity;
import com.brivador.android.modules.navigation.TSMTabBarController;
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration;
import com.brivador.android.modules.network.ReportAProblemAttachmentPriority;
import com.brivador.android.modules.network.ReportAProblemService;
import com.brivador.android.modules.profile.ProfileComposeFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.geofence.GeofenceBottomSheetModal;
import com.brivador.android.rtb.modules.geofence.GeofenceManager;
import com.brivador.android.rtb.modules.geolocation.GeolocationService;
import com.brivador.android.rtb.modules.location.LocationSettingService;
import com.brivador.android.rtb.modules.location.config.LocationConfiguration;
import com.brivador.android.rtb.modules.location.config.LocationConfigurationService;
import com.brivador.android.rtb.modules.notification.services.ActivityFeedNotificationService;
import com.brivador.android.rtb.modules.notification.services.LocationNotificationService;
import com.brivador.android.rtb.modules.notification.services.ManageUsersNotificationService;
import com.brivador.android.rtb.modules.notification.services.NotificationActionFactory;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.reminders.ReminderBroadcastReceiver;
import com.brivador.android.rtb.modules.reminders.ReminderService;
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent;
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEventException;
import com.brivador.android.rtb.modules.settings.NotificationSettingsFragment;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.syncCenter.SyncCenterFragment;
import com.brivador.android.rtb.modules.timeOffRequests.BrivaDorTimeOffRequest;
import com.brivador.android.rtb.modules.timeOffRequests.BrivaDorTimeOffRequestException;
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorDraftTimesheet;
import com.brivador.android.rtb.modules.timesheet.BrivaDorDraftTimesheetException;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheetCrud.ReadOnlyTimesheetFragment;
import com.brivador.android.rtb.modules.timesheetList.SubmitTimeListFragment;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.prefs.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no instance state; the only mutable shared state is
 * geofenceEventHandler.
 */
public class NotificationHelper {
    /**
     * Parsed with Color.parseColor on every build in postNotification, postNotificationWithActions
     * and postReminderNotification, so it must stay a valid #RRGGBB string or each of those builds
     * throws IllegalArgumentException.
     */
    public static final String NotificationAccentColor = "#31AA1F";
    /**
     * Intent extra keys; the ATT geofence methods store a category string and a type string under
     * these keys in the tap intent.
     */
    public static final String NOTIFICATION_CATEGORY = "notification_category";
    public static final String NOTIFICATION_TYPE = "notification_type";

    /**
     * Holds the Handler of the most recent delayed geofence post made by
     * postNotificationForGeofenceEvent; it is assigned only when the app was not visible and is
     * set back to null by the runnable once the notification has been posted.
     */
    @Nullable
    public static Handler geofenceEventHandler;

    /**
     * Compares the payload's user_id with the server-side id of the logged-in user, looked up
     * through the user DAO from the local id. A missing user_id reads as "0" and an unparseable
     * one falls back to 0, so either case can only match a user whose id is 0. Example: user_id
     * "1234" with a looked-up id of 1234 gives true; "12a" becomes 0 and gives false unless that
     * id is 0. A null lookup result always gives false.
     */
    public static boolean isNotificationForCurrentUser(Bundle data) {
        final Long loggedInUserId = TimeDatabase.Companion.getUserDao().getApiIdForLocalId(UserService.getLoggedInUserId());
        int userId;
        try {
            String userIdStr = data.getString("user_id", "0");
            userId = Integer.parseInt(userIdStr);
        } catch (NumberFormatException e) {
            userId = 0;
            WLog.INSTANCE.error("Unparseable user_id found", e);
        }

        if (loggedInUserId != null && loggedInUserId.intValue() == userId) {
            return true;
        } else {
            WLog.INSTANCE.info("Aborting processing of notification intended for user (id: " + userId + "), because they are not currently logged in (logged in user id: " + loggedInUserId + ").");
            return false;
        }
    }

    /**
     * Entry point for a received push message. title and body are shown as given, while data
     * carries the routing keys: category, type, user_id, display and category-specific JSON
     * strings. Each recognised category is handed to its process method, and a local record built
     * from the same values is saved afterwards when that path sets save.
     */
    public static void postNotificationForFCM(Context context, String title, String body, Bundle data) {
        boolean save = false;
        // The create time is cleared before any check, so it happens even for messages that are
        // dropped just below.
        BrivaDorMobile.getInstance().setAppCreateTime(null);

        // Payloads for a signed-out user are dropped before analytics, display or saving.
        if(!(new BrivaDorDataHelper(context).isUserSignedIn())) {
            WLog.INSTANCE.info("User not currently signed in, skipping processing of notification payload: " + data);
            return;
        }

        String category = data.getString("category", "");
        // Upload requests skip the recipient check and run for whoever is signed in; every other
        // category must target the logged-in user or processing stops here.
        if(!category.equals("TSMNotificationUploadData") && !isNotificationForCurrentUser(data)) {
            return;
        }

        String type = data.getString("type", "");
        WLog.INSTANCE.info("Begin processing remote notification - category: " + category + " - type: " + type + " - date: " + data);
        // Analytics is sent for every message that passed the checks above, including ones whose
        // category is not recognised below.
        sendNotificationReceivedAnalyticsEvent(category, type);

        // The record starts with no linked row (empty table name and id -1); the time-off and
        // schedule cases below fill in the link before it is saved. The setters chain, each
        // returning the same record.
        BrivaDorNotification tssNotification = new BrivaDorNotification(context);

        // Build the notification record that is saved to the TSS Database
        tssNotification.setActive(true)
                .setTitle(title)
                .setBody(body)
                .setCategory(category)
                .setCategoryTable("")
                .setCategoryTableId(-1)
                .setRead(false)
                .setCTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null))
                .setType(type)
                .setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));
        // Routing table: each case calls its handler and, except for reminders and unknown
        // categories, sets save to true. save does not depend on whether the handler actually
        // displayed anything, so silent and suppressed messages are still stored.
        switch(category){
            case "TSMNotificationPersistentCategory":
                // Persistent messages post directly under the generic FLAG_NOTIFICATION_DEFAULT id
                // with cancelPrevious true, so each one replaces and re-alerts over whatever was
                // last shown under that id.
                postNotification(context, new Intent[]{new Intent(context, TSMTabBarController.class)}, title, body, Flags.FLAG_NOTIFICATION_DEFAULT, R.drawable.ic_stat_notify_bell, "TSMNotificationPersistentCategory", true, false, NotificationCompat.PRIORITY_HIGH, Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500L}, data, true);
                save = true;
                break;
            case "TSMNotificationTimeoffAdmin":
            case "TSMNotificationTimeoffManager":
            case "TSMNotificationTimeoffRequestResponse":
                // The id from the time_off_request JSON is stored on the record exactly as it
                // appears in the payload; an empty string, malformed JSON or a missing key leaves
                // -1 because new JSONObject throws for empty or invalid text. Example: {"id": 57}
                // links the record to time_off_requests row id 57.
                int localTimeoffRequestId = -1;
                try {
                    String timeOffRequestJsonStr = data.getString("time_off_request", "");
                    JSONObject timeOffRequestJson = new JSONObject(timeOffRequestJsonStr);
                    if(timeOffRequestJson.has("id")) {
                        int timeOffRequestTsId = timeOffRequestJson.getInt("id");
                        localTimeoffRequestId = timeOffRequestTsId;
                    }
                } catch(JSONException exception) {
                    WLog.INSTANCE.error("NotificationHelper - processTimeoffRequestNotification - stackTrace: \n" + Log.getStackTraceString(exception));
                }
                tssNotification.setCategoryTableId(localTimeoffRequestId);
                tssNotification.setCategoryTable("time_off_requests");

                // All three time-off categories share one handler, which picks the matching
                // reminder setting from the category.
                processTimeoffRequestResponseNotification(context, title, body, category, type, data);
                save = true;
                break;
            case "TSMNotificationEmployeeTimeApprovedCategory":
                processEmployeeTimeApprovedNotification(context, title, body, category, type, data);
                save = true;
                break;
            case "TSMNotificationOvertimeCategory":
                processOvertimeNotification(context, title, body, category, type, data);
                save = true;
                break;
            case "TSMNotificationScheduleManagerCategory" :
                processScheduleManagerNotification(context, title, body, type, category, data);
                save = true;
                break;
            case "TSMNotificationSchedulePublishedCategory" :
                processSchedulePublishedNotification(context, title, body, type, category, data);
                save = true;
                break;
            case "TSMNotificationReminderCategory":
                // Reminders are the one case whose handler decides saving: it returns false when a
                // local notification or an active geofence notification supersedes the push, and
                // then no record is kept.
                boolean val = processReminderNotification(context, title, body, type, category, data);
                save = val;
                break;
            case "TSMNotificationUploadData":
                // Upload requests only trigger a background report and show nothing; the category
                // check after the switch keeps them from being saved even though save is true
                // here.
                processAutoUpload(data);
                save = true;
                break;
            case "TSMNotificationSubmitTimeEmployeeCategory":
                processSubmitTimeNotification(context, title, body, type, category, data);
                save = true;
                break;
            case "UserMgmtEvent":
                // This service and the activity feed service receive the record object itself, so
                // any fields they set on it are part of the save after the switch.
                ManageUsersNotificationService.INSTANCE.processNotification(context, tssNotification, category, type);
                save = true;
                break;
            case "TSMNotificationAccountCategory":
                processAccountNotification(context, title, body, type, category, data);
                save = true;
                break;
            case "TSMNotificationActivityFeed":
                ActivityFeedNotificationService.INSTANCE.processNotificationData(context, tssNotification, data, category, type);
                save = true;
                break;
            case "TSMNotificationScheduleCategory":
                // Same pattern as time off: event_id from the schedule JSON links the record to
                // schedule_events, with -1 left when the key is absent or the JSON cannot be
                // parsed.
                int localEventId = -1;
                try {
                    String scheduleJsonStr = data.getString("schedule", "");
                    JSONObject scheduleJson = new JSONObject(scheduleJsonStr);
                    if(scheduleJson.has("event_id")) {
                        localEventId = scheduleJson.getInt("event_id");
                    }
                } catch(JSONException exception) {
                    WLog.INSTANCE.error("NotificationHelper - processScheduleNotification - stackTrace: \n" + Log.getStackTraceString(exception));
                }

                tssNotification.setCategoryTableId(localEventId);
                tssNotification.setCategoryTable("schedule_events");
                processScheduleNotification(context, title, body, type, category, data);
                save = true;
                break;
            default:
                // Unknown categories leave save false, so nothing is shown or stored; only this
                // log line remains.
                WLog.INSTANCE.info("Unrecognized category \"" + category + "\" , not showing this notification to the user.");
                break;
        }

        // Save failures are logged and swallowed, so a notification already shown stays up even
        // when its record could not be stored.
        if(!category.equals("TSMNotificationUploadData") && save) {
            try {
                tssNotification.save();
            } catch (BrivaDorNotificationException exception) {
                WLog.INSTANCE.error("Failed to save a notifications object", exception);
            }
        }
    }

    /**
     * Tracks one remote_notification_received event whose properties carry the raw category and
     * type; empty strings are sent when the payload lacked those keys.
     */
    private static void sendNotificationReceivedAnalyticsEvent(String category, String type) {
        final Map<String, String> properties = new HashMap<String, String>() {{
            put("category", category);
            put("type", type);
        }};
        AnalyticsTracker.INSTANCE.trackEvent(
                "workforce",
                null,
                "workflow",
                "remote_notification_received",
                "started",
                "page",
                "remote_notification_received",
                "loaded",
                "center",
                properties);
    }

    /**
     * Shows a maximum-priority notice under the force-clock-out-success id whose tap opens Track
     * Time and whose single Turn on action opens the system location settings through
     * NotificationManagerActivity.
     */
    public static void postNotificationForForceClockOutSuccess(Context context) {
        int notificationId = Flags.FLAG_NOTIFICATION_FORCE_CLOCK_OUT_SUCCESS;

        // set up broadcast intent to dismiss the notification
        Intent broadcastIntent = new Intent(context, ReminderBroadcastReceiver.class);
        broadcastIntent.putExtra("dismissNotification", true);
        broadcastIntent.putExtra("notificationId", notificationId);

        // set up intent to go to system location settings screen
        Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        locationSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ArrayList<Intent> intentsToStart = new ArrayList<>();
        intentsToStart.add(locationSettingsIntent);
        // set up intent for starting the location settings from the notification action
        Intent notificationActionIntent = new Intent(context, NotificationManagerActivity.class);
        notificationActionIntent.putExtra("dismissNotification", true);
        notificationActionIntent.putExtra("notificationId", notificationId);
        notificationActionIntent.putParcelableArrayListExtra("intentsToStart", intentsToStart);
        PendingIntent turnOnLocationPendingIntent = PendingIntent.getActivity(context, notificationId, notificationActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent mainIntent = new Intent(context, TSMTabBarController.class);
        // The tab is passed by enum constant name (here "TrackTime"), so renaming a Tabs constant
        // changes the value this extra carries.
        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());

        int smallIcon = R.drawable.ic_stat_notify_qb_workforce;
        String category = "TSMNotificationReminderCategory";
        boolean autoCancel = true;
        boolean ongoing = false;
        int priority = NotificationCompat.PRIORITY_MAX;
        Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        long[] vibratePattern = new long[]{0, 500};
        Bundle extras = null;
        String ForceClockOutSuccessTitle = context.getString(R.string.local_notification_force_clock_out_success_title);
        String ForceClockOutSuccessMessage = context.getString(R.string.local_notification_force_clock_out_success_message);
        NotificationCompat.Action notificationAction = new NotificationCompat.Action(
                R.drawable.ic_pin_dark,
                context.getResources().getString(R.string.turn_on),
                turnOnLocationPendingIntent);

        postNotificationWithActions(context, mainIntent, ForceClockOutSuccessTitle, ForceClockOutSuccessMessage, notificationId, smallIcon, category, autoCancel, ongoing, priority, soundUri, vibratePattern, extras, notificationAction, null);
    }

    /**
     * Same layout as the success notice plus a Dismiss action; id 402 serves as the notification
     * id and as the request code for both action PendingIntents.
     */
    public static void postNotificationForForceClockOutFailure(Context context) {
        int notificationId = 402;
        // set up broadcast pending intent to dismiss the notification
        Intent broadcastIntent = new Intent(context, ReminderBroadcastReceiver.class);
        broadcastIntent.putExtra("dismissNotification", true);
        broadcastIntent.putExtra("notificationId", notificationId);
        // Dismiss is sent as a broadcast to ReminderBroadcastReceiver with the id to remove; the
        // broadcast and activity PendingIntents share request code 402 but stay separate because
        // their kinds and targets differ.
        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, notificationId, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // set up intent to go to system location settings screen
        Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        locationSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ArrayList<Intent> intentsToStart = new ArrayList<>();
        intentsToStart.add(locationSettingsIntent);
        // set up intent for starting the location settings from the notification action
        Intent notificationActionIntent = new Intent(context, NotificationManagerActivity.class);
        notificationActionIntent.putExtra("dismissNotification", true);
        notificationActionIntent.putExtra("notificationId", notificationId);
        notificationActionIntent.putParcelableArrayListExtra("intentsToStart", intentsToStart);
        PendingIntent turnOnLocationPendingIntent = PendingIntent.getActivity(context, notificationId, notificationActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent mainIntent = new Intent(context, TSMTabBarController.class);
        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());

        int smallIcon = R.drawable.ic_stat_notify_qb_workforce;
        String category = "TSMNotificationReminderCategory";
        boolean autoCancel = true;
        boolean ongoing = false;
        int priority = NotificationCompat.PRIORITY_MAX;
        Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        long[] vibratePattern = new long[]{0, 500};
        Bundle extras = null;
        String ForceClockOutFailureTitle = context.getString(R.string.local_notification_force_clock_out_failure_title);
        String ForceClockOutFailureMessage = context.getString(R.string.local_notification_force_clock_out_failure_message);
        NotificationCompat.Action turnOnNotificationAction = new NotificationCompat.Action(
                R.drawable.ic_pin_dark,
                context.getResources().getString(R.string.turn_on),
                turnOnLocationPendingIntent);
        NotificationCompat.Action dismissNotificationAction = new NotificationCompat.Action(
                R.drawable.ic_stat_dismiss,
                context.getResources().getString(com.intuit.expenses.R.string.dismiss),
                dismissPendingIntent);

        // Dismiss is passed as the first action and Turn on as the second, so the buttons are
        // added in that order.
        postNotificationWithActions(context, mainIntent, ForceClockOutFailureTitle, ForceClockOutFailureMessage, notificationId, smallIcon, category, autoCancel, ongoing, priority, soundUri, vibratePattern, extras, dismissNotificationAction, turnOnNotificationAction);
    }

    /**
     * Reports the sync-center screen to analytics, then posts an ongoing, non-auto-cancel alert
     * whose tap opens SyncCenterFragment inside TSMModalActivity. Because it is ongoing and
     * tapping does not clear it, it stays until cancelled by its id; the built Notification is
     * returned to the caller.
     */
    public static Notification postNotificationForSyncUpFailure(Context context) {
        AnalyticsEngine.Companion.getShared().trackScreen(AnalyticsLabel.SYNCCENTER_NOTIFICATION, "notifications", "sync_center_notification", notificationCategoryToString(Flags.FLAG_NOTIFICATION_SYNCUP_FAILURE));

        int notificationId = Flags.FLAG_NOTIFICATION_SYNCUP_FAILURE;

        Intent intent = new Intent(context, TSMModalActivity.class);
        intent.putExtra("fragmentClassnameKey", SyncCenterFragment.class.getName());

        String syncUpFailureTitle = context.getString(R.string.local_notification_sync_up_failure_title);
        String syncUpFailureMessage = context.getString(R.string.sync_center_alert_banner);
        int smallIcon = R.drawable.ic_stat_notify_alert;
        String category = "TSMNotificatoinCategorySyncError";
        boolean autoCancel = false;
        boolean ongoing = true;
        int priority = NotificationCompat.PRIORITY_MAX;
        Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        long[] vibratePattern = new long[]{0, 500};
        Bundle extras = null;

        // cancelPrevious is false, so repeating this call updates the existing alert in place and,
        // with setOnlyAlertOnce, does not sound or vibrate again while it is still showing.
        Notification notification = postNotification(context, new Intent[]{intent}, syncUpFailureTitle, syncUpFailureMessage, notificationId, smallIcon, category, autoCancel, ongoing, priority, soundUri, vibratePattern, extras, false);

        return notification;
    }

    /**
     * Tap opens the Schedule tab; cancelPrevious true means a repeat call removes the old notice
     * first, so the new one alerts again.
     */
    public static void postNotificationForFirstViewableScheduleEvent(Context context) {
        int notificationId = Flags.FLAG_NOTIFICATION_FIRST_VIEWABLE_SCHEDULE_EVENT;

        Intent mainIntent = new Intent(context, TSMTabBarController.class);
        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.Schedule.name());

        int smallIcon = R.drawable.ic_stat_notify_bell;
        String category = "TSMNotificationScheduleCategory";
        boolean autoCancel = true;
        boolean ongoing = false;
        int priority = NotificationCompat.PRIORITY_HIGH;
        Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        long[] vibratePattern = new long[]{0, 500};
        Bundle extras = null;
        String firstViewableScheduleEventTitle = context.getString(R.string.local_notification_first_viewable_schedule_title);
        String firstViewableScheduleEventMessage = context.getString(R.string.local_notification_first_viewable_schedule_message);

        postNotification(context, new Intent[]{mainIntent}, firstViewableScheduleEventTitle, firstViewableScheduleEventMessage, notificationId, smallIcon, category, autoCancel, ongoing, priority, soundUri, vibratePattern, extras, true);
    }

    /**
     * Chooses the settings screen the user needs: missing app permission opens this app's details
     * page, otherwise a disabled device location opens the location source settings, and with both
     * granted no action is added and the short message is used. Example: deviceAppPermission true
     * and locationDevicePermission false gives one settings intent, the long message and a
     * location action button.
     */
    public static void postNotificationForRequiredLocationsOn(Context context, boolean deviceAppPermission, boolean locationDevicePermission) {
        int notificationId = Flags.FLAG_NOTIFICATION_REQUIRED_LOCATIONS_ON;

        Intent mainIntent = new Intent(context, TSMTabBarController.class);
        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());

        int smallIcon = R.drawable.ic_stat_notify_bell;
        String category = "TSMNotificationCategoryRequiredLocations";
        boolean autoCancel = true;
        boolean ongoing = false;
        int priority = NotificationCompat.PRIORITY_HIGH;
        Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        long[] vibratePattern = new long[]{0, 500};
        Bundle extras = null;
        String title = context.getString(R.string.setting_updated);
        String message;
        NotificationCompat.Action notificationAction = null;

        ArrayList<Intent> intentsToStart = new ArrayList<>();
        if (!deviceAppPermission) {
            Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI scopes ACTION_APPLICATION_DETAILS_SETTINGS to this app's own
            // details page.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            appSettingsIntent.setData(uri);
            appSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentsToStart.add(appSettingsIntent);
        } else if(!locationDevicePermission) {
            Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            locationSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentsToStart.add(locationSettingsIntent);
        }

        Intent notificationActionIntent = new Intent(context, NotificationManagerActivity.class);
        notificationActionIntent.putExtra("dismissNotification", true);
        notificationActionIntent.putExtra("notificationId", notificationId);
        notificationActionIntent.putParcelableArrayListExtra("intentsToStart", intentsToStart);
        // The PendingIntent is created whether or not the list is empty, but it is attached to an
        // action only in the non-empty branch below.
        PendingIntent turnOnLocationPendingIntent = PendingIntent.getActivity(context, notificationId, notificationActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if(!intentsToStart.isEmpty()){
            message = context.getString(R.string.local_notification_required_locations_on_message_long);
            notificationAction = new NotificationCompat.Action(
                    R.drawable.ic_pin_dark,
                    context.getResources().getString(R.string.notification_settings_location_screen_string),
                    turnOnLocationPendingIntent);
        } else {
            message = context.getString(R.string.local_notification_required_locations_on_message_short);
        }

        postNotificationWithActions(context, mainIntent, title, message, notificationId, smallIcon, category, autoCancel, ongoing, priority, soundUri, vibratePattern, extras, notificationAction, null);
    }

    /**
     * Tap opens Track Time while the Settings action opens the Settings tab; both target
     * TSMTabBarController with the notification id as request code.
     */
    public static void postNotificationForRequiredLocationsOpt(Context context) {
        int notificationId = Flags.FLAG_NOTIFICATION_REQUIRED_LOCATIONS_OPT;

        Intent mainIntent = new Intent(context, TSMTabBarController.class);
        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());

        Intent settingsTabIntent = new Intent(context, TSMTabBarController.class);
        settingsTabIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.Settings.name());
        // The extra category makes this intent differ from the tap intent under
        // Intent.filterEquals, which ignores extras and flags. Without it both would share request
        // code and filter, so FLAG_UPDATE_CURRENT would merge them into one PendingIntent and the
        // button and the tap would open the same tab.
        settingsTabIntent.addCategory("setting");

        int requestCode = notificationId;
        PendingIntent pendingSettingsTabIntent = PendingIntent.getActivity(context, requestCode, settingsTabIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int smallIcon = R.drawable.ic_stat_notify_bell;
        String category = "TSMNotificationCategoryOptionalLocations";
        boolean autoCancel = true;
        boolean ongoing = false;
        int priority = NotificationCompat.PRIORITY_HIGH;
        Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        long[] vibratePattern = new long[]{0, 500};
        Bundle bundle = null;
        String title = context.getString(R.string.setting_updated);
        String message = context.getString(R.string.local_notification_required_locations_opt_message);
        NotificationCompat.Action notificationAction = new NotificationCompat.Action(
                R.drawable.ic_navigation_settings_icon,
                context.getResources().getString(R.string.settings),
                pendingSettingsTabIntent);

        postNotificationWithActions(context, mainIntent, title, message, notificationId, smallIcon, category, autoCancel, ongoing, priority, soundUri, vibratePattern, bundle, notificationAction, null);
    }

    /**
     * Plain notice with no action; it shares the optional-locations category with the Opt variant
     * but has its own id, so both can be visible at once.
     */
    public static void postNotificationForRequiredLocationsOff(Context context) {
        int notificationId = Flags.FLAG_NOTIFICATION_REQUIRED_LOCATIONS_OFF;

        Intent mainIntent = new Intent(context, TSMTabBarController.class);
        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());

        int smallIcon = R.drawable.ic_stat_notify_bell;
        String category = "TSMNotificationCategoryOptionalLocations";
        boolean autoCancel = true;
        boolean ongoing = false;
        int priority = NotificationCompat.PRIORITY_HIGH;
        Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        long[] vibratePattern = new long[]{0, 500};
        Bundle bundle = null;
        String title = context.getString(R.string.setting_updated);
        String message = context.getString(R.string.local_notification_required_locations_off_message);

        postNotification(context, new Intent[]{mainIntent}, title, message, notificationId, smallIcon, category, autoCancel, ongoing, priority, soundUri, vibratePattern, bundle, true);
    }

    /**
     * Decides the on-the-clock notification from two checks: while location tracking is on and the
     * user is on the clock, the notification is removed and the location provider gets the current
     * configuration. Any other combination goes to showOnTheClockNotificationForLocationOff, which
     * shows it only when on the clock. Example: tracking off and on the clock shows it; tracking
     * on and off the clock removes it.
     */
    public static void updateOnTheClockStateNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tracking is read with the application context from BrivaDorMobile, while the
        // notification manager and location config use the passed context.
        boolean useLocationTracking = LocationSettingService.INSTANCE.isTrackingLocations(BrivaDorMobile.getContext());
        boolean isUserOnTheClock = BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId());
        if(useLocationTracking && isUserOnTheClock){
            try {
                notificationManager.cancel(Flags.FLAG_NOTIFICATION_ON_THE_CLOCK);
            } catch (Exception exception) {
                WLog.INSTANCE.error("Ignored exception when canceling on-the-clock notification", exception);
            }
            // set up location manager configuration for keeping location updates current
            LocationManager.INSTANCE.updateLocationConfig(
                    LocationConfiguration.toLocationProviderConfig(
                            LocationConfigurationService.INSTANCE.getLocationConfig(context)
                    )
            );
        } else {
            showOnTheClockNotificationForLocationOff(context, isUserOnTheClock);
        }
    }

    /**
     * Shows the ongoing on-the-clock notification only when the notifications_on_the_clock_visible
     * preference (default true) is on and OnTheClockState is true, then returns. Every other path
     * cancels it; when the preference is off the receiver's monitoring is stopped first.
     */
    private static void showOnTheClockNotificationForLocationOff(Context context, boolean OnTheClockState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent mainIntent = new Intent(context, TSMTabBarController.class);
        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());

        if (prefs.getBoolean("notifications_on_the_clock_visible", true)) {
            if(OnTheClockState){
                String title = LocationNotificationService.INSTANCE.getLocationNotificationTitle(context, true);
                String message = LocationNotificationService.INSTANCE.getLocationNotificationMessage(context, true);
                // Ongoing and not auto-cancelled, with no sound or vibration, and cancelPrevious
                // false, so refreshes rewrite the text quietly under the same id.
                postNotification(context, new Intent[]{mainIntent}, title, message, Flags.FLAG_NOTIFICATION_ON_THE_CLOCK, R.drawable.ic_stat_notify_qb_workforce, "TSMNotificationPersistentCategory", false, true, Notification.PRIORITY_DEFAULT, null, null, null, false);
                return;
            }
        } else {
            // If user is not able to see notification(OTC) then request broadcast receiver to stop Monitoring any changes in location & Timesheet state.
            OnTheClockNotificationBroadcastReceiver.Companion.stopMonitoring();
        }
        // Exceptions from cancel are ignored so turning the notification off does not interrupt
        // the caller.
        try {
            notificationManager.cancel(Flags.FLAG_NOTIFICATION_ON_THE_CLOCK);
        } catch (Exception exception) {
            // Ignored
        }
    }

    /**
     * Reuses FLAG_NOTIFICATION_ON_THE_CLOCK, so the break notice replaces the on-the-clock
     * notification rather than adding a second one. Returns the posted Notification, or null when
     * the visibility preference is off. Example: breakName "Lunch" gives a body of "Lunch "
     * followed by the break message string.
     */
    public static Notification updateOnBreakNotification(Context context, String breakName) {
        Notification notification;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Intent mainIntent = new Intent().setClass(context, TSMTabBarController.class);
        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());
        if (prefs.getBoolean("notifications_on_the_clock_visible", true)) {
            notification = postNotification(
                    context,
                    new Intent[]{mainIntent},
                    context.getString(R.string.on_break),
                    breakName + " " + context.getString(R.string.local_notification_break_message),
                    Flags.FLAG_NOTIFICATION_ON_THE_CLOCK,
                    R.drawable.ic_stat_notify_qb_workforce,
                    "TSMNotificationPersistentCategory",
                    false,
                    true,
                    Notification.PRIORITY_DEFAULT,
                    null,
                    null,
                    null,
                    false);
        } else {
            // If user is not able to see notification(OTC) then request broadcast receiver to stop Monitoring any changes in location & Timesheet state.
            OnTheClockNotificationBroadcastReceiver.Companion.stopMonitoring();
            notification = null;
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(Flags.FLAG_NOTIFICATION_ON_THE_CLOCK);
            }
        }
        return notification;
    }

    /**
     * Ongoing and not auto-cancelled, with cancelPrevious true so each call alerts afresh;
     * startDateString fills the format argument of the message resource.
     */
    public static Notification postNotificationForRemoteClockIn(Context context, String startDateString) {
        Intent mainIntent = new Intent().setClass(context, TSMTabBarController.class);
        return postNotification(
                context,
                new Intent[]{mainIntent},
                context.getString(R.string.local_notification_remote_clock_in_title),
                context.getString(R.string.local_notification_remote_clock_in_message, startDateString),
                Flags.FLAG_NOTIFICATION_REMOTE_CLOCK_IN,
                R.drawable.ic_stat_notify_qb_workforce,
                "TSMNotificationPersistentCategory",
                false,
                true,
                Notification.PRIORITY_DEFAULT,
                null,
                null,
                null,
                true);
    }

    /**
     * Auto-cancels on tap and does not remove a previous one first, so a repeated call updates the
     * existing notice under the same id.
     */
    public static void postNotificationForSyncClockOut(Context context, String endDateString) {
        Intent mainIntent = new Intent().setClass(context, TSMTabBarController.class);
        postNotification(
                context,
                new Intent[]{mainIntent},
                context.getString(R.string.clocked_out),
                context.getString(R.string.local_notification_sync_clock_out_message, endDateString),
                Flags.FLAG_NOTIFICATION_SYNC_CLOCK_OUT,
                R.drawable.ic_stat_notify_qb_workforce,
                "TSMNotificationPersistentCategory",
                true,
                false,
                Notification.PRIORITY_DEFAULT,
                null,
                null,
                null,
                false);
    }

    /**
     * Uses the application context from BrivaDorMobile, so callers need no context of their own;
     * cancelling an id that is not showing has no effect.
     */
    public static void cancelNotification(int notificationId) {
        NotificationManager notificationManager = (NotificationManager)BrivaDorMobile.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(notificationId);
    }

    /**
     * Removes every notification this app has posted, including ongoing ones such as on-the-clock
     * and sync failure.
     */
    public static void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager)BrivaDorMobile.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancelAll();
    }

    /**
     * Maps a Flags id to a readable name for analytics and reminder intents; any id without a case
     * returns its decimal value. The case labels must be compile-time constants, and two Flags
     * constants with the same value would be rejected as duplicate labels.
     */
    private static String notificationCategoryToString(Integer notificationFlag) {
        switch (notificationFlag) {
            case Flags.FLAG_NOTIFICATION_ON_THE_CLOCK:
                return "NOTIFICATION_ON_THE_CLOCK";
            case Flags.FLAG_NOTIFICATION_FORCE_CLOCK_OUT_SUCCESS:
                return "NOTIFICATION_FORCE_CLOCK_OUT_SUCCESS";
            case Flags.FLAG_NOTIFICATION_FORCE_CLOCK_OUT_FAILURE:
                return "NOTIFICATION_FORCE_CLOCK_OUT_FAILURE";
            case Flags.FLAG_NOTIFICATION_SYNCUP_FAILURE:
                return "NOTIFICATION_SYNCUP_FAILURE";
            case Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER:
                return "NOTIFICATION_CLOCK_IN_REMINDER";
            case Flags.FLAG_NOTIFICATION_CLOCK_OUT_REMINDER:
                return "NOTIFICATION_CLOCK_OUT_REMINDER";
            case Flags.FLAG_NOTIFICATION_SHIFT_START_AFTER:
                return "NOTIFICATION_SHIFT_START_AFTER";
            case Flags.FLAG_NOTIFICATION_SHIFT_START_BEFORE:
                return "NOTIFICATION_SHIFT_START_BEFORE";
            case Flags.FLAG_NOTIFICATION_SHIFT_END_AFTER:
                return "NOTIFICATION_SHIFT_END_AFTER";
            case Flags.FLAG_NOTIFICATION_SHIFT_START_AFTER_MANAGER:
                return "NOTIFICATION_SHIFT_START_AFTER_MANAGER";
            case Flags.FLAG_NOTIFICATION_SHIFT_PUBLISHED:
                return "NOTIFICATION_SHIFT_PUBLISHED";
            case Flags.FLAG_NOTIFICATION_FIRST_VIEWABLE_SCHEDULE_EVENT:
                return "NOTIFICATION_FIRST_VIEWABLE_SCHEDULE_EVENT";
            case Flags.FLAG_NOTIFICATION_SUBMIT_TIME_EMPLOYEE:
                return "NOTIFICATION_SUBMIT_TIME_EMPLOYEE";
            case Flags.FLAG_NOTIFICATION_REQUIRED_LOCATIONS_ON:
                return "NOTIFICATION_REQUIRED_LOCATIONS_ON";
            case Flags.FLAG_NOTIFICATION_BREAK_IS_ENDING:
                return "NOTIFICATION_BREAK_IS_ENDING";
            case Flags.FLAG_NOTIFICATION_REQUIRED_LOCATIONS_OPT:
                return "NOTIFICATION_REQUIRED_LOCATIONS_OPT";
            case Flags.FLAG_NOTIFICATION_REQUIRED_LOCATIONS_OFF:
                return "NOTIFICATION_REQUIRED_LOCATIONS_OFF";
            case Flags.FLAG_NOTIFICATION_GEOFENCE_EVENTS:
                return "NOTIFICATION_GEOFENCE_EVENTS";
            case Flags.FLAG_NOTIFICATION_SYNC_CLOCK_IN:
                return "NOTIFICATION_SYNC_CLOCK_IN";
            case Flags.FLAG_NOTIFICATION_SYNC_CLOCK_OUT:
                return "NOTIFICATION_SYNC_CLOCK_OUT";
            case Flags.FLAG_LOCATION_SERVICE_FOREGROUND_NOTIFICATION_ID:
                return "LOCATION_SERVICE_FOREGROUND_NOTIFICATION_ID";
            case Flags.FLAG_NOTIFICATION_REMOTE_CLOCK_IN:
                return "NOTIFICATION_REMOTE_CLOCK_IN";
            case Flags.FLAG_NOTIFICATION_OVERTIME:
                return "NOTIFICATION_OVERTIME";
            case Flags.FLAG_NOTIFICATION_TIMEOFF_REQUEST_RESPONSE:
                return "NOTIFICATION_TIMEOFF_REQUEST_RESPONSE";
            case Flags.FLAG_NOTIFICATION_MOCK_LOCATION:
                return "NOTIFICATION_MOCK_LOCATION";
            case Flags.FLAG_NOTIFICATION_EMPLOYEE_TIME_APPROVED:
                return "NOTIFICATION_EMPLOYEE_TIME_APPROVED";
            case Flags.FLAG_NOTIFICATION_AF_NEW_POST:
                return "FLAG_NOTIFICATION_AF_NEW_POST";
            default:
                return notificationFlag.toString();
        }
    }

    /**
     * Shared builder for tap-only notifications: intents become one PendingIntent stack whose last
     * intent is the screen opened and whose earlier intents form its back stack. The category
     * doubles as the channel id, so on platforms with notification channels that channel must
     * already exist for anything to appear. Returns the built Notification, or null when intents
     * is null.
     */
    public static Notification postNotification(Context context, Intent[] intents, String title, String message, int notificationId, int smallIcon, String category, boolean autoCancel, boolean ongoing, int priority, Uri soundUri, long[] vibratePattern, Bundle extras, Boolean cancelPrevious) {

        // Cancelling first makes the notify below a fresh post, so setOnlyAlertOnce does not
        // silence it.
        if(cancelPrevious) {
            cancelNotification(notificationId);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This check comes after the optional cancel, so a null intents array still removes the
        // previous notification with this id.
        if(intents == null){
            WLog.INSTANCE.error("postNotification - No intents were given to start.");
            return null;
        }
        // If there are data to deliver, add them to the bundle
        if(extras != null) {
            // Extras go only on the first intent of the stack; in a two-intent stack the screen
            // that ends up on top does not receive them.
            intents[0].putExtras(extras);
        }

        // The request code equals the notification id, so each id keeps its own PendingIntent and
        // FLAG_UPDATE_CURRENT overwrites the extras of an earlier one with the same id instead of
        // creating another. Newer Android releases require FLAG_IMMUTABLE or FLAG_MUTABLE to be
        // stated.
        int requestCode = notificationId;

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        // build the pending intent that will fire when a user clicks our notification
        PendingIntent pIntent = PendingIntent.getActivities(context, requestCode, intents, flags);

        // The message is set both as collapsed text and as BigTextStyle so long bodies expand;
        // setOnlyAlertOnce keeps updates to a notification that is still showing from sounding
        // again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, category)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(autoCancel)
                .setOngoing(ongoing)
                .setPriority(priority)
                .setColor(Color.parseColor(NotificationAccentColor))
                .setOnlyAlertOnce(true)
                .setCategory(category);

        // A null sound or vibration pattern leaves the builder's default; the on-the-clock and
        // sync paths pass null for both.
        if(soundUri != null) {
            builder.setSound(soundUri);
        }

        // The common pattern {0, 500} means no initial delay, then 500 ms of vibration.
        if(vibratePattern != null) {
            builder.setVibrate(vibratePattern);
        }

        // The same extras are also stored in the notification itself, not only in the tap intent.
        if(extras != null) {
            builder.setExtras(extras);
        }

        builder.setContentIntent(pIntent);

        Notification notification = builder.build();

        // Build the notification and issues it with notification manager.
        notificationManager.notify(notificationId, notification);
        return notification;
    }

    /**
     * Builder for notifications with up to two action buttons and one tap target. Unlike
     * postNotification it never cancels first, does not set setOnlyAlertOnce and opens a single
     * activity rather than a stack, using brivadorNotificationFlag as both the notification id and
     * the request code.
     */
    private static void postNotificationWithActions(Context context, Intent intent, String title, String message, int brivadorNotificationFlag, int smallIcon, String category, boolean autoCancel, boolean ongoing, int priority, Uri soundUri, long[] vibratePattern, Bundle extras, NotificationCompat.Action action, NotificationCompat.Action action2) {
        if(extras != null) {
            intent.putExtras(extras);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, category)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(autoCancel)
                .setOngoing(ongoing)
                .setPriority(priority)
                .setColor(Color.parseColor(NotificationAccentColor))
                .setCategory(category)
                .setExtras(extras);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        // Null actions are skipped, so callers pass null for an unused slot; buttons appear in the
        // order they are added.
        if(action != null){
            builder.addAction(action);
        }
        if(action2 != null){
            builder.addAction(action2);
        }

        // CLEAR_TOP with SINGLE_TOP brings an existing TSMTabBarController forward and delivers
        // this intent to it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                brivadorNotificationFlag,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if(soundUri != null) {
            builder.setSound(soundUri);
        }

        if(vibratePattern != null) {
            builder.setVibrate(vibratePattern);
        }

        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(brivadorNotificationFlag, builder.build());
    }

    /**
     * Rewrites an already-shown notification so a tap just opens TSMTabBarController. It searches
     * the active notifications for notificationId and re-posts under that id with the same
     * channel, title, text, ongoing state, priority, color, category, sound and vibration but the
     * new icon, auto-cancel and content intent. Actions are not carried over, so any buttons
     * disappear; if nothing with that id is showing, nothing happens.
     */
    public static void disableNotificationIntentAndSetMainLaunch(final Context context, final int notificationId, final int icon, final boolean autoCancel){
        Intent mainIntent = new Intent(context, TSMTabBarController.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int requestCode = notificationId;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, mainIntent, flags);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null){
            for (StatusBarNotification notification : notificationManager.getActiveNotifications()) {
                if(notification.getId() == notificationId){

                    Notification existingNotification = notification.getNotification();
                    String channelId = existingNotification.getChannelId();

                    // Ongoing is recovered by testing FLAG_ONGOING_EVENT in the old notification's
                    // flags, and title and text come from its standard extras.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                            .setSmallIcon(icon)
                            .setContentTitle(existingNotification.extras.getString(Notification.EXTRA_TITLE))
                            .setContentText(existingNotification.extras.getString(Notification.EXTRA_TEXT))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(existingNotification.extras.getString(Notification.EXTRA_TEXT)))
                            .setAutoCancel(autoCancel)
                            .setOngoing((existingNotification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                            .setPriority(existingNotification.priority)
                            .setColor(existingNotification.color)
                            .setCategory(existingNotification.category)
                            .setContentIntent(pendingIntent);

                    if(existingNotification.sound != null) {
                        builder.setSound(existingNotification.sound);
                    }

                    if(existingNotification.vibrate != null) {
                        builder.setVibrate(existingNotification.vibrate);
                    }

                    notificationManager.notify(notificationId, builder.build());
                    // Only the first match is rewritten; the method returns right after it.
                    return;
                }
            }
        }
    }

    /**
     * Builder used by most push handlers and the geofence notices. It adds the action buttons that
     * NotificationActionFactory builds from the id, category and intents, and wires the intent
     * stack as the tap target with the id as request code. It neither cancels first nor sets
     * setOnlyAlertOnce, so callers that want the old notice removed cancel the id themselves.
     */
    private static void postReminderNotification(Context context, Intent[] intents, String title, String message, int notificationId, int smallIcon, String category, boolean autoCancel, boolean ongoing, int priority, Uri soundUri, long[] vibratePattern) {

        if(intents == null){
            WLog.INSTANCE.error("postReminderNotification - No intents were given to start.");
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, category)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(autoCancel)
                .setOngoing(ongoing)
                .setPriority(priority)
                .setColor(Color.parseColor(NotificationAccentColor))
                .setCategory(category);

        Intent notificationSettingsIntent = new Intent(context, TSMTabBarController.class);
        notificationSettingsIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.Settings.name());
        notificationSettingsIntent.putExtra("notificationId", notificationCategoryToString(notificationId));
        notificationSettingsIntent.addCategory("notification");

        final ArrayList<String> nextFragments = new ArrayList<>();
        nextFragments.add(NotificationSettingsFragment.class.getName());
        final Bundle bundle = new Bundle();
        bundle.putInt("notificationId", notificationId);
        final ArrayList<Bundle> nextBundles = new ArrayList<>();
        nextBundles.add(bundle);
        notificationSettingsIntent.putExtra("nextFragments", nextFragments);
        notificationSettingsIntent.putExtra("nextBundles", nextBundles);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        // set the notification actions
        List<NotificationCompat.Action> notificationActions = NotificationActionFactory.INSTANCE.buildNotificationActions(context, notificationId, category, intents);

        for (NotificationCompat.Action action : notificationActions) {
            builder.addAction(action);
        }

        int requestCode = notificationId;

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        // build the pending intent that will fire when a user clicks our notification
        PendingIntent pIntent = PendingIntent.getActivities(context, requestCode, intents, flags);
        if(soundUri != null) {
            builder.setSound(soundUri);
        }

        if(vibratePattern != null) {
            builder.setVibrate(vibratePattern);
        }

        builder.setContentIntent(pIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Account messages post under the default id with the payload as extras. A display_name_update
     * stacks the profile modal above the main tab screen, so the tap opens the profile and Back
     * returns to Track Time; other types open Track Time alone. The display flag is not read here,
     * so every account message is shown.
     */
    private static void processAccountNotification(Context context, String title, String body, String type, String category, Bundle data){
        Intent mainIntent = NotificationIntentKt.createNotificationIntent(context, category, type);
        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());
        switch (type) {
            case "display_name_update":
                Intent modalIntent = new Intent(context, TSMModalActivity.class);
                modalIntent.putExtra("fragmentClassnameKey", ProfileComposeFragment.class.getName());
                postNotification(context, new Intent[]{mainIntent, modalIntent}, title, body, Flags.FLAG_NOTIFICATION_DEFAULT, R.drawable.ic_stat_notify_bell, category, true, false, NotificationCompat.PRIORITY_HIGH, Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500L}, data, true);
                break;
            default:
                postNotification(context, new Intent[]{mainIntent}, title, body, Flags.FLAG_NOTIFICATION_DEFAULT, R.drawable.ic_stat_notify_bell, category, true, false, NotificationCompat.PRIORITY_HIGH, Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500L}, data, true);
                break;
        }
    }

    /**
     * Shows push reminders only when they still apply. Each type checks the user's state (on the
     * clock, on break) and the reminder setting; clock-in and clock-out also yield to local
     * notifications and, with geofencing beta on, to an active geofence record of the matching
     * category. Returns false only in those yielding cases, which makes the caller skip saving;
     * every other outcome, shown or silenced, returns true.
     */
    private static boolean processReminderNotification(Context context, String title, String message, String type, String category, Bundle data) {
        int notificationId = Flags.FLAG_NOTIFICATION_DEFAULT;
        BrivaDorDataHelper brivadorDataHelper = new BrivaDorDataHelper(context);
        // display is true only when the payload's display string equals "true" ignoring case; a
        // missing key reads as false, so silent payloads still run the checks and get saved.
        boolean display = Boolean.parseBoolean(data.getString("display", "false"));

        Intent mainIntent = NotificationIntentKt.createNotificationIntent(context, category, type);

        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());
        Intent[] intents = new Intent[]{mainIntent};

        switch (type) {
            case "clock-in":
                if(!BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId())) {
                    if(ReminderService.INSTANCE.isPushReminderEnabled(type, UserService.getLoggedInUserId())) {
                        if(!LocalNotificationScheduler.Companion.isUserUsingLocalNotifications()) {
                                // A non-null result means a stored geofence clock-in record is
                                // active, so the push is dropped without a record; with geofencing
                                // beta off this lookup is skipped.
                                if(!GeolocationService.INSTANCE.isGeofencingBetaEnabled() || BrivaDorNotification.getMostRecentNotificationByCategory("TSMNotificationCategoryGeofenceClockIn", true) == null) {
                                notificationId = Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER;
                                break;
                            } else {
                                WLog.INSTANCE.info("User received a clock-in reminder but " +
                                        "user already has an active geofence clock in notification; we will not create or display this notification.");
                                return false;
                            }
                        } else {
                            WLog.INSTANCE.info("User received a clock-in reminder " +
                                    "but they are on the local notification feature gate; we will not display this notification.");
                            return false;
                        }
                    } else {
                        WLog.INSTANCE.info("User received a clock-in reminder " +
                                "but user has disabled clock-in reminders; we will not display this notification.");
                        // Silenced rather than dropped: the method still returns true, so the
                        // caller stores the reminder although nothing is shown.
                        display = false;
                    }
                } else {
                    WLog.INSTANCE.info("User received a clock-in reminder while they are already " +
                            "on the clock; we will not display this notification.");
                    display = false;
                }
                break;
            case "clock-out":
                if(BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId())) {
                    if(ReminderService.INSTANCE.isPushReminderEnabled(type, UserService.getLoggedInUserId())) {
                        if( !LocalNotificationScheduler.Companion.isUserUsingLocalNotifications() ) {
                            if(!GeolocationService.INSTANCE.isGeofencingBetaEnabled() || BrivaDorNotification.getMostRecentNotificationByCategory("TSMNotificationCategoryGeofenceClockOut", true) == null) {
                                notificationId = Flags.FLAG_NOTIFICATION_CLOCK_OUT_REMINDER;
                            } else {
                                WLog.INSTANCE.info("User received a clock-out reminder but " +
                                        "user already has an active geofence clock out notification; we will not create or display this notification.");
                                return false;
                            }
                        } else {
                            WLog.INSTANCE.info("User received a clock-out reminder but they are on the local notification feature gate; we will not display this notification.");
                            return false;
                        }

                    } else {
                        WLog.INSTANCE.info("User received a clock-out reminder but user has disabled clock-out reminders; we will not display this notification.");
                        display = false;
                    }
                } else {
                    WLog.INSTANCE.info("User received a clock-out reminder while they are not on the clock; we will not display this notification.");
                    display = false;
                }
                break;
            case "break-is-ending":
                if(brivadorDataHelper.isUserOnBreak(UserService.getLoggedInUserId())){
                    if(ReminderService.INSTANCE.isPushReminderEnabled(type, UserService.getLoggedInUserId())) {
                        notificationId = Flags.FLAG_NOTIFICATION_BREAK_IS_ENDING;
                        intents = new Intent[]{mainIntent};
                    } else {
                        WLog.INSTANCE.info("User received a break-is-ending reminder but user has disabled break-is-ending reminders; we will not display this notification.");
                        display = false;
                    }
                } else {
                    WLog.INSTANCE.info("User received a break ending reminder while they are not on break; we will not display this notification.");
                    display = false;
                }
                break;
            case "break-end":
                // A break-end message removes any pending break-is-ending notice and is never
                // shown itself.
                cancelNotification(Flags.FLAG_NOTIFICATION_BREAK_IS_ENDING);
                display = false;
                break;
        }

        // Unknown types keep FLAG_NOTIFICATION_DEFAULT and follow the payload's display flag. The
        // id is cancelled before posting so the reminder is posted fresh instead of updating the
        // existing one.
        if(display) {
            cancelNotification(notificationId);
            postReminderNotification(context, intents, title, message, notificationId, R.drawable.ic_stat_notify_bell, category, true, false, NotificationCompat.PRIORITY_HIGH, Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500L});
        } else {
            WLog.INSTANCE.info("Not displaying notification. It has been marked as silent");
        }

        return true;
    }

    /**
     * Schedule reminders open the event's details modal, so the event is first loaded from the
     * payload; if that fails the method returns without posting, though the caller still saves the
     * record. Each type then checks its reminder setting, and shift-start-after also skips users
     * already clocked into that shift.
     */
    private static void processScheduleNotification(Context context, String title, String message, String type, String category, Bundle data) {
        int notificationId = Flags.FLAG_NOTIFICATION_DEFAULT;
        boolean display = Boolean.parseBoolean(data.getString("display", "false"));
        Intent mainIntent = NotificationIntentKt.createNotificationIntent(context, category, type);

        try {
            BrivaDorScheduleEvent scheduleEvent = new BrivaDorScheduleEvent(context, data);
            Bundle scheduleEventBundle = new Bundle();
            scheduleEventBundle.putInt("selectedScheduleEventId", scheduleEvent.getLocalId());
            scheduleEventBundle.putBoolean("isModal", true);
            // The modal is named by a class name string, so moving or renaming that fragment is
            // not caught by the compiler.
            mainIntent.putExtra("nextModal", "com.brivador.android.modules.schedule.ScheduleEventDetailsMainFragment");
            mainIntent.putExtra("modalBundle", scheduleEventBundle);
        }
        catch (Exception e) {
            WLog.INSTANCE.error("processScheduleNotification - stackTrace: \n" + Log.getStackTraceString(e));
            return;
        }

        Intent[] intents = new Intent[]{mainIntent};

        // Types outside these four keep the default id and follow the payload's display flag.
        switch (type) {
            case "shift-start-after":
                if(ReminderService.INSTANCE.isPushReminderEnabled(type, UserService.getLoggedInUserId())) {
                    // isClockedIntoScheduleEvent returns false on any lookup failure, so an
                    // unreadable schedule payload still lets the reminder show.
                    if(!isClockedIntoScheduleEvent(context, data)) {
                        notificationId = Flags.FLAG_NOTIFICATION_SHIFT_START_AFTER;
                    } else {
                        WLog.INSTANCE.info("User received a shift-start-after reminder but user is " +
                                "currently clocked into this shift; we will not display this notification.");
                        display = false;
                    }
                } else {
                    WLog.INSTANCE.info("User received a shift-start-after reminder but user has disabled this reminder; we will not display this notification.");
                    display = false;
                }
                break;
            case "shift-start-before":
                if(ReminderService.INSTANCE.isPushReminderEnabled(type, UserService.getLoggedInUserId())) {
                    notificationId = Flags.FLAG_NOTIFICATION_SHIFT_START_BEFORE;
                } else {
                    WLog.INSTANCE.info("User received a shift-start-before reminder but user has disabled this reminder; we will not display this notification.");
                    display = false;
                }
                break;
            case "shift-end-after":
                if(ReminderService.INSTANCE.isPushReminderEnabled(type, UserService.getLoggedInUserId())) {
                    notificationId = Flags.FLAG_NOTIFICATION_SHIFT_END_AFTER;
                } else {
                    WLog.INSTANCE.info("User received a shift-end-after reminder but user has disabled this reminder; we will not display this notification.");
                    display = false;
                }
                break;
            case "shift-start-after-manager":
                if(ReminderService.INSTANCE.isPushReminderEnabled(type, UserService.getLoggedInUserId())) {
                    notificationId = Flags.FLAG_NOTIFICATION_SHIFT_START_AFTER_MANAGER;
                    intents = new Intent[]{mainIntent};
                } else {
                    WLog.INSTANCE.info("User received a shift-start-after-manager reminder but user has disabled this reminder; we will not display this notification.");
                    display = false;
                }
                break;
        }

        // For these two types the type's id (407 or 409) is cancelled before posting, even when
        // this one is not displayed.
        if(type.equals("shift-start-after") || type.equals("shift-end-after")){
            cancelNotification(type.equals("shift-start-after") ? Flags.FLAG_NOTIFICATION_SHIFT_START_AFTER : Flags.FLAG_NOTIFICATION_SHIFT_END_AFTER);
        }

        if(display) {
            postReminderNotification(context, intents, title, message, notificationId, R.drawable.ic_stat_notify_bell, category, true, false, NotificationCompat.PRIORITY_HIGH, Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500L});
        } else {
            WLog.INSTANCE.info("Not displaying notification. It has been marked as silent");
        }
    }

    /**
     * Manager shift-start reminders swap the category intent for one carrying a tab bundle; other
     * types keep the category intent on the Schedule tab and follow the display flag.
     */
    private static void processScheduleManagerNotification(Context context, String title, String message, String type, String category, Bundle data) {
        int notificationId = Flags.FLAG_NOTIFICATION_DEFAULT;
        boolean display = Boolean.parseBoolean(data.getString("display", "false"));
        Intent mainIntent = NotificationIntentKt.createNotificationIntent(context, category, type);
        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.Schedule.name());
        Intent[] intents = new Intent[]{mainIntent};

        switch (type) {
            case "shift-start-after-manager":
                if(ReminderService.INSTANCE.isPushReminderEnabled(type, UserService.getLoggedInUserId())) {
                    notificationId = Flags.FLAG_NOTIFICATION_SHIFT_START_AFTER_MANAGER;
                    // open the schedule tab on its second page
                    Intent locationSettingsIntent = new Intent(context, TSMTabBarController.class);
                    locationSettingsIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.Schedule.name());
                    Bundle tabbarSettings = new Bundle();
                    tabbarSettings.putInt("set_view_pager_index", 1);
                    locationSettingsIntent.putExtra("tabBundledData", tabbarSettings);
                    intents = new Intent[]{locationSettingsIntent};
                } else {
                    WLog.INSTANCE.info("User received a shift-start-after-manager reminder but user has disabled this reminder; we will not display this notification.");
                    display = false;
                }
                break;
        }

        if(display) {
            postReminderNotification(context, intents, title, message, notificationId, R.drawable.ic_stat_notify_bell, category, true, false, NotificationCompat.PRIORITY_HIGH, Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500L});
        } else {
            WLog.INSTANCE.info("Not displaying notification. It has been marked as silent");
        }
    }

    /**
     * Shift-published reminders replace the category intent with a plain intent to the Schedule
     * tab; other types keep the category intent and open Track Time.
     */
    private static void processSchedulePublishedNotification(Context context, String title, String message, String type, String category, Bundle data) {
        int notificationId = Flags.FLAG_NOTIFICATION_DEFAULT;
        boolean display = Boolean.parseBoolean(data.getString("display", "false"));
        Intent mainIntent = NotificationIntentKt.createNotificationIntent(context, category, type);
        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());
        Intent[] intents = new Intent[]{mainIntent};

        switch (type) {
            case "shift-published":
                if(ReminderService.INSTANCE.isPushReminderEnabled(type, UserService.getLoggedInUserId())) {
                    notificationId = Flags.FLAG_NOTIFICATION_SHIFT_PUBLISHED;
                    Intent scheduleIntent = new Intent(context, TSMTabBarController.class);
                    scheduleIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.Schedule.name());
                    intents = new Intent[] {scheduleIntent};
                } else {
                    WLog.INSTANCE.info("User received a shift-published reminder but user has disabled this reminder; we will not display this notification.");
                    display = false;
                }
                break;
        }

        if(display) {
            postReminderNotification(context, intents, title, message, notificationId, R.drawable.ic_stat_notify_bell, category, true, false, NotificationCompat.PRIORITY_HIGH, Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500L});
        } else {
            WLog.INSTANCE.info("Not displaying notification. It has been marked as silent");
        }
    }

    /**
     * Each time-off category checks its own reminder key (time-off-admin, time-off-manager or
     * time-off-request-response) and returns at once when disabled; a category outside these three
     * passes straight through. When shown it always uses
     * FLAG_NOTIFICATION_TIMEOFF_REQUEST_RESPONSE, so a newer time-off notice replaces an older
     * one.
     */
    private static void processTimeoffRequestResponseNotification(Context context, String title, String body, String category, String type, Bundle data) {
        boolean display = Boolean.parseBoolean(data.getString("display", "false"));

        Intent mainIntent = NotificationIntentKt.createNotificationIntent(context, category, type);

        switch(category){
            case "TSMNotificationTimeoffAdmin":
                if (ReminderService.INSTANCE.isPushReminderEnabled(
                        "time-off-admin",
                        UserService.getLoggedInUserId())) {
                    break;
                } else {
                    WLog.INSTANCE.info("User received a TimeoffRequest-admin while they do not have the notification enabled locally.");
                    WLog.INSTANCE.info("Not displaying notification. It has been marked as silent");
                    return;
                }
            case "TSMNotificationTimeoffManager":
                if (ReminderService.INSTANCE.isPushReminderEnabled(
                        "time-off-manager",
                        UserService.getLoggedInUserId())) {
                    break;
                } else {
                    WLog.INSTANCE.info("User received a TimeoffRequest-manager while they do not have the notification enabled locally.");
                    WLog.INSTANCE.info("Not displaying notification. It has been marked as silent");
                    return;
                }
            case "TSMNotificationTimeoffRequestResponse":
                if (ReminderService.INSTANCE.isPushReminderEnabled(
                        "time-off-request-response",
                        UserService.getLoggedInUserId())) {
                    break;
                } else {
                    WLog.INSTANCE.info("User received a TimeoffRequest-response while they do not have the notification enabled locally.");
                    WLog.INSTANCE.info("Not displaying notification. It has been marked as silent");
                    return;
                }
        }

        if(display) {

            // Users who can enter time off are taken to the Time off tab with a modal; others land
            // on Track Time with no modal.
            if (TimeOffService.INSTANCE.canEnterTimeoff()) {
                // 0 marks no usable local id: it stays 0 when the JSON has no id or fails to
                // parse, and otherwise holds the local id mapped from the payload's server id.
                // Example: {"id": 57} with local row 12 for that server id gives 12 and opens the
                // request view for 12.
                int localTimeoffRequestId = 0;
                try {
                    String timeOffRequestJsonStr = data.getString("time_off_request", "");
                    JSONObject timeOffRequestJson = new JSONObject(timeOffRequestJsonStr);
                    if(timeOffRequestJson.has("id")) {
                        int timeOffRequestTsId = timeOffRequestJson.getInt("id");
                        localTimeoffRequestId = new BrivaDorDataHelper(context).getLocalIdFromTsId("time_off_requests", timeOffRequestTsId);
                    }
                } catch(JSONException exception) {
                    WLog.INSTANCE.error("processTimeoffRequestResponse - stackTrace: \n" + Log.getStackTraceString(exception));
                }

                try {
                    Bundle timeOffRequestBundle = new Bundle();
                    // A positive id opens that request's view; 0 or below opens the overview. If
                    // loading the request throws, neither modal extra is set and the Time off tab
                    // still opens without a modal.
                    if(localTimeoffRequestId > 0) {
                        // loading the request verifies it exists locally
                        new BrivaDorTimeOffRequest(context, localTimeoffRequestId);
                        timeOffRequestBundle.putInt("timeOffRequestId", localTimeoffRequestId);
                        mainIntent.putExtra("nextModal", "com.brivador.android.rtb.modules.timeOffRequests.TimeOffRequestsViewRequest");
                        mainIntent.putExtra("modalBundle", timeOffRequestBundle);
                    } else {
                        // Both modal names are class name strings, so renaming those screens is
                        // not caught by the compiler.
                        mainIntent.putExtra("nextModal", "com.brivador.android.rtb.modules.timeOffRequests.TimeOffRequestsOverviewFragment");
                        mainIntent.putExtra("modalBundle", timeOffRequestBundle);
                    }
                } catch(BrivaDorTimeOffRequestException exception) {
                    WLog.INSTANCE.error("processTimeoffRequestResponse - stackTrace: \n" + Log.getStackTraceString(exception));
                }

                mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.Timeoff.name());
            } else {
                mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());
            }

            // if true it should auto-cancel tap-to-dismiss notification, otherwise it will not auto-dismiss (i.e allow swipe to cancel)
            postReminderNotification(context, new Intent[]{mainIntent}, title, body, Flags.FLAG_NOTIFICATION_TIMEOFF_REQUEST_RESPONSE, R.drawable.ic_stat_notify_bell, category, true, false, NotificationCompat.PRIORITY_HIGH, Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500L});
        } else {
            WLog.INSTANCE.info("Not displaying notification. It has been marked as silent");
        }
    }

    /**
     * Handles a silent upload request: reads an optional attachment_priority naming a
     * ReportAProblemAttachmentPriority constant and sends a problem report tagged with the
     * payload's log_identifier. A missing key keeps UNSPECIFIED; a value that is null or not a
     * constant name makes valueOf throw, which is logged at critical level and also leaves
     * UNSPECIFIED. The completion callback ignores its result.
     */
    private static void processAutoUpload(Bundle data) {
        // Check if the log attachment priority was sent, and decode it if it was given
        ReportAProblemAttachmentPriority priority = ReportAProblemAttachmentPriority.UNSPECIFIED;
        if(data.containsKey("attachment_priority")) {
            try {
                priority = ReportAProblemAttachmentPriority.valueOf(data.getString("attachment_priority"));
            } catch (Exception exception) {
                WLog.INSTANCE.crit("Failed to decode attachment priority from silent notification!");
            }
        }

        // log_identifier is read with getString and passed through as it is, which is null when
        // the key is absent.
        ReportAProblemService.INSTANCE.sendAsync(null,
                "__REQUESTED_UPLOAD__\\nBrivaDor requested a database from this user",
                Collections.emptyList(),
                priority,
                data.getString("log_identifier"),
                ignored -> Unit.INSTANCE
        );
    }

    /**
     * The submit-time reminder opens SubmitTimeListFragment as a modal on Track Time.
     * defaultTrackTimeTab is set to false as soon as the reminder setting is on, whether or not
     * the payload asks for display.
     */
    private static void processSubmitTimeNotification(Context context, String title, String message, String type, String category, Bundle data) {
        int notificationId = Flags.FLAG_NOTIFICATION_DEFAULT;
        boolean display = Boolean.parseBoolean(data.getString("display", "false"));
        Intent mainIntent = NotificationIntentKt.createNotificationIntent(context, category, type);

        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());
        Intent[] intents = new Intent[]{mainIntent};

        switch (type) {
            case "submit-time-employee":
                if(ReminderService.INSTANCE.isPushReminderEnabled(type, UserService.getLoggedInUserId())) {
                    notificationId = Flags.FLAG_NOTIFICATION_SUBMIT_TIME_EMPLOYEE;
                    Intent submitTimeIntent = NotificationIntentKt.createNotificationIntent(context, category, type);
                    submitTimeIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());
                    PreferenceService.INSTANCE.set("defaultTrackTimeTab", false);
                    submitTimeIntent.putExtra("nextModal", SubmitTimeListFragment.class.getName());
                    intents = new Intent[]{submitTimeIntent};
                } else {
                    WLog.INSTANCE.info("User received a " + type + " reminder but user has disabled this reminder; we will not display this notification.");
                    display = false;
                }
                break;
        }

        if(display) {
            postReminderNotification(context, intents, title, message, notificationId, R.drawable.ic_stat_notify_bell, category, true, false, NotificationCompat.PRIORITY_HIGH, Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500L});
        } else {
            WLog.INSTANCE.info("Not displaying notification. It has been marked as silent");
        }
    }

    /**
     * Parameter order here is category before type, unlike the schedule, submit and reminder
     * handlers; each call site must match its own signature. Admins get defaultTrackTimeTab set to
     * false before posting, every user is sent to Track Time, and the id is always
     * FLAG_NOTIFICATION_OVERTIME with the app icon instead of the bell.
     */
    private static void processOvertimeNotification(Context context, String title, String message, String category, String type, Bundle data){
        int notificationId = Flags.FLAG_NOTIFICATION_OVERTIME;
        boolean display = Boolean.parseBoolean(data.getString("display", "false"));
        Intent mainIntent = NotificationIntentKt.createNotificationIntent(context, category, type);
        if(PermissionService.INSTANCE.isAdmin(UserService.getLoggedInUserId())){
            PreferenceService.INSTANCE.set("defaultTrackTimeTab", false);
        }
        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());
        Intent[] intents = new Intent[]{mainIntent};

        if(display){
            postReminderNotification(context, intents, title, message, notificationId, R.drawable.ic_stat_notify_qb_workforce, category, true, false, NotificationCompat.PRIORITY_HIGH, Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500L});
        } else {
            WLog.INSTANCE.info("Not displaying notification. It has been marked as silent");
        }
    }

    /**
     * Sets defaultTrackTimeTab to false for every approval message, shown or silent, then cancels
     * and re-posts under FLAG_NOTIFICATION_EMPLOYEE_TIME_APPROVED so only the newest approval is
     * visible.
     */
    private static void processEmployeeTimeApprovedNotification(Context context, String title, String message, String category, String type, Bundle data){
        boolean display = Boolean.parseBoolean(data.getString("display", "false"));
        Intent mainIntent = NotificationIntentKt.createNotificationIntent(context, category, type);
        PreferenceService.INSTANCE.set("defaultTrackTimeTab", false);
        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());
        Intent[] intents = new Intent[]{mainIntent};

        if(display){
            cancelNotification(Flags.FLAG_NOTIFICATION_EMPLOYEE_TIME_APPROVED);

            // if true it should auto-cancel tap-to-dismiss notification, otherwise it will not auto-dismiss (i.e allow swipe to cancel)
            postReminderNotification(context, intents, title, message, Flags.FLAG_NOTIFICATION_EMPLOYEE_TIME_APPROVED, R.drawable.ic_stat_notify_bell, category, true, false, NotificationCompat.PRIORITY_HIGH, Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500L});
        } else {
            WLog.INSTANCE.info("Not displaying notification. It has been marked as silent");
        }
    }

    /**
     * Handles a geofence clock-in or clock-out prompt for a draft timesheet. The record is saved
     * first, so it exists even when the system notification is suppressed;
     * processReminderNotification uses such records to drop matching push reminders. The prompt is
     * skipped outside active hours unless the draft already has an end time, then shown as a modal
     * when the app is visible or posted after loiteringDelay seconds otherwise.
     */
    public static void postNotificationForGeofenceEvent(Context context, final String title, final String body, int draftTimesheetId, int loiteringDelay, final boolean isClockinEvent) {
        final Context finalContext = context;
        final Intent mainIntent = new Intent(context, TSMTabBarController.class);
        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());
        Bundle bundle = new Bundle();
        bundle.putInt("draftTimesheetId", draftTimesheetId);
        mainIntent.putExtra("nextModal", GeofenceBottomSheetModal.class.getName());
        mainIntent.putExtra("modalBundle", bundle);
        final Intent[] intents = new Intent[]{mainIntent};

        // Saving a notification to the TSS Database
        BrivaDorNotification tssNotification = new BrivaDorNotification(finalContext);
        tssNotification.setActive(true)
                .setTitle(title)
                .setBody(body)
                .setCategory(isClockinEvent ? "TSMNotificationCategoryGeofenceClockIn" : "TSMNotificationCategoryGeofenceClockOut")
                .setCategoryTable("draft_timesheets")
                .setCategoryTableId(draftTimesheetId)
                .setRead(false)
                .setCTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null))
                .setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));
        try {
            tssNotification.save();
        } catch (BrivaDorNotificationException exception) {
            WLog.INSTANCE.error("Failed to save a notification object", exception);
        }

        // check if the notification needs to be displayed by checking if the geofence event happened within the active hours
        try {
            BrivaDorDraftTimesheet tempDraftTimesheet = new BrivaDorDraftTimesheet(context, draftTimesheetId);
            // Suppression needs both an empty or null end time and a moment outside active hours;
            // a draft with an end time always continues. If the draft cannot be loaded the check
            // is skipped and the prompt still goes ahead.
            if((tempDraftTimesheet.getEndTime() == null || tempDraftTimesheet.getEndTime().isEmpty()) && !GeofenceManager.isInActiveHours(new Date())){
                AnalyticsEngine.Companion.getShared().trackDataEvent("geofence", null, AnalyticsLabel.GEOFENCE_SUPPRESSNOTACTIVEHOURS, null, null, null);
                WLog.INSTANCE.info("Geofence Event not within current active hours. Not sending system notification.");
                return;
            }
        } catch (BrivaDorDraftTimesheetException exception) {
            WLog.INSTANCE.error("Unable to create draft timesheet: " + draftTimesheetId);
        }

        if (BrivaDorMobile.isVisible()) {
            WLog.INSTANCE.info("App is visible presenting geofence modal");
            // When the app is visible, no system notification is posted and the handler field is
            // left unchanged.
            GeofenceManager.presentGeofenceModal();
        } else {
            WLog.INSTANCE.info("App is not visible posting notification in " + loiteringDelay + " Seconds");
            // Example: loiteringDelay 30 posts after 30 * 1000L = 30000 ms; the long
            // multiplication keeps large delays from overflowing int. The Handler uses the main
            // looper, so the post runs on the main thread wherever this method was called from.
            geofenceEventHandler = new Handler(Looper.getMainLooper());
            geofenceEventHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postReminderNotification(finalContext, intents, title, body, Flags.FLAG_NOTIFICATION_GEOFENCE_EVENTS, R.drawable.ic_stat_notify_qb_workforce, isClockinEvent ? "TSMNotificationCategoryGeofenceClockIn" : "TSMNotificationCategoryGeofenceClockOut", true, false, NotificationCompat.PRIORITY_HIGH, Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500L});
                    geofenceEventHandler = null;
                    WLog.INSTANCE.info("Posted Geofence system notification");
                }
            }, loiteringDelay * 1000L);
        }
    }

    /**
     * Marks every stored geofence clock-out record returned by getNotifications as action-disabled
     * and read with a fresh modification time, logging and moving on past any record that fails to
     * save. It then rewrites the shown geofence notification, if any, so tapping it just opens the
     * main screen.
     */
    public static void disableNotificationForATTGeofenceLeft(Context context) {
        for (BrivaDorNotification activeNotification: BrivaDorNotification.getNotifications("TSMNotificationCategoryGeofenceClockOut", true,true)) {
            try {
                activeNotification.setActionEnabled(false);
                activeNotification.setRead(true);
                activeNotification.setMTime(new Date());
                activeNotification.save();
                WLog.INSTANCE.info("Set the att geofence left notification action to disabled successfully.\n" + activeNotification);
            } catch(Exception exception) {
                WLog.INSTANCE.error("Failed to disable the att geofence left notification action.\n" + exception.getLocalizedMessage());
            }
        }
        // Uses the same id as every geofence post, so it rewrites whichever geofence notification
        // is currently shown.
        NotificationHelper.disableNotificationIntentAndSetMainLaunch(context, Flags.FLAG_NOTIFICATION_GEOFENCE_EVENTS, R.drawable.ic_stat_notify_qb_workforce, true);
    }

    /**
     * Tap opens Track Time with the att_notifications category and att_cancel_clockout type as
     * extras; saving and posting are shared with postNotificationForGeofence.
     */
    public static void postNotificationForATTGeofenceLeft(final Context context, final String title, final String body) {
        Intent mainIntent = new Intent(context, TSMTabBarController.class);
        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());
        mainIntent.putExtra(NOTIFICATION_CATEGORY, "att_notifications");
        mainIntent.putExtra(NOTIFICATION_TYPE, "att_cancel_clockout");
        postNotificationForGeofence(context, title, body, mainIntent);
    }

    public static void postNotificationForATTClockOutComplete(final Context context, final String title, final String body, final int clockedOutTimesheetId) {
        Bundle bundle = new Bundle();
        // The timesheet id is handed to the read-only timesheet modal as a string, so 88 becomes
        // "88".
        bundle.putString("timesheetId", String.valueOf(clockedOutTimesheetId));
        Intent mainIntent = new Intent(context, TSMTabBarController.class);
        mainIntent.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());
        mainIntent.putExtra("nextModal", ReadOnlyTimesheetFragment.class.getName());
        mainIntent.putExtra("modalBundle", bundle);
        mainIntent.putExtra(NOTIFICATION_CATEGORY, "att_notifications");
        mainIntent.putExtra(NOTIFICATION_TYPE, "att_clockout_complete");
        postNotificationForGeofence(context, title, body, mainIntent);
    }

    /**
     * Saves a clock-out geofence record with no linked row, then posts at maximum priority under
     * FLAG_NOTIFICATION_GEOFENCE_EVENTS, replacing any geofence prompt that is showing. Save
     * failures are logged and the notification is still posted. Because the record uses the
     * clock-out category, it also counts as an active geofence clock-out for
     * processReminderNotification.
     */
    private static void postNotificationForGeofence(final Context context, final String title, final String body, final Intent mainIntent) {
        final Intent[] intents = new Intent[]{mainIntent};

        // Saving a notification to the TSS Database
        BrivaDorNotification tssNotification = new BrivaDorNotification(context);
        tssNotification.setActive(true)
                .setTitle(title)
                .setBody(body)
                .setCategory("TSMNotificationCategoryGeofenceClockOut")
                .setCategoryTable("timesheets")
                .setCategoryTableId(-1)
                .setRead(false)
                .setCTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null))
                .setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));
        try {
            tssNotification.save();
        } catch (BrivaDorNotificationException exception) {
            WLog.INSTANCE.error("Failed to save the auto clockout notification object", exception);
        }

        NotificationHelper.postReminderNotification(context, intents, title, body, Flags.FLAG_NOTIFICATION_GEOFENCE_EVENTS, R.drawable.ic_stat_notify_qb_workforce, "TSMNotificationCategoryGeofenceClockOut", true, false, NotificationCompat.PRIORITY_MAX, Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500L});
    }

    /**
     * Saves a mock-location record, then posts a high-priority notice whose tap opens the main
     * screen; cancelPrevious true makes each detection alert again rather than updating silently.
     */
    public static void postMockLocationNotification(Context context){
        Intent mainIntent = new Intent(context, TSMTabBarController.class);
        String title = context.getString(R.string.local_notification_mock_location_category_name);
        String message = context.getString(R.string.local_notification_mock_location_message);

        BrivaDorNotification brivadorNotification = new BrivaDorNotification(context);
        brivadorNotification.setActive(true)
                .setTitle(title)
                .setBody(message)
                .setCategory("TSMNotificationMockLocation")
                .setCategoryTable("")
                .setCategoryTableId(-1)
                .setRead(false)
                .setCTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null))
                .setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));

        try {
            brivadorNotification.save();
        } catch (BrivaDorNotificationException exception) {
            WLog.INSTANCE.error("Failed to save a notification object", exception);
        }


        postNotification(
                context,
                new Intent[]{mainIntent},
                title,
                message,
                Flags.FLAG_NOTIFICATION_MOCK_LOCATION,
                R.drawable.ic_stat_notify_bell,
                "TSMNotificationMockLocation", true, false, NotificationCompat.PRIORITY_HIGH,
                Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500L}, null, true);
    }

    /**
     * Reads event_id from the payload's schedule JSON, maps it to a local id and asks whether the
     * logged-in user is clocked into that event for its job code. Malformed JSON, a missing
     * event_id or an event that cannot be loaded all give false.
     */
    private static Boolean isClockedIntoScheduleEvent(Context context, Bundle data) {
        BrivaDorDataHelper brivadorDataHelper = new BrivaDorDataHelper(context);
        try {
            String scheduleJsonStr = data.getString("schedule", "");
            JSONObject scheduleJson = new JSONObject(scheduleJsonStr);
            Integer tsEventId = scheduleJson.getInt("event_id");
            Integer localEventId = brivadorDataHelper.getLocalIdFromTsId("schedule_events", tsEventId);
            try {
                BrivaDorScheduleEvent scheduleEvent = new BrivaDorScheduleEvent(context, localEventId);
                return scheduleEvent.isUserClockedIntoThisEvent(UserService.getLoggedInUserId(), scheduleEvent.getJobcodeId());
            } catch (BrivaDorScheduleEventException exception) {
                WLog.INSTANCE.error("Scheduling Event not found for id:<" + localEventId + "> - stackTrace: \n" + Log.getStackTraceString(exception));
            }
        } catch (JSONException exception) {
            WLog.INSTANCE.error("NotificationHelper - processScheduleNotification - Exception raised while checking if user is clocked into the schedule event id. Returning false.", exception);
        }

        return false;
    }

    /**
     * Compares the system notification setting with the value last stored in Prefs and, only when
     * they differ, stores the new value and reports it through both analytics calls. Calls with no
     * change do nothing, so calling it often reports each change once.
     */
    public static void checkForNotificationPermissionChange(Context context) {
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (Prefs.INSTANCE.getNotificationsEnabled() != enabled) {
            Prefs.INSTANCE.setNotificationsEnabled(enabled);
            String enabledString = enabled ? "true" : "false";
            AnalyticsEngine.Companion.getShared().trackDataEvent("notifications", null, AnalyticsLabel.NOTIFICATIONSYSTEMSETTINGCHANGED, "enabled", enabledString, null);
            NotificationFtuKt.sendNotificationsEnabledEvent(enabled);
        }
    }
}
