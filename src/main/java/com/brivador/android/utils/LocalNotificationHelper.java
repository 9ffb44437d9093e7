/*
 * Turns server push payloads and local app events into Android status-bar notifications.
 * postNotificationForGCM checks that a user is signed in and that the payload's user_id matches
 * the logged-in user. It then routes on the payload's category to a process method that checks the
 * type, the user's reminder settings and the local clock or break state before it posts,
 * suppresses or cancels a notification. The other public methods build fixed notifications for
 * local events such as force clock-out results, a sync-up failure and location requirements. Three
 * private builders do the posting with a shared look and differ in their action buttons and in how
 * they build the tap intent; each uses the notification id as the PendingIntent request code. The
 * class keeps no state between calls beyond its log tag and accent color string, so all lasting
 * state lives in the notification manager, shared preferences and the local data helper.
 */
package com.brivador.android.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.brivador.android.TSMTabBarController;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.NotificationManagerActivity;
import com.brivador.android.hammerhead.NotificationSettingsActivity;
import com.brivador.android.hammerhead.ProfileActivity;
import com.brivador.android.hammerhead.R;
import com.brivador.android.hammerhead.ReportAProblemActivity;
import com.brivador.android.hammerhead.SettingsActivity;
import com.brivador.android.mainFragments.SubmitTimeListFragment;
import com.brivador.android.objects.BrivaDorReminder;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.receivers.NotificationBroadcastReceiver;
import com.brivador.android.receivers.ReminderBroadcastReceiver;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper; callers never instantiate it. Notification ids are fixed per purpose (for
 * example 401 for the on-the-clock and break status, 402 for force clock-out, 405 and 406 for
 * clock-in and clock-out reminders, 414 for break-is-ending), so posting the same id again
 * replaces the earlier notification rather than adding a second one.
 */
public class LocalNotificationHelper {

    /**
     * Tag passed to every TLog call in this class so its log lines can be filtered together.
     */
    private static String LOG_TAG = "com.brivador.android.utils.LocalNotificationHelper";

    /**
     * Color string in #AARRGGBB form, parsed by Color.parseColor only on Lollipop and later; older
     * devices get Color.WHITE instead.
     */
    private static final String NotificationAccentColor = "#FFDF1F26";

    /**
     * Called from GCM to process the payload and determine how to display the notification.
     */
    public static void postNotificationForGCM(Context context, String title, String message, Bundle extras) {
        // Both start empty and are overwritten from the extras after the user checks pass, so the
        // early returns never read them.
        String category = "";
        String type = "";

        // A fresh data helper per call; it answers the sign-in check and maps the logged-in user's
        // local id to the server id.
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);

        // Payloads that arrive while nobody is signed in are logged with their full extras and
        // dropped without any notification.
        if (!dataHelper.isUserSignedIn()) {
            TLog.info(
                    LOG_TAG, "User not currently signed in, skipping processing of notification payload: " +
                            extras);
            return;
        }

        // Determine the logged in user's id
        Integer currentUserBrivadorId = dataHelper.getTsIdFromLocalId("users",
                BrivaDorUser.getLoggedInUserId());

        // Determine the id of the intended recipient of this push notification
        int notificationUserBrivaDorId = Integer.valueOf(extras.getString("user_id", "0"));

        // If the payload is for a different user than the current one, abort
        if (currentUserBrivadorId != notificationUserBrivaDorId) {
            // The Integer on the left is unboxed for this comparison. Example: logged-in server id
            // 57 and payload user_id "57" continue; payload "12" logs both ids and returns.
            TLog.info(LOG_TAG,
                    "Aborting processing of notification intended for user (id: " + notificationUserBrivaDorId + ")," +
                            " because they are not currently logged in (logged in user id: " + currentUserBrivadorId + ").");
            return;
        }

        // Bundle.getString with a default returns "" when the key is missing, so the switch below
        // always gets a non-null string and an unknown or absent category reaches the default
        // branch.
        category = extras.getString("category", "");
        type = extras.getString("type", "");
        TLog.info(LOG_TAG, "Begin processing remote notification - category: " + category +
                " - type: " + type + " - date: " + extras);

        // A string switch compares with equals, so category names must match exactly, including
        // case.
        switch (category) {
            case("TSMNotificationReminderCategory"):
                processReminderNotification(context, title, message, type, extras);
                break;
            case("TSMNotificationScheduleCategory"):
                processScheduleNotification(context, title, message, type, extras);
                break;
            case("TSMNotificationScheduleManagerCategory"):
                processScheduleManagerNotification(context, title, message, type, extras);
                break;
            case("TSMNotificationSchedulePublishedCategory"):
                processSchedulePublishedNotification(context, title, message, type, extras);
                break;
            case("TSMNotificationUploadData"):
                // The upload category shows nothing to the user; title, message, type and extras
                // are not passed on.
                processAutoUpload(context);
                break;
            case("TSMNotificationSubmitTimeEmployeeCategory"):
                processSubmitTimeNotification(context, title, message, type, extras);
                break;
            default:
                // We do not know the payload type. Default to displaying a generic notification
                Intent listTimecardsIntent = new Intent(context, TSMTabBarController.class);
                // Unknown categories still reach the user: the payload's title and message are
                // posted under the generic id 400, with the whole extras bundle copied onto the
                // tap intent and the notification.
                postNotification(context,
                        new Intent[]{listTimecardsIntent},
                        title,
                        message,
                        400,
                        R.drawable.ic_stat_notify_bell,
                        "CATEGORY_RECOMMENDATION",
                        true,
                        false,
                        NotificationCompat.PRIORITY_HIGH,
                        Settings.System.DEFAULT_NOTIFICATION_URI,
                        new long[]{0, 500},
                        extras);
                break;
        }
    }

    /**
     * Builds a notification whose tap opens the main tab controller with navigateToTabClass 2 and
     * whose single action goes to the device location settings by way of
     * NotificationManagerActivity. Id 402 is used as the notification id and as every request code
     * here.
     */
    public static void postNotificationForForceClockOutSuccess(Context context) {

        // Create pending intent for dismiss action
        Intent dismissIntent = new Intent(context, ReminderBroadcastReceiver.class);
        // The dismiss extras carry the same id 402 used for the notification.
        dismissIntent.putExtra("dismissNotification", true);
        dismissIntent.putExtra("notificationId", 402);
        PendingIntent.getBroadcast(context, 402, dismissIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Create pending intent for location settings screen (to be used later on)
        Intent locationsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Location settings is a separate system activity, so it is started in a new task with
        // CLEAR_TOP set.
        locationsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList<Intent> intentsToStart = new ArrayList<>();
        intentsToStart.add(locationsIntent);
        // Rather than the settings screen being opened directly, the action targets
        // NotificationManagerActivity and hands it the dismiss flag, the notification id and the
        // list of intents in the intentsToStart extra.
        Intent notificationManagerIntent = new Intent(context, NotificationManagerActivity.class);
        notificationManagerIntent.putExtra("dismissNotification", true);
        notificationManagerIntent.putExtra("notificationId", 402);
        notificationManagerIntent.putParcelableArrayListExtra("intentsToStart", intentsToStart);
        PendingIntent piLocation = PendingIntent.getActivity(context, 402, notificationManagerIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Create the main intent launched on normal tap
        Intent layoutIntent = new Intent(context, TSMTabBarController.class);
        layoutIntent.putExtra("navigateToTabClass", 2);


        // Only the first action slot is filled; a null second action is skipped by
        // postNotificationWithActions.
        postNotificationWithActions(context,
            layoutIntent,
            context.getString(R.string.local_notification_force_clock_out_success_title),
            context.getString(R.string.local_notification_force_clock_out_success_message),
            402,
            R.drawable.ic_stat_notify_alert,
            "CATEGORY_ERROR",
            true,
            false,
            NotificationCompat.PRIORITY_MAX,
            Settings.System.DEFAULT_NOTIFICATION_URI,
            new long[]{0, 500},
            null,
            new NotificationCompat.Action(
                R.drawable.ic_pin_dark,
                context.getResources().getString(R.string.activity_notification_settings_location_screen_string),
                piLocation
            ),
            null
        );

    }

    /**
     * Same layout and id as the success notification, so a failure replaces any success
     * notification still showing. It carries two buttons, dismiss then location settings.
     */
    public static void postNotificationForForceClockOutFailure(Context context) {

        // Create pending intent for dismiss action (to be used later on)
        Intent dismissIntent = new Intent(context, ReminderBroadcastReceiver.class);
        dismissIntent.putExtra("dismissNotification", true);
        dismissIntent.putExtra("notificationId", 402);
        // The broadcast to ReminderBroadcastReceiver carries dismissNotification and
        // notificationId 402 for the receiver to act on. Because this is a broadcast, its request
        // code does not collide with the activity PendingIntent that also uses 402.
        PendingIntent piDismiss = PendingIntent.getBroadcast(context, 402, dismissIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Create pending intent for location settings screen (to be used later on)
        Intent locationsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        locationsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList<Intent> intentsToStart = new ArrayList<>();
        intentsToStart.add(locationsIntent);
        Intent notificationManagerIntent = new Intent(context, NotificationManagerActivity.class);
        notificationManagerIntent.putExtra("dismissNotification", true);
        notificationManagerIntent.putExtra("notificationId", 402);
        notificationManagerIntent.putParcelableArrayListExtra("intentsToStart", intentsToStart);
        PendingIntent piLocation = PendingIntent.getActivity(context, 402, notificationManagerIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Create the main intent launched on normal tap
        Intent layoutIntent = new Intent(context, TSMTabBarController.class);
        layoutIntent.putExtra("navigateToTabClass", 2);


        // Actions appear in the order given: dismiss first, then the location settings button.
        postNotificationWithActions(context,
            layoutIntent,
            context.getString(R.string.local_notification_force_clock_out_failure_title),
            context.getString(R.string.local_notification_force_clock_out_failure_message),
                402,
                R.drawable.ic_stat_notify_alert,
                "CATEGORY_ERROR",
                true,
                false,
                NotificationCompat.PRIORITY_MAX,
                Settings.System.DEFAULT_NOTIFICATION_URI,
                new long[]{0, 500},
                null,
                new NotificationCompat.Action(
                    R.drawable.ic_stat_dismiss,
                    context.getResources().getString(R.string.activity_notification_settings_dismiss_string),
                    piDismiss
                ),
                new NotificationCompat.Action(
                    R.drawable.ic_pin_dark,
                    context.getResources().getString(R.string.activity_notification_settings_location_screen_string),
                    piLocation
                )
        );

    }

    /**
     * Tapping opens ReportAProblemActivity alone, with no back stack and no extras; id 404 keeps
     * it separate from the other error notifications.
     */
    public static void postNotificationForSyncUpFailure(Context context) {

        // postNotification cancels any existing 404 notification before posting this one.
        postNotification(
            context,
            new Intent[]{
                new Intent(context, ReportAProblemActivity.class)
            },
            context.getString(R.string.local_notification_sync_up_failure_title),
            context.getString(R.string.local_notification_sync_up_failure_message),
            404,
            R.drawable.ic_stat_notify_alert,
            "CATEGORY_ERROR",
            true,
            false,
            NotificationCompat.PRIORITY_HIGH,
            Settings.System.DEFAULT_NOTIFICATION_URI,
            new long[]{0, 500},
            null
        );
    }

    /**
     * Tapping opens the tab controller with navigateToTabClass 4 under id 412.
     */
    public static void postNotificationForFirstViewableScheduleEvent(Context context) {

        // Create the click action
        Intent onClickIntent = new Intent(context, TSMTabBarController.class);
        onClickIntent.putExtra("navigateToTabClass", 4);

        // Create notification
        postNotification(
                context,
                new Intent[]{onClickIntent},
                context.getString(R.string.local_notification_first_viewable_schedule_title),
                context.getString(R.string.local_notification_first_viewable_schedule_message),
                412,
                R.drawable.ic_stat_notify_bell,
                "CATEGORY_RECOMMENDATION",
                true,
                false,
                NotificationCompat.PRIORITY_HIGH,
                Settings.System.DEFAULT_NOTIFICATION_URI,
                new long[]{0, 500},
                null
        );

    }

    /**
     * The message and the action depend on what is missing. App permission is checked first, so
     * when both are false only the app-details settings screen is offered. Example: appPermission
     * true and devicePermission false adds the location-source settings intent, uses the long
     * message and shows the action. Both true leave the list empty, choose the short message and
     * pass a null action, so no button is shown.
     */
    public static void postNotificationForRequiredLocationsOn(Context context, boolean appPermission, boolean devicePermission) {

        // Default behavior is setup in actual notification in this method

        // Create the main intent launched on normal tap
        Intent layoutIntent = new Intent(context, TSMTabBarController.class);
        layoutIntent.putExtra("navigateToTabClass", 2);

        // Create pending intent for required locations turned on (to be used later on)
        ArrayList<Intent> androidDeviceSettingIntents = new ArrayList<>();
        if (!appPermission) {
            // Create Intent that will navigate user to the app settings screen (for the user to enable location permission)
            Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI built from this app's package name makes the app-details screen
            // open on this app's own entry.
            appSettingsIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            appSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            androidDeviceSettingIntents.add(appSettingsIntent);
        } else if (!devicePermission) {
            // Create Intent that will take them to the device's location settings screen (for the user to enable location services)
            Intent locationsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            locationsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            androidDeviceSettingIntents.add(locationsIntent);
        }
        // The PendingIntent is built even when the list is empty. It is only attached when the
        // list has entries.
        Intent notificationManagerIntent = new Intent(context, NotificationManagerActivity.class);
        notificationManagerIntent.putExtra("dismissNotification", true);
        notificationManagerIntent.putExtra("notificationId", 415);
        notificationManagerIntent.putParcelableArrayListExtra("intentsToStart", androidDeviceSettingIntents);
        // Request code 415 matches the notification id, so FLAG_UPDATE_CURRENT replaces the extras
        // of an earlier matching PendingIntent with the new intent list.
        PendingIntent piLocation = PendingIntent.getActivity(context, 415, notificationManagerIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Create and post the notification
        postNotificationWithActions(context,
            layoutIntent,
            context.getString(R.string.local_notification_required_locations_on_title),
            androidDeviceSettingIntents.size() > 0 ?
                    context.getString(R.string.local_notification_required_locations_on_message_long) :
                    context.getString(R.string.local_notification_required_locations_on_message_short),
                415,
                R.drawable.ic_stat_notify_bell,
                "CATEGORY_STATUS",
                true,
                false,
                NotificationCompat.PRIORITY_HIGH,
                Settings.System.DEFAULT_NOTIFICATION_URI,
                new long[]{0, 500},
                null,
                androidDeviceSettingIntents.size() > 0 ?
                        new NotificationCompat.Action(
                            R.drawable.ic_pin_dark,
                            context.getResources().getString(R.string.activity_notification_settings_location_screen_string),
                            piLocation
                        ) :
                        null,
                null
        );

    }

    /**
     * The tap opens the tab controller at navigateToTabClass 2, while the settings button
     * recreates a three-screen back stack through the profile and settings activities.
     */
    public static void postNotificationForRequiredLocationsOpt(Context context) {

        // Default behavior is to launch Timecards view (setup in normal onClick intent())
        Intent timeCardsIntent = new Intent(context, TSMTabBarController.class);
        timeCardsIntent.putExtra("navigateToTabClass", 2);

        // Create pending intent for settings (to be used later on)
        Intent layoutIntent = new Intent(context, TSMTabBarController.class);
        Intent profileIntent = new Intent(context, ProfileActivity.class);
        Intent settingsIntent = new Intent(context, SettingsActivity.class);
        // getActivities starts all three activities with the last one, SettingsActivity, on top,
        // so pressing back from it steps through ProfileActivity and then the tab controller.
        PendingIntent piSettings = PendingIntent.getActivities(context, 416, new Intent[]{layoutIntent, profileIntent, settingsIntent},
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Create and post the notification
        postNotificationWithActions(
                context,
                timeCardsIntent,
                context.getString(R.string.local_notification_required_locations_opt_title),
                context.getString(R.string.local_notification_required_locations_opt_message),
                416,
                R.drawable.ic_stat_notify_bell,
                "CATEGORY_STATUS",
                true,
                false,
                NotificationCompat.PRIORITY_HIGH,
                Settings.System.DEFAULT_NOTIFICATION_URI,
                new long[]{0, 500},
                null,
                new NotificationCompat.Action(
                    R.drawable.navigation_settings_icon,
                    context.getResources().getString(R.string.activity_notification_settings_reminder_settings),
                    piSettings
                ),
                null
        );

    }

    /**
     * A plain status notification under id 417 with no action buttons; it goes through
     * postNotification, so any existing 417 notification is cancelled first.
     */
    public static void postNotificationForRequiredLocationsOff(Context context) {

        // Default behavior is to launch Timecards view (setup in normal onClick intent())
        Intent timeCardsIntent = new Intent(context, TSMTabBarController.class);
        timeCardsIntent.putExtra("navigateToTabClass", 2);

        // Create and post the notification
        postNotification(
                context,
                new Intent[]{timeCardsIntent},
                context.getString(R.string.local_notification_required_locations_off_title),
                context.getString(R.string.local_notification_required_locations_off_message),
                417,
                R.drawable.ic_stat_notify_bell,
                "CATEGORY_STATUS",
                true,
                false,
                NotificationCompat.PRIORITY_HIGH,
                Settings.System.DEFAULT_NOTIFICATION_URI,
                new long[]{0, 500},
                null
        );

    }

    /**
     * Keeps the ongoing status notification under id 401 in step with the preference and the clock
     * state. Preference on and on the clock posts it and returns early. Preference on and off the
     * clock falls through to the cancel at the end. Preference off also cancels the alarm held by
     * NotificationBroadcastReceiver and then cancels 401.
     */
    public static void updateOnTheClockStateNotification(Context context, boolean OnTheClockState, String taskTotalActionBarString) {

        // Get shared preferences and notification manager
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create click action (to be used later on)
        Intent layoutIntent = new Intent(context, TSMTabBarController.class);
        layoutIntent.putExtra("navigateToTabClass", 2);

        // A missing preference counts as visible, because the default passed here is true.
        if (prefs.getBoolean("notifications_on_the_clock_visible", true)) {
            if (OnTheClockState) {
                // Create notification content
                postNotification(
                    context,
                    new Intent[]{layoutIntent},
                    context.getString(R.string.local_notification_on_the_clock_title) + " " + taskTotalActionBarString,
                    context.getString(R.string.local_notification_on_the_clock_message),
                    401,
                    R.drawable.ic_stat_notify_brivador,
                    "CATEGORY_SERVICE",
                    false,
                    true,
                    NotificationCompat.PRIORITY_DEFAULT,
                    null,
                    null,
                    null
                );
                // Returning here skips the cancel below, which would otherwise remove the
                // notification just posted.
                return;
            }
        } else {
            // Cancel automatic alarm
            NotificationBroadcastReceiver alarm = new NotificationBroadcastReceiver();
            alarm.cancelAlarm(context);
        }

        // Remove a notification
        notificationManager.cancel(401);

    }

    /**
     * Shares id 401 with the on-the-clock notification, so a break notification replaces the clock
     * notification and the reverse also holds. Unlike updateOnTheClockStateNotification, it posts
     * whenever the preference is on and cancels only when the preference is off.
     */
    public static void updateOnBreakNotification(Context context, String breakName) {

        // Get shared preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Create click action (to be used later on)
        // Need to advance directly to timecard view
        Intent timeCardIntent = new Intent().setClass(context, com.brivador.android.TSMTabBarController.class);
        timeCardIntent.putExtra("navigateToTabClass", 2);

        if (prefs.getBoolean("notifications_on_the_clock_visible", true)) {
            // Create notification content
            postNotification(
                context,
                new Intent[]{timeCardIntent},
                context.getString(R.string.local_notification_break_title),
                breakName + " " + context.getString(R.string.local_notification_break_message),
                401,
                R.drawable.ic_stat_notify_brivador,
                "CATEGORY_SERVICE",
                false,
                true,
                NotificationCompat.PRIORITY_DEFAULT,
                null,
                null,
                null
            );
        } else {
            // Cancel automatic alarm
            NotificationBroadcastReceiver alarm = new NotificationBroadcastReceiver();
            // With the status notifications turned off, the alarm is cancelled and any 401
            // notification is removed.
            alarm.cancelAlarm(context);

            // remove a notification
            NotificationManager notificationManager;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(401);
        }
    }

    /**
    * Helper method that posts a notification launching the given intents.
    * Logs an error and posts nothing if no intents are given.
    */
    private static void postNotification(Context context,
                                         Intent[] intentsToStart,
                                         String title,
                                         String message,
                                         int notificationId,
                                         int icon,
                                         String category,
                                         boolean autoCancel,
                                         boolean ongoing,
                                         int priority,
                                         Uri soundUri,
                                         long[] vibrate,
                                         Bundle extras)
    {

        // Cancel notification if it exists
        cancelNotification(notificationId);

        // Require certain parameters be non-null
        if (null == intentsToStart) {
            // postNotification has already cancelled the old notification with this id, so a null
            // array removes it and posts nothing.
            TLog.error(LOG_TAG, "postNotification - No intents were given to start.");
            return;
        }

        // If extras are available, add them to the first intent
        if (extras != null) {
            // Extras go only onto the first intent, so when extras are given the array must hold
            // at least one element. In postNotificationForGCM the first intent is the tab
            // controller.
            intentsToStart[0].putExtras(extras);
        }

        // With several intents, the first forms the bottom of the new back stack and the last is
        // the activity shown. FLAG_UPDATE_CURRENT refreshes the extras of an existing matching
        // PendingIntent with the same request code.
        PendingIntent resultPending = PendingIntent.getActivities(context, notificationId, intentsToStart, PendingIntent.FLAG_UPDATE_CURRENT);

        // The small icon and the accent color depend on the API level of the running device; every
        // other field comes from the arguments unchanged.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        // Prior to Kitkat, Api 19, just show transparent square to avoid ovals
                        .setSmallIcon((android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) ? R.drawable.brivador_launcher_icon : icon)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .setAutoCancel(autoCancel)
                        .setOngoing(ongoing)
                        .setPriority(priority)
                        .setColor((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
                                        ? Color.parseColor(NotificationAccentColor)
                                        : Color.WHITE)
                        .setCategory(category);
        // A null sound or vibration leaves the builder's default in place, which the on-the-clock
        // and break notifications rely on to stay quiet.
        if (soundUri != null) {
            mBuilder.setSound(soundUri);
        }
        if (vibrate != null) {
            mBuilder.setVibrate(vibrate);
        }
        // The same extras bundle goes onto the notification as well as onto the first tap intent.
        if (extras != null) {
            mBuilder.setExtras(extras);
        }
        mBuilder.setContentIntent(resultPending);

        NotificationManager notificationManager;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // notify replaces any notification already posted with this id by this app.
        notificationManager.notify(notificationId, mBuilder.build());

    }

    /**
     * Helper method that posts a notification launching the given intent,
     * with up to two action buttons.
     */
    private static void postNotificationWithActions(Context context,
                Intent intent,
                String title,
                String message,
                int brivadorNotificationFlag,
                int icon,
                String category,
                boolean autoCancel,
                boolean ongoing,
                int priority,
                Uri soundUri,
                long[] vibrate,
                Bundle extras,
                NotificationCompat.Action action1,
                NotificationCompat.Action action2)
    {

        // If extras are available, add them to the intent
        if (extras != null) {
            // With no extras, the intent's existing extras, such as navigateToTabClass, stay as
            // they are.
            intent.putExtras(extras);
        }

        // Builds the same base look as postNotification; unlike postNotification, it does not
        // cancel an existing notification with this id first, so notify simply replaces it.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        // Prior to Kitkat, Api 19, just show transparent square to avoid ovals
                        .setSmallIcon((android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) ? R.drawable.brivador_launcher_icon : icon)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .setAutoCancel(autoCancel)
                        .setOngoing(ongoing)
                        .setPriority(priority)
                        .setColor((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                ? Color.parseColor(NotificationAccentColor)
                                : Color.WHITE)
                        .setCategory(category)
                        .setExtras(extras);
        // Action buttons are added only on Jelly Bean and later. On older devices the actions
        // passed in are silently dropped and only the tap intent works.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            if (action1 != null) {
                mBuilder.addAction(action1);
            }
            if (action2 != null) {
                mBuilder.addAction(action2);
            }
        }

        // Clear the activity stack above the target when launched from the notification
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        // The flags set just above must already be in place here, because the PendingIntent
        // captures the intent as it stands at this point. brivadorNotificationFlag serves as both
        // request code and notification id.
        PendingIntent resultPending = PendingIntent.getActivity(context, brivadorNotificationFlag, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Sound and vibration are applied only when given; every caller in this class passes both.
        if (soundUri != null) {
            mBuilder.setSound(soundUri);
        }
        if (vibrate != null) {
            mBuilder.setVibrate(vibrate);
        }
        // The tap intent carries CLEAR_TOP, SINGLE_TOP and NEW_TASK. setFlags replaces any flags
        // the caller set earlier rather than adding to them.
        mBuilder.setContentIntent(resultPending);

        NotificationManager notificationManager;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The request-code parameter doubles as the notification id, so one value ties the tap
        // PendingIntent to the notification it belongs to.
        notificationManager.notify(brivadorNotificationFlag, mBuilder.build());

    }


    /**
     * Posts a server reminder with two fixed buttons, dismiss and reminder settings, on Jelly Bean
     * and later. It takes no extras, so payload data reaches the tap intent only if the caller put
     * it there, and it does not cancel an existing notification itself; the process methods do
     * that where they need to.
     */
    private static void postReminderNotification(Context context,
                                         Intent[] intentsToStart,
                                         String title,
                                         String message,
                                         int notificationId,
                                         int icon,
                                         String category,
                                         boolean autoCancel,
                                         boolean ongoing,
                                         int priority,
                                         Uri soundUri,
                                         long[] vibrate)
    {

        // Require certain parameters be non-null
        if (null == intentsToStart) {
            // A null intent array logs and posts nothing.
            TLog.error(LOG_TAG, "postReminderNotification - No intents were given to start.");
            return;
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        // Prior to Kitkat, Api 19, just show transparent square to avoid ovals
                        .setSmallIcon((android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) ? R.drawable.brivador_launcher_icon : icon)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .setAutoCancel(autoCancel)
                        .setOngoing(ongoing)
                        .setPriority(priority)
                        .setColor((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                                        Color.parseColor(NotificationAccentColor) :
                                        Color.WHITE)
                        .setCategory(category);
        // Both buttons exist only on Jelly Bean and later; older devices show the reminder with
        // its tap intent alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Create pending intent for dismiss action
            Intent dismissIntent = new Intent(context, ReminderBroadcastReceiver.class);
            dismissIntent.putExtra("dismissNotification", true);
            dismissIntent.putExtra("notificationId", notificationId);
            // The dismiss broadcast carries the reminder's own id, so the receiver gets the same
            // id that notify uses below.
            PendingIntent piDismiss = PendingIntent.getBroadcast(context, notificationId, dismissIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Create pending intent for settings
            Intent timeCardsIntent = new Intent(context, TSMTabBarController.class);
            Intent profileIntent = new Intent(context, ProfileActivity.class);
            Intent settingsIntent = new Intent(context, SettingsActivity.class);
            // The load_from_left extra is set only on the settings screen in this stack.
            settingsIntent.putExtra("load_from_left", true);
            Intent notificationSettingsIntent = new Intent(context, NotificationSettingsActivity.class);
            notificationSettingsIntent.putExtra("notificationId", notificationId);
            // Rebuilds a four-screen back stack ending on NotificationSettingsActivity, which
            // receives the reminder's id. Example: a clock-out reminder, id 406, opens
            // notification settings with notificationId 406 and a back path through settings,
            // profile and the tab controller.
            PendingIntent piSettings = PendingIntent.getActivities(context, notificationId,
                    new Intent[]{timeCardsIntent, profileIntent, settingsIntent, notificationSettingsIntent},
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Build body style and action buttons
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .addAction(R.drawable.ic_stat_dismiss,
                            context.getResources().getString(R.string.activity_notification_settings_dismiss_string),
                            piDismiss)
                    .addAction(R.drawable.navigation_settings_icon,
                            context.getResources().getString(R.string.activity_notification_settings_reminder_settings),
                            piSettings);
        }
        // The content intent is created after the action intents and uses the same request code as
        // piSettings.
        PendingIntent resultPending = PendingIntent.getActivities(context, notificationId, intentsToStart, PendingIntent.FLAG_UPDATE_CURRENT);
        if (soundUri != null) {
            mBuilder.setSound(soundUri);
        }
        if (vibrate != null) {
            mBuilder.setVibrate(vibrate);
        }
        mBuilder.setContentIntent(resultPending);

        NotificationManager notificationManager;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted under the caller's id, so a new reminder of the same type replaces an older one
        // still in the tray.
        notificationManager.notify(notificationId, mBuilder.build());

    }

    /**
     * Uses the application context from BrivaDorMobile instead of a caller's context, so callers
     * need no context of their own. It cancels only this app's untagged notification with the
     * given id, and an id that is not showing is simply ignored.
     */
    public static void cancelNotification(int notificationId) {

        NotificationManager notificationManager;
        notificationManager = (NotificationManager) BrivaDorMobile.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);

    }

    /**
     * Handles clock-in, clock-out, break-is-ending and break-end. Each type is checked against the
     * user's live clock or break state and the per-type push setting before anything is shown.
     * break-end never shows anything and only clears a break-is-ending reminder.
     */
    private static void processReminderNotification(Context context, String title, String message, String type, Bundle extras) {

        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
        // Boolean.valueOf on a string is true only for "true" in any letter case; a missing key
        // gives "false". Example: "TRUE" shows the reminder, while "yes" or "1" make it silent.
        Boolean shouldDisplayNotification = Boolean.valueOf(extras.getString("display", "false"));

        // Create click action (to be used later on)
        Intent layoutIntent = new Intent(context, TSMTabBarController.class);
        layoutIntent.putExtra("navigateToTabClass", 2);

        // Defaults for a type that no case handles: the plain tab intent and the generic id 400.
        // An unknown type with display "true" is still posted as a reminder under 400.
        Intent[] intent = new Intent[]{layoutIntent};
        Integer notificationType = 400;
        switch (type) {
            case "clock-in":
                // Ensure the user is NOT currently clocked in. If they are already clocked in,
                // suppress this notification
                if (dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId())) {
                    TLog.info(LOG_TAG,
                            "User received a clock-in reminder while they are already on the clock; we will" +
                                    " not display this notification.");
                    shouldDisplayNotification = false;
                    break;
                }
                // Check the Notification Settings to ensure this reminder is turned on
                if (!BrivaDorReminder.isPushReminderEnabled(type, BrivaDorUser.getLoggedInUserId())) {
                    TLog.info(LOG_TAG,
                            "User received a clock-in reminder but user has disabled clock-in reminders; we" +
                                    " will not display this notification.");
                    shouldDisplayNotification = false;
                    break;
                }
                // Otherwise which has a valid notification id
                intent = new Intent[]{layoutIntent};
                // Only when both checks pass does the reminder move to its own id; every break
                // above leaves the generic 400, but suppression makes that id unused.
                notificationType = 405;
                break;
            case "clock-out":
                // If the user is NOT currently clocked in, suppress this notification
                if (!dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId())) {
                    TLog.info(LOG_TAG,
                            "User received a clock-out reminder while they are not on the clock; we will" +
                                    " not display this notification.");
                    shouldDisplayNotification = false;
                    break;
                }
                //  Check the Notification Settings to ensure this reminder is turned on
                if (!BrivaDorReminder.isPushReminderEnabled(type, BrivaDorUser.getLoggedInUserId())) {
                    TLog.info(LOG_TAG,
                            "User received a clock-out reminder but user has disabled clock-out reminders; we" +
                                    " will not display this notification.");
                    shouldDisplayNotification = false;
                    break;
                }
                // Otherwise which has a valid notification id
                intent = new Intent[]{layoutIntent};
                notificationType = 406;
                break;
            case "break-is-ending":
                // Ensure the user is still on break; if not, suppress it
                if (!dataHelper.isUserOnBreak(BrivaDorUser.getLoggedInUserId())) {
                    TLog.info(LOG_TAG,
                            "User received a break ending reminder while they are not on break; we" +
                                    " will not display this notification.");
                    shouldDisplayNotification = false;
                    break;
                }
                // Check the notification settings to ensure this reminder is turned on
                if (!BrivaDorReminder.isPushReminderEnabled(type, BrivaDorUser.getLoggedInUserId())) {
                    TLog.info(LOG_TAG,
                            "User received a break-is-ending reminder but user has disabled break-is-ending" +
                                    " reminders; we will not display this notification.");
                    shouldDisplayNotification = false;
                    break;
                }
                // Otherwise which has a valid notification id
                intent = new Intent[]{layoutIntent};
                notificationType = 414;
                break;
            // When the break has ended, the pending break-is-ending reminder (414) is cleared and
            // this payload never posts, whatever its display flag says.
            case "break-end":
                // Cancel the break-is-ending notification
                LocalNotificationHelper.cancelNotification(414);
                shouldDisplayNotification = false;
                break;
            default:
                break;
        }

        // Cancelling first removes any older reminder under the same id before the new one is
        // posted.
        if (shouldDisplayNotification) {
            // Cancel notification if it exists
            LocalNotificationHelper.cancelNotification(notificationType);

            // Send notification
            postReminderNotification(
                context,
                intent,
                title,
                message,
                notificationType,
                R.drawable.ic_stat_notify_bell,
                "CATEGORY_RECOMMENDATION",
                true,
                false,
                NotificationCompat.PRIORITY_HIGH,
                Settings.System.DEFAULT_NOTIFICATION_URI,
                new long[]{0, 500}
            );
        } else {
            // This line is also reached when a check above suppressed the reminder, not only when
            // the payload's display flag was false.
            TLog.info(LOG_TAG, "Not displaying notification. It has been marked as silent");
        }
    }

    /**
     * Handles shift reminders for the employee and for the manager. The tap target is the tab
     * controller at navigateToTabClass 4, and when the event exists locally it also gets a
     * follow-on details fragment for that event. For shift-start-after and shift-end-after, any
     * earlier notification of that type is cleared even when the new one is suppressed.
     */
    private static void processScheduleNotification(Context context, String title, String message, String type, Bundle extras) {

        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
        Boolean shouldDisplayNotification = Boolean.valueOf(extras.getString("display", "false"));

        // Determine the local id of the schedule event from the payload
        String extrasSchedule = extras.getString("schedule");
        // Starts as an empty object so the length check below still works when parsing fails; in
        // that case the details redirect is skipped.
        JSONObject scheduleJSONObject = new JSONObject();

        // Stays -1 when the schedule JSON has no event_id; otherwise it holds the local id mapped
        // from the server's event id.
        Integer eventId = -1;
        try {
            scheduleJSONObject = new JSONObject(extrasSchedule);
            if (scheduleJSONObject.has("event_id")) {
                Integer tsEventId = scheduleJSONObject.getInt("event_id");
                eventId = dataHelper.getLocalIdFromTsId("schedule_events", tsEventId);
            }
        } catch (JSONException e) {
            // After a parse failure this logs the object as it stood before the exception, which
            // is the empty starting object.
            TLog.error(LOG_TAG, "LocalNotificationHelper - processScheduleNotification - Get Schedule and Event Id:\n" + scheduleJSONObject.toString());
            TLog.error(LOG_TAG, "LocalNotificationHelper - processScheduleNotification - stackTrace: \n" + Log.getStackTraceString(e));
        }

        // Create click action (to be used later on)
        Intent layoutIntent = new Intent(context, TSMTabBarController.class);
        layoutIntent.putExtra("navigateToTabClass", 4);
        // Redirect to the details for a schedule event, if the event exists locally
        if (scheduleJSONObject.length() > 0) {
            String eventStringJSONObject = dataHelper.getScheduleEvent(eventId);
            if (eventStringJSONObject != null) {
                ArrayList<String> nextFragments = new ArrayList<String>();
                nextFragments.add("com.brivador.android.mainFragments.ScheduleEventDetailsMainFragment");
                ArrayList<Bundle> nextBundles = new ArrayList<>();
                Bundle scheduleEventDetailsBundle = new Bundle();
                scheduleEventDetailsBundle.putInt("selectedScheduleEventId", eventId);
                nextBundles.add(scheduleEventDetailsBundle);
                // nextFragments and nextBundles are parallel lists, so index 0 of each pairs the
                // details fragment with its selected event id.
                layoutIntent.putExtra("nextFragments", nextFragments);
                layoutIntent.putExtra("nextBundles", nextBundles);
            }
        }
        // Every schedule notification carries the raw schedule string and a view pager index of 0;
        // only the manager case changes the index, to 1.
        Bundle bundle = new Bundle();
        bundle.putInt("set_view_pager_index", 0);
        bundle.putString("schedule", extrasSchedule);
        layoutIntent.putExtra("tabBundledData", bundle);

        Intent[] intent = new Intent[]{layoutIntent};
        Integer notificationType = 400;
        switch (type) {
            // Push notification reminder for a shift to start
            case "shift-start-after":
                // Ensure the user has not already clocked into this event; if they have, suppress the notification
                // Check the Notification Settings to ensure this reminder is turned on
                if (!BrivaDorReminder.isPushReminderEnabled(type, BrivaDorUser.getLoggedInUserId())) {
                    TLog.info(LOG_TAG,
                            "User received a shift-start-after reminder but user has disabled this reminder; we will" +
                                    " not display this notification.");
                    shouldDisplayNotification = false;
                    break;
                }
                else if (isClockedIntoScheduleEvent(context, extras)) {
                    TLog.info(LOG_TAG,
                            "User received a shift-start-after reminder but user is currently clocked into this shift;" +
                                    " we will not display this notification.");
                    shouldDisplayNotification = false;
                    break;
                }
                // Otherwise which has a valid notification id
                notificationType = 407;
                break;
            // Push notification reminder for a shift starting soon
            case "shift-start-before":
                // Check the Notification Settings to ensure this reminder is turned on
                if (!BrivaDorReminder.isPushReminderEnabled(type, BrivaDorUser.getLoggedInUserId())) {
                    TLog.info(LOG_TAG,
                            "User received a shift-start-before reminder but user has disabled this reminder;" +
                                    " we will not display this notification.");
                    shouldDisplayNotification = false;
                    break;
                }
                // Otherwise which has a valid notification id
                notificationType = 408;
                break;
            // Push notification reminder for a shift ending
            case "shift-end-after":
                // Check the Notification Settings to ensure this reminder is turned on
                if (!BrivaDorReminder.isPushReminderEnabled(type, BrivaDorUser.getLoggedInUserId())) {
                    TLog.info(LOG_TAG,
                            "User received a shift-end-after reminder but user has disabled this reminder;" +
                                    " we will not display this notification.");
                    shouldDisplayNotification = false;
                    break;
                }
                // Otherwise which has a valid notification id
                notificationType = 409;
                break;
            // Push notification reminder for a shift that started, for the schedule manager
            case "shift-start-after-manager":
                // Check the Notification Settings to ensure this reminder is turned on
                if (!BrivaDorReminder.isPushReminderEnabled(type, BrivaDorUser.getLoggedInUserId())) {
                    TLog.info(LOG_TAG,
                            "User received a shift-start-after-manager reminder but user has disabled this reminder;" +
                                    " we will not display this notification.");
                    shouldDisplayNotification = false;
                    break;
                }
                // Otherwise, which has a valid notification id
                notificationType = 410;
                // The bundle is put on the intent again after its index changes to 1, so the tap
                // intent carries the manager page index.
                bundle.putInt("set_view_pager_index", 1);
                layoutIntent.putExtra("tabBundledData", bundle);
                intent = new Intent[]{layoutIntent};
                break;
            default:
                break;
        }

        // Runs whether or not the notification is shown. The id cancelled is the one for the
        // type: 407 for shift-start-after, 409 for shift-end-after.
        if (type.equals("shift-start-after") || type.equals("shift-end-after")) {
            // Cancel notification if it exists
            LocalNotificationHelper.cancelNotification(type.equals("shift-start-after") ? 407 : 409);
        }

        // Each suppressed case above leaves shouldDisplayNotification false, so a disabled or
        // already-worked shift never reaches postReminderNotification.
        if (shouldDisplayNotification) {
            // Send notification
            postReminderNotification(
                context,
                intent,
                title,
                message,
                notificationType,
                R.drawable.ic_stat_notify_bell,
                "CATEGORY_RECOMMENDATION",
                true,
                false,
                NotificationCompat.PRIORITY_HIGH,
                Settings.System.DEFAULT_NOTIFICATION_URI,
                new long[]{0, 500}
            );
        } else {
            TLog.info(LOG_TAG, "Not displaying notification. It has been marked as silent");
        }
    }

    /**
     * Handles only shift-start-after-manager; any other type keeps the default tab 4 intent and id
     * 400 and is shown when the payload's display flag is "true".
     */
    private static void processScheduleManagerNotification(Context context, String title, String message, String type, Bundle extras) {

        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
        Boolean shouldDisplayNotification = Boolean.valueOf(extras.getString("display", "false"));

        // Create click action (to be used later on)
        Intent layoutIntent = new Intent(context, TSMTabBarController.class);
        layoutIntent.putExtra("navigateToTabClass", 4);

        Intent[] intent = new Intent[]{layoutIntent};
        Integer notificationType = 400;
        switch (type) {
            case "shift-start-after-manager":
                // Check the Notification Settings to ensure this reminder is turned on
                if (!BrivaDorReminder.isPushReminderEnabled(type, BrivaDorUser.getLoggedInUserId())) {
                    TLog.info(LOG_TAG,
                            "User received a shift-start-after-manager reminder but user has disabled this reminder;" +
                                    " we will not display this notification.");
                    shouldDisplayNotification = false;
                    break;
                }
                // Otherwise, which has a valid notification id
                notificationType = 410;
                // A new intent replaces the default one so the tap lands on view pager index 1 of
                // tab 4.
                layoutIntent = new Intent(context, TSMTabBarController.class);
                layoutIntent.putExtra("navigateToTabClass", 4);
                Bundle bundle = new Bundle();
                bundle.putInt("set_view_pager_index", 1);
                layoutIntent.putExtra("tabBundledData", bundle);
                intent = new Intent[]{layoutIntent};
                break;
            default:
                break;
        }

        if (shouldDisplayNotification) {
            // Send notification
            postReminderNotification(
                context,
                intent,
                title,
                message,
                notificationType,
                R.drawable.ic_stat_notify_bell,
                "CATEGORY_RECOMMENDATION",
                true,
                false,
                NotificationCompat.PRIORITY_HIGH,
                Settings.System.DEFAULT_NOTIFICATION_URI,
                new long[]{0, 500}
            );
        } else {
            TLog.info(LOG_TAG, "Not displaying notification. It has been marked as silent");
        }
    }

    /**
     * Handles shift-published; other types fall back to tab 2 and the generic id 400.
     */
    private static void processSchedulePublishedNotification(Context context, String title, String message, String type, Bundle extras) {

        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
        Boolean shouldDisplayNotification = Boolean.valueOf(extras.getString("display", "false"));

        // Create click action (to be used later on)
        Intent layoutIntent = new Intent(context, TSMTabBarController.class);
        layoutIntent.putExtra("navigateToTabClass", 2);

        Intent[] intent = new Intent[]{layoutIntent};
        Integer notificationType = 400;
        switch (type) {
            case "shift-published":
                // Check the Notification Settings to ensure this reminder is turned on
                if (!BrivaDorReminder.isPushReminderEnabled(type, BrivaDorUser.getLoggedInUserId())) {
                    TLog.info(LOG_TAG,
                            "User received a shift-published reminder but user has disabled this reminder;" +
                                    " we will not display this notification.");
                    shouldDisplayNotification = false;
                    break;
                }
                // Otherwise, which has a valid notification id
                notificationType = 411;
                // Launch Schedule view
                layoutIntent = new Intent(context, TSMTabBarController.class);
                layoutIntent.putExtra("navigateToTabClass", 4);
                intent = new Intent[]{layoutIntent};
                break;
            default:
                break;
        }

        if (shouldDisplayNotification) {
            // Send notification
            postReminderNotification(
                context,
                intent,
                title,
                message,
                notificationType,
                R.drawable.ic_stat_notify_bell,
                "CATEGORY_RECOMMENDATION",
                true,
                false,
                NotificationCompat.PRIORITY_HIGH,
                Settings.System.DEFAULT_NOTIFICATION_URI,
                new long[]{0, 500}
            );
        } else {
            TLog.info(LOG_TAG, "Not displaying notification. It has been marked as silent");
        }
    }

    /**
     * Starts an upload of local data when the server asks for one; the user sees no notification
     * and the payload's fields are not used.
     */
    private static void processAutoUpload(Context context) {

        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);

        // Push data and move on; notes will use the following format so they can be found later:
        // __REQUESTED_UPLOAD__<new line><human-readable message>
        String specialNotes = "__REQUESTED_UPLOAD__\nBrivaDor requested a database from this user";

        dataHelper.postAutomaticUploadToBrivaDor(context,
                "__REQUESTED_UPLOAD__", specialNotes, null, null);
    }

    /**
     * Handles submit-time-employee; when enabled, the tap target is tab 3 with
     * SubmitTimeListFragment queued as the next fragment.
     */
    private static void processSubmitTimeNotification(Context context, String title, String message, String type, Bundle extras) {

        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
        Boolean shouldDisplayNotification = Boolean.valueOf(extras.getString("display", "false"));

        // Create click action (to be used later on)
        Intent layoutIntent = new Intent(context, TSMTabBarController.class);
        layoutIntent.putExtra("navigateToTabClass", 2);

        Intent[] intent = new Intent[]{layoutIntent};
        Integer notificationType = 400;
        switch (type) {
            case "submit-time-employee":
                // Check the Notification Settings to ensure this reminder is turned on
                if (!BrivaDorReminder.isPushReminderEnabled(type, BrivaDorUser.getLoggedInUserId())) {
                    TLog.info(LOG_TAG,
                            "User received a " + type + " reminder but user has disabled this reminder;" +
                                    " we will not display this notification.");
                    shouldDisplayNotification = false;
                    break;
                }
                // Otherwise, which has a valid notification id
                notificationType = 413;
                Intent timesheetsIntent = new Intent(context, TSMTabBarController.class);
                timesheetsIntent.putExtra("navigateToTabClass", 3);
                ArrayList<String> nextFragments = new ArrayList<String>();
                // The fragment is named by its fully qualified class name, taken from the class
                // itself so that renaming the class keeps the entry in step.
                nextFragments.add(SubmitTimeListFragment.class.getName());
                timesheetsIntent.putExtra("nextFragments", nextFragments);
                intent = new Intent[]{timesheetsIntent};
                break;
            default:
                break;
        }

        if (shouldDisplayNotification) {
            // Send notification
            postReminderNotification(
                context,
                intent,
                title,
                message,
                notificationType,
                R.drawable.ic_stat_notify_bell,
                "CATEGORY_RECOMMENDATION",
                true,
                false,
                NotificationCompat.PRIORITY_HIGH,
                Settings.System.DEFAULT_NOTIFICATION_URI,
                new long[]{0, 500}
            );
        } else {
            TLog.info(LOG_TAG, "Not displaying notification. It has been marked as silent");
        }

    }

    /**
     * Reports whether the logged-in user is clocked into the payload's schedule event. The server
     * event id is mapped to a local id, the stored event supplies its jobcode and its start and
     * end, and the data helper decides. Any missing event or JSON error gives false.
     */
    private static Boolean isClockedIntoScheduleEvent(Context context, Bundle extras) {

        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);

        try {
            JSONObject scheduleJSONObject = new JSONObject(extras.getString("schedule"));
            // getInt throws JSONException when event_id is absent, which lands in the catch and
            // returns false.
            Integer tsEventId = scheduleJSONObject.getInt("event_id");
            Integer localEventId = dataHelper.getLocalIdFromTsId("schedule_events", tsEventId);
            String scheduleEventString  = dataHelper.getScheduleEvent(localEventId);
            if (scheduleEventString != null) {
                JSONObject scheduleEvent = new JSONObject(scheduleEventString);
                // The stored event must have jobcode_id, start and end; if any is missing,
                // JSONException is thrown and the result is false.
                Integer jobcodeId = scheduleEvent.getInt("jobcode_id");
                String scheduleStart = scheduleEvent.getString("start");
                String scheduleEnd = scheduleEvent.getString("end");
                return dataHelper.isUserClockedIntoScheduleEvent( localEventId,
                        BrivaDorUser.getLoggedInUserId(), jobcodeId, scheduleStart, scheduleEnd);
            }
        } catch (JSONException e) {
            // A JSON failure is treated the same as not being clocked in, so the shift-start-after
            // reminder is still shown in that case.
            TLog.error(LOG_TAG,
                    "Exception raised while checking if user is clocked into the schedule event id." +
                            " Returning false.");
            TLog.error(LOG_TAG, "LocalNotificationHelper - processScheduleNotification - " +
                    "stackTrace: \n" + Log.getStackTraceString(e));
        }

        // Any fall through resolves to nothing found; return false
        return false;
    }

}
