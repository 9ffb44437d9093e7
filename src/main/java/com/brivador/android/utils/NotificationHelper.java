/*
 * Turns push payloads and local app events into Android tray notifications, and on Android O and
 * later registers the notification channel groups and channels they post to.
 * postNotificationForGCM is the entry point for remote payloads. It drops payloads meant for a
 * different or signed-out user, builds a BrivaDorNotification record, dispatches on the category
 * string to a process method or a direct post, and then saves the record. The public
 * postNotificationFor and update methods build local notifications. Every displaying path ends in
 * one of three private builders, postNotification, postNotificationWithActions and
 * postReminderNotification, which differ in how they build the tap and action intents. The
 * category constants are also the channel ids, so createNotificationGroupsAndChannels must have
 * run before anything is posted on O and later, and the fixed int ids decide which notifications
 * replace or cancel each other.
 */
package com.brivador.android.utils;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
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
import com.brivador.android.exceptions.BrivaDorNotificationException;
import com.brivador.android.hammerhead.NotificationManagerActivity;
import com.brivador.android.hammerhead.NotificationSettingsActivity;
import com.brivador.android.hammerhead.ProfileActivity;
import com.brivador.android.hammerhead.R;
import com.brivador.android.hammerhead.ReportAProblemActivity;
import com.brivador.android.hammerhead.SettingsActivity;
import com.brivador.android.mainFragments.SubmitTimeListFragment;
import com.brivador.android.objects.BrivaDorNotification;
import com.brivador.android.objects.BrivaDorReminder;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.receivers.NotificationBroadcastReceiver;
import com.brivador.android.receivers.ReminderBroadcastReceiver;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class holds no state beyond constants. Each displaying method
 * ends in NotificationManager.notify with a fixed int id, so posting again under the same id
 * replaces the earlier tray entry instead of adding a second one.
 */
public class NotificationHelper {

	/**
	 * Used as the tag for every TLog entry written by this class.
	 */
	private static String LOG_TAG = NotificationHelper.class.getName();

	/**
	 * ARGB hex string that Color.parseColor turns into the accent colour for all three builders
	 * below, but only on Lollipop and later; older versions get Color.WHITE instead.
	 */
	private static final String NotificationAccentColor = "#FFDF1F26";
	// Notification categories, also used as notification channel ids
	public static final String NOTIFICATION_SCHEDULE_CATEGORY = "TSMNotificationScheduleCategory";
	public static final String NOTIFICATION_SCHEDULE_MANAGER_CATEGORY = "TSMNotificationScheduleManagerCategory";
	public static final String NOTIFICATION_SCHEDULE_PUBLISHED_CATEGORY = "TSMNotificationSchedulePublishedCategory";
	public static final String NOTIFICATION_REMINDER_CATEGORY = "TSMNotificationReminderCategory";
	/**
	 * Unlike the other constants, no channel is created with this id. A payload with this category
	 * only triggers processAutoUpload, and postNotificationForGCM neither posts nor saves a record
	 * for it.
	 */
	public static final String NOTIFICATION_UPLOAD_DATA = "TSMNotificationUploadData";
	public static final String NOTIFICATION_SUBMIT_TIME_EMPLOYEE_CATEGORY = "TSMNotificationSubmitTimeEmployeeCategory";
	/**
	 * Channel for the ongoing clock and break notifications, which share id 401, and for payloads
	 * whose category names it. The channel is created with low importance and vibration off.
	 */
	public static final String NOTIFICATION_PERSISTENT_CATEGORY = "TSMNotificationPersistentCategory";
	public static final String NOTIFICATION_CATEGORY_REQUIRED_LOCATIONS = "TSMNotificationCategoryRequiredLocations";
	public static final String NOTIFICATION_CATEGORY_OPTIONAL_LOCATIONS = "TSMNotificationCategoryOptionalLocations";


	/**
	 * Creates three groups and eight channels; below API 26 it does nothing and the priority set
	 * on each builder is all that applies. Creating a channel whose id already exists does not
	 * reset the importance, sound or vibration the user picked, so calling this again on every
	 * start is harmless. The channel ids must stay equal to the category constants, because the
	 * builders pass the category as the channel id.
	 */
	public static void createNotificationGroupsAndChannels(Context context) {
		// NotificationChannel and NotificationChannelGroup exist only from API 26, so every
		// platform call below must stay inside this check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Java asserts run only when assertions are enabled, so this records an expectation
			// and does not stop a null manager; a null here would throw at the first create call.
			assert notificationManager != null;

			// SCHEDULE GROUP
			NotificationChannelGroup scheduleChannelGroup = new NotificationChannelGroup(context.getString(R.string.notification_group_schedule_id), context.getString(R.string.notification_group_schedule_name));
			// The channels below refer to this group through the same string resource id in
			// setGroup, so the id resource and each setGroup call have to stay in step.
			notificationManager.createNotificationChannelGroup(scheduleChannelGroup);
			// Schedule Category
			NotificationChannel scheduleCategory = new NotificationChannel(NOTIFICATION_SCHEDULE_CATEGORY, context.getString(R.string.notification_channel_schedule_category_name), NotificationManager.IMPORTANCE_DEFAULT);
			scheduleCategory.setDescription(context.getString(R.string.notification_channel_schedule_category_description));
			scheduleCategory.setGroup(context.getString(R.string.notification_group_schedule_id));
			// The three schedule-related channels all use default importance, so on O and later
			// the PRIORITY_HIGH and PRIORITY_MAX values the builders pass do not raise them.
			notificationManager.createNotificationChannel(scheduleCategory);
			// Schedule manager category
			NotificationChannel scheduleManagerCategory = new NotificationChannel(NOTIFICATION_SCHEDULE_MANAGER_CATEGORY, context.getString(R.string.notification_channel_schedule_manager_category_name), NotificationManager.IMPORTANCE_DEFAULT);
			scheduleManagerCategory.setDescription(context.getString(R.string.notification_channel_schedule_manager_category_description));
			scheduleManagerCategory.setGroup(context.getString(R.string.notification_group_schedule_id));
			notificationManager.createNotificationChannel(scheduleManagerCategory);
			// Schedule published category
			NotificationChannel schedulePublishedCategory = new NotificationChannel(NOTIFICATION_SCHEDULE_PUBLISHED_CATEGORY, context.getString(R.string.notification_channel_schedule_published_category_name), NotificationManager.IMPORTANCE_DEFAULT);
			schedulePublishedCategory.setDescription(context.getString(R.string.notification_channel_schedule_published_category_description));
			schedulePublishedCategory.setGroup(context.getString(R.string.notification_group_schedule_id));
			notificationManager.createNotificationChannel(schedulePublishedCategory);

			// REMINDERS GROUP
			NotificationChannelGroup reminderChannelGroup = new NotificationChannelGroup(context.getString(R.string.notification_group_reminders_id), context.getString(R.string.notification_group_reminders_name));
			notificationManager.createNotificationChannelGroup(reminderChannelGroup);
			// reminder category
			NotificationChannel reminderCategory = new NotificationChannel(NOTIFICATION_REMINDER_CATEGORY, context.getString(R.string.notification_channel_reminder_category_name), NotificationManager.IMPORTANCE_DEFAULT);
			reminderCategory.setDescription(context.getString(R.string.notification_channel_reminder_category_description));
			reminderCategory.setGroup(context.getString(R.string.notification_group_reminders_id));
			notificationManager.createNotificationChannel(reminderCategory);
			// submit time for employee category
			NotificationChannel submitTimeEmployeeCategory = new NotificationChannel(NOTIFICATION_SUBMIT_TIME_EMPLOYEE_CATEGORY, context.getString(R.string.notification_channel_submit_time_employee_category_name), NotificationManager.IMPORTANCE_DEFAULT);
			submitTimeEmployeeCategory.setDescription(context.getString(R.string.notification_channel_submit_time_employee_category_description));
			submitTimeEmployeeCategory.setGroup(context.getString(R.string.notification_group_reminders_id));
			notificationManager.createNotificationChannel(submitTimeEmployeeCategory);
			// persistent category
			NotificationChannel persistentCategory = new NotificationChannel(NOTIFICATION_PERSISTENT_CATEGORY, context.getString(R.string.notification_channel_persistent_category_name), NotificationManager.IMPORTANCE_LOW);
			persistentCategory.enableVibration(false);
			persistentCategory.setDescription(context.getString(R.string.notification_channel_persistent_category_description));
			persistentCategory.setGroup(context.getString(R.string.notification_group_reminders_id));
			notificationManager.createNotificationChannel(persistentCategory);

			// STATUS UPDATES GROUP
			NotificationChannelGroup statusUpdateChannelGroup = new NotificationChannelGroup(context.getString(R.string.notification_group_status_updates_id), context.getString(R.string.notification_group_status_updates_name));
			notificationManager.createNotificationChannelGroup(statusUpdateChannelGroup);
			// location category (required)
			NotificationChannel locationRequiredCategory = new NotificationChannel(NOTIFICATION_CATEGORY_REQUIRED_LOCATIONS, context.getString(R.string.notification_channel_required_locations_category_name), NotificationManager.IMPORTANCE_DEFAULT);
			locationRequiredCategory.setDescription(context.getString(R.string.notification_channel_required_locations_category_description));
			locationRequiredCategory.setGroup(context.getString(R.string.notification_group_status_updates_id));
			notificationManager.createNotificationChannel(locationRequiredCategory);
			// location category (optional)
			NotificationChannel locationOptionalCategory = new NotificationChannel(NOTIFICATION_CATEGORY_OPTIONAL_LOCATIONS, context.getString(R.string.notification_channel_optional_locations_category_name), NotificationManager.IMPORTANCE_DEFAULT);
			locationOptionalCategory.setDescription(context.getString(R.string.notification_channel_optional_locations_category_description));
			locationOptionalCategory.setGroup(context.getString(R.string.notification_group_status_updates_id));
			notificationManager.createNotificationChannel(locationOptionalCategory);

		}
	}

	/**
	 * post a notification with the provided message taken from the GCM payload
	 */
	public static void postNotificationForGCM(final Context context, final String title, final String message, final Bundle data) {
		// Entry point for push payloads; title and message come from the push, and everything else
		// is read from the data bundle. The flow is: a signed-in check, a user id match, building
		// the record, dispatch on category, then saving the record for every category except
		// upload requests.
		final BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);

		// If user is not logged in, do nothing
		if(!dataHelper.isUserSignedIn()) {
			// The whole bundle is written to the log here, payload keys included.
			TLog.info(LOG_TAG, "User not currently signed in, skipping processing of notification payload: " + data);
			return;
		}

		// Otherwise, check if the user_id matches the brivador_user_id of the logged in user
		final int currentUserBrivadorId = dataHelper.getTsIdFromLocalId("users", BrivaDorUser.getLoggedInUserId());
		// A missing user_id becomes "0". For example, "1234" matches only a signed-in user whose
		// mapped id is 1234, and an absent key matches only a mapped id of 0. A non-numeric string
		// makes Integer.valueOf throw NumberFormatException, which nothing in this method catches.
		final int notificationUserBrivaDorId = Integer.valueOf(data.getString("user_id", "0"));

		// A mismatch returns before any record is built, so payloads for another account are
		// neither shown nor saved.
		if (currentUserBrivadorId != notificationUserBrivaDorId) {
			// if they don't match, we do nothing
			TLog.info(LOG_TAG, "Aborting processing of notification intended for user (id: " + notificationUserBrivaDorId + "), because they are not currently logged in (logged in user id: " + currentUserBrivadorId + ").");
			return;
		}

		// DEFAULTS
		final String category = data.getString("category", "");
		final String type = data.getString("type", "");

		TLog.info(LOG_TAG, "Begin processing remote notification - category: " + category + " - type: " + type + " - date: " + data);

		// save notification object
		final BrivaDorNotification notification = new BrivaDorNotification(context);
		notification.setActive(true)
				.setTitle(title)
				.setBody(message)
				.setCategory(category)
				.setCategoryTable("")
				.setCategoryTableId(-1)
				.setRead(false)
				.setCTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null))
				.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));

		// Switch on a String compares with equals(). category cannot be null here because of the
		// default above, so this switch cannot throw a NullPointerException.
		switch (category) {
			case NotificationHelper.NOTIFICATION_REMINDER_CATEGORY:
				processReminderNotification(context, title, message, type, category, data);
				break;
			case NotificationHelper.NOTIFICATION_SCHEDULE_PUBLISHED_CATEGORY:
				processSchedulePublishedNotification(context, title, message, type, category, data);
				break;
			case NotificationHelper.NOTIFICATION_SCHEDULE_MANAGER_CATEGORY:
				processScheduleManagerNotification(context, title, message, type, category, data);
				break;
			case NotificationHelper.NOTIFICATION_SUBMIT_TIME_EMPLOYEE_CATEGORY:
				processSubmitTimeNotification(context, title, message, type, category, data);
				break;
			case NotificationHelper.NOTIFICATION_PERSISTENT_CATEGORY:
				// Persistent payloads are posted directly with id 400 on the persistent channel,
				// and the whole bundle is attached as extras. Id 400 is the same id the default
				// case uses, so each replaces the other.
				Intent[] baseClockIntent = new Intent[]{new Intent(context, TSMTabBarController.class)};
				postNotification(context, baseClockIntent, title, message, 400, R.drawable.ic_stat_notify_bell, NOTIFICATION_PERSISTENT_CATEGORY, true, false, NotificationCompat.PRIORITY_HIGH, Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500}, data, true);
				break;
			case NotificationHelper.NOTIFICATION_UPLOAD_DATA:
				// Upload requests show nothing, and the check after the switch also skips saving
				// the record.
				processAutoUpload(context);
				break;
			case NotificationHelper.NOTIFICATION_SCHEDULE_CATEGORY:
				// get schedule object from payload
				final String schedule = data.getString("schedule");
				// Starts as an empty object so the error log below still has something to print
				// when parsing fails.
				JSONObject scheduleJsonObject = (new JSONObject());
				try {
					scheduleJsonObject = new JSONObject(schedule);
					if (scheduleJsonObject.has("event_id")) {
						// add schedule event id to notification object
						final int tsEventId = scheduleJsonObject.getInt("event_id");
						// Stores the event id as it arrives in the payload, not the local row id.
						// processScheduleNotification does its own conversion to the local id.
						notification.setCategoryTableId(tsEventId);
					}
				} catch (JSONException e) {
					TLog.error(LOG_TAG, "NotificationHelper - processScheduleNotification - Get Schedule and Event Id:\n" + scheduleJsonObject.toString());
					TLog.error(LOG_TAG, "NotificationHelper - processScheduleNotification - stackTrace: \n" + Log.getStackTraceString(e));
				}
				// add schedule table to notification object
				notification.setCategoryTable("schedule_events");
				processScheduleNotification(context, title, message, type, category, data);
				break;
			default:
				// Unknown or empty categories are shown on the reminder channel with id 400, and a
				// tap opens TSMTabBarController with the payload as extras.
				postNotification(context, new Intent[]{new Intent(context, TSMTabBarController.class)}, title, message, 400, R.drawable.ic_stat_notify_bell, NOTIFICATION_REMINDER_CATEGORY, true, false, NotificationCompat.PRIORITY_HIGH, Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500}, data, true);
				break;
		}

		// Saving after dispatch means that a failed save never stops a notification from being
		// shown. Upload requests are left out of the stored list.
		if (!category.equals(NotificationHelper.NOTIFICATION_UPLOAD_DATA)) {
			// Save notification. We want to save all notifications except upload requests in our object table
			try {
				// A BrivaDorNotificationException is logged and swallowed, so the caller never
				// learns that the save failed.
				notification.save();
			} catch (BrivaDorNotificationException e) {
				// tried to create a notifications object, so log failure
				TLog.error(LOG_TAG, "postNotification - Failed to save a notifications object.");
				e.printStackTrace();
			}
		}
	}

	/**
	 * post a local notification to let the user know Force Clock-out was successful
	 */
	public static void postNotificationForForceClockOutSuccess(final Context context) {
		// Setup Action Pending Intent
		Intent actionIntent = new Intent(context, ReminderBroadcastReceiver.class);
		actionIntent.putExtra("dismissNotification", true);
		actionIntent.putExtra("notificationId", 402);
		// A broadcast PendingIntent for ReminderBroadcastReceiver whose extras carry
		// dismissNotification and id 402.
		PendingIntent pendingDismiss = PendingIntent.getBroadcast(context, 402, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// settings intent
		Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK is set because this activity is started from a notification action, outside any
		// existing activity.
		settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ArrayList<Intent> intentsToStart = new ArrayList<>();
		intentsToStart.add(settingsIntent);
		// Tapping the action opens NotificationManagerActivity with dismissNotification,
		// notificationId 402 and the settings intent in an intentsToStart list.
		Intent notificationManagerIntent = new Intent(context, NotificationManagerActivity.class);
		notificationManagerIntent.putExtra("dismissNotification", true);
		notificationManagerIntent.putExtra("notificationId", 402);
		notificationManagerIntent.putParcelableArrayListExtra("intentsToStart", intentsToStart);
		// The failure method builds a PendingIntent with the same request code 402 and the same
		// target component. Because of FLAG_UPDATE_CURRENT, whichever call runs last rewrites the
		// extras of the shared PendingIntent.
		PendingIntent pendingIntentSettings = PendingIntent.getActivity(context, 402, notificationManagerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Setup layout intent
		Intent layoutIntent = new Intent(context, TSMTabBarController.class);
		// navigateToTabClass 2 is the same value used by the clock, break and location
		// notifications.
		layoutIntent.putExtra("navigateToTabClass", 2);

		// The success notification carries only the location settings action. The second slot is
		// null, and postNotificationWithActions skips null actions. Id 402 is shared with the
		// failure notification, so each replaces the other in the tray.
		postNotificationWithActions(context, layoutIntent,
				context.getString(R.string.local_notification_force_clock_out_success_title),
				context.getString(R.string.local_notification_force_clock_out_success_message),
				402,
				R.drawable.ic_stat_notify_alert,
				NotificationHelper.NOTIFICATION_REMINDER_CATEGORY,
				true,
				false,
				NotificationCompat.PRIORITY_MAX,
				Settings.System.DEFAULT_NOTIFICATION_URI,
				new long[]{0, 500},
				null,
				// Action 1 - Settings
				new NotificationCompat.Action(
						R.drawable.ic_pin_dark,
						context.getResources().getString(R.string.activity_notification_settings_location_screen_string),
						pendingIntentSettings),
				null
		);
	}

	/**
	 * post a local notification to let the user know Force Clock-out failed
	 */
	public static void postNotificationForForceClockOutFailure(final Context context) {
		// Setup Action Pending Intent
		Intent actionIntent = new Intent(context, ReminderBroadcastReceiver.class);
		actionIntent.putExtra("dismissNotification", true);
		actionIntent.putExtra("notificationId", 402);
		// This broadcast PendingIntent becomes the Dismiss action, listed first and so shown
		// before the location settings action.
		PendingIntent pendingDismiss = PendingIntent.getBroadcast(context, 402, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// settings intent
		Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ArrayList<Intent> intentsToStart = new ArrayList<>();
		intentsToStart.add(settingsIntent);
		Intent notificationManagerIntent = new Intent(context, NotificationManagerActivity.class);
		notificationManagerIntent.putExtra("dismissNotification", true);
		notificationManagerIntent.putExtra("notificationId", 402);
		notificationManagerIntent.putParcelableArrayListExtra("intentsToStart", intentsToStart);
		PendingIntent pendingIntentSettings = PendingIntent.getActivity(context, 402, notificationManagerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Setup layout intent
		Intent layoutIntent = new Intent(context, TSMTabBarController.class);
		layoutIntent.putExtra("navigateToTabClass", 2);

		postNotificationWithActions(context, layoutIntent,
				context.getString(R.string.local_notification_force_clock_out_failure_title),
				context.getString(R.string.local_notification_force_clock_out_failure_message),
				402,
				R.drawable.ic_stat_notify_alert,
				NotificationHelper.NOTIFICATION_REMINDER_CATEGORY,
				true,
				false,
				NotificationCompat.PRIORITY_MAX,
				Settings.System.DEFAULT_NOTIFICATION_URI,
				new long[]{0, 500},
				null,
				new NotificationCompat.Action(
						R.drawable.ic_stat_dismiss,
						context.getResources().getString(R.string.activity_notification_settings_dismiss_string),
						pendingDismiss),
				new NotificationCompat.Action(
						R.drawable.ic_pin_dark,
						context.getResources().getString(R.string.activity_notification_settings_location_screen_string),
						pendingIntentSettings)
		);
	}

	/**
	 * post a local notification to let the user know sync up failed and they can use ReportAProblemActivity
	 */
	public static void postNotificationForSyncUpFailure(final Context context) {
		// A one-element array, so a tap opens ReportAProblemActivity directly with nothing beneath
		// it in the back stack.
		Intent[] baseIntent = new Intent[]{new Intent(context, ReportAProblemActivity.class)};

		// Id 404 with cancelPrevious true, so a repeated failure removes the old entry and posts a
		// new one. Extras are null, so nothing is attached to the intent.
		postNotification(context, baseIntent,
				context.getString(R.string.local_notification_sync_up_failure_title),
				context.getString(R.string.local_notification_sync_up_failure_message),
				404,
				R.drawable.ic_stat_notify_alert,
				NotificationHelper.NOTIFICATION_REMINDER_CATEGORY,
				true,
				false,
				NotificationCompat.PRIORITY_HIGH,
				Settings.System.DEFAULT_NOTIFICATION_URI,
				new long[]{0, 500},
				null,
				true
		);
	}

	/**
	 * post a local notification to let the user know they can only see published schedule events
	 */
	public static void postNotificationForFirstViewableScheduleEvent(Context context) {
		// Setup layout intent
		Intent layoutIntent = new Intent(context, TSMTabBarController.class);
		// navigateToTabClass 4 is the value the schedule push notifications below also use.
		layoutIntent.putExtra("navigateToTabClass", 4);

		// Goes to the schedule channel with id 412, which no push path uses, so it never replaces
		// a schedule reminder.
		postNotification(context, new Intent[]{layoutIntent},
				context.getString(R.string.local_notification_first_viewable_schedule_title),
				context.getString(R.string.local_notification_first_viewable_schedule_message),
				412,
				R.drawable.ic_stat_notify_bell,
				NotificationHelper.NOTIFICATION_SCHEDULE_CATEGORY,
				true,
				false,
				NotificationCompat.PRIORITY_HIGH,
				Settings.System.DEFAULT_NOTIFICATION_URI,
				new long[]{0, 500}, null, true);
	}

	/**
	 * Notify user that location services are required
	 *
	 * @param context
	 * @param appPermission    location permission is granted to the app
	 * @param devicePermission location service is enabled on the device
	 */
	public static void postNotificationForRequiredLocationsOn(final Context context, final boolean appPermission, final boolean devicePermission) {
		// start/resume time tracking
		Intent layoutIntent = new Intent(context, TSMTabBarController.class);
		// The body of the notification always opens TSMTabBarController; only the optional action
		// leads to settings.
		layoutIntent.putExtra("navigateToTabClass", 2);

		// Holds at most one settings intent. A missing app permission takes precedence over the
		// device setting. For example, appPermission false and devicePermission false add only the
		// app details screen. Both true leave the list empty, which selects the short message and
		// removes the action.
		ArrayList<Intent> intentsToStart = new ArrayList<>();

		if (!appPermission) {
			// set the activity to settings
			Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// A "package" URI with this app's package name makes
			// ACTION_APPLICATION_DETAILS_SETTINGS open this app's own details page.
			appSettingsIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
			appSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentsToStart.add(appSettingsIntent);
		} else if (!devicePermission) {
			// set the activity to settings
			Intent deviceSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			deviceSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentsToStart.add(deviceSettingsIntent);
		}

		Intent notificationManagerIntent = new Intent(context, NotificationManagerActivity.class);
		notificationManagerIntent.putExtra("dismissNotification", true);
		notificationManagerIntent.putExtra("notificationId", 415);
		notificationManagerIntent.putParcelableArrayListExtra("intentsToStart", intentsToStart);
		// Built even when the list is empty, but it is attached only through the action below,
		// which is dropped in that case. Request code 415 matches the notification id.
		PendingIntent pendingIntentSettings = PendingIntent.getActivity(context, 415, notificationManagerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// postNotificationWithActions does not cancel first, so an existing 415 is updated in
		// place. The long or short message follows whether a settings intent was added.
		postNotificationWithActions(context, layoutIntent,
				context.getString(R.string.local_notification_required_locations_on_title),
				intentsToStart.size() > 0
						? context.getString(R.string.local_notification_required_locations_on_message_long)
						: context.getString(R.string.local_notification_required_locations_on_message_short),
				415,
				R.drawable.ic_stat_notify_bell,
				NotificationHelper.NOTIFICATION_CATEGORY_REQUIRED_LOCATIONS,
				true,
				false,
				NotificationCompat.PRIORITY_HIGH,
				Settings.System.DEFAULT_NOTIFICATION_URI,
				new long[]{0, 500}, null,
				intentsToStart.size() > 0 ? new NotificationCompat.Action(
						R.drawable.ic_pin_dark,
						context.getResources().getString(R.string.activity_notification_settings_location_screen_string),
						pendingIntentSettings) : null,
				null
		);
	}

	/**
	 * Notify user that location services are optional, with an action leading to the settings
	 */
	public static void postNotificationForRequiredLocationsOpt(Context context) {
		// start/resume time tracking
		Intent layoutIntent = new Intent(context, TSMTabBarController.class);
		// Same tap target as the required variant; only the action differs.
		layoutIntent.putExtra("navigateToTabClass", 2);

		// setup notification actions
		Intent baseIntent = new Intent(context, TSMTabBarController.class);
		Intent profileIntent = new Intent(context, ProfileActivity.class);
		Intent settingsIntent = new Intent(context, SettingsActivity.class);
		// getActivities starts the array as a back stack, with SettingsActivity on top and
		// ProfileActivity then TSMTabBarController behind it when the user presses back.
		PendingIntent pendingIntentSettings = PendingIntent.getActivities(context, 416, new Intent[]{baseIntent, profileIntent, settingsIntent}, PendingIntent.FLAG_UPDATE_CURRENT);

		// Id 416 on the optional-locations channel. The settings action reuses the
		// reminder-settings label string.
		postNotificationWithActions(context, layoutIntent,
				context.getString(R.string.local_notification_required_locations_opt_title),
				context.getString(R.string.local_notification_required_locations_opt_message),
				416,
				R.drawable.ic_stat_notify_bell,
				NotificationHelper.NOTIFICATION_CATEGORY_OPTIONAL_LOCATIONS,
				true,
				false,
				NotificationCompat.PRIORITY_HIGH,
				Settings.System.DEFAULT_NOTIFICATION_URI,
				new long[]{0, 500}, null,
				new NotificationCompat.Action(
						R.drawable.navigation_settings_icon,
						context.getResources().getString(R.string.activity_notification_settings_reminder_settings),
						pendingIntentSettings),
				null
		);
	}

	/**
	 * Notify user that location services are no longer required
	 */
	public static void postNotificationForRequiredLocationsOff(final Context context) {
		// start/resume time tracking
		Intent layoutIntent = new Intent(context, TSMTabBarController.class);
		layoutIntent.putExtra("navigateToTabClass", 2);

		// Id 417 differs from 416 although both use the optional-locations channel, so this does
		// not replace the opt notification. Only cancelPrevious removes an earlier 417.
		postNotification(context, new Intent[]{layoutIntent},
				context.getString(R.string.local_notification_required_locations_off_title),
				context.getString(R.string.local_notification_required_locations_off_message),
				417,
				R.drawable.ic_stat_notify_bell,
				NotificationHelper.NOTIFICATION_CATEGORY_OPTIONAL_LOCATIONS,
				true,
				false,
				NotificationCompat.PRIORITY_HIGH,
				Settings.System.DEFAULT_NOTIFICATION_URI,
				new long[]{0, 500}, null, true);
	}

	/**
	 * update tray notification to reflect clocked in/out state
	 *
	 * @param context The context, needed for getting shared preferences
	 * @param OnTheClockState true if the user is clocked in. false if the user is clocked out
	 * @param taskTotalActionBarString String value that contains the current total elapsed time
	 */
	public static void updateOnTheClockStateNotification(final Context context, boolean OnTheClockState, final String taskTotalActionBarString) {
		// Default shared preferences hold the visibility switch; a missing key counts as visible.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent layoutIntent = new Intent(context, TSMTabBarController.class);
		layoutIntent.putExtra("navigateToTabClass", 2);
		// Three outcomes. Visible and on the clock posts 401 and returns. Visible and off the
		// clock falls through to cancel 401. Hidden also cancels the alarm held by
		// NotificationBroadcastReceiver, then cancels 401.
		if (prefs.getBoolean("notifications_on_the_clock_visible", true)) {
			// The ongoing post uses autoCancel false, ongoing true and priority 0, the
			// PRIORITY_DEFAULT value, with no sound, vibration or extras. cancelPrevious false
			// updates the existing 401 in place, so repeated elapsed-time updates do not flash or
			// re-alert. The title is the string resource followed by a space and the elapsed time.
			if (OnTheClockState) {
				// post new shift persistent message notification.
				postNotification(context, new Intent[]{layoutIntent},
						context.getString(R.string.local_notification_on_the_clock_title) + " " + taskTotalActionBarString,
						context.getString(R.string.local_notification_on_the_clock_message),
						401,
						R.drawable.ic_stat_notify_brivador,
						NotificationHelper.NOTIFICATION_PERSISTENT_CATEGORY,
						false,
						true,
						0,
						null,
						null,
						null,
						false);
				// Without this return, the cancel at the end would remove the notification that
				// was just posted.
				return;
			}
		} else {
			// A fresh receiver instance is created only to reach cancelAlarm.
			NotificationBroadcastReceiver nb = new NotificationBroadcastReceiver();
			nb.cancelAlarm(context);
		}
		// Reached when the user is off the clock or the notification is hidden; cancelling an id
		// that is not showing has no effect.
		notificationManager.cancel(401);
	}

	/**
	 * post notifcation that indicates the employee is on break
	 * @param breakName the title of the break the user is in
	 */
	public static void updateOnBreakNotification(final Context context, final String breakName) {
		// Uses the same id 401 as the on-the-clock notification, so posting a break replaces the
		// clock notification and the next clock update replaces the break one.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Intent layoutIntent = new Intent().setClass(context, TSMTabBarController.class);
		layoutIntent.putExtra("navigateToTabClass", 2);
		// Unlike updateOnTheClockStateNotification, there is no off-state branch. When the
		// notification is visible it always posts, and it is removed only by the hidden branch or
		// by another caller.
		if (prefs.getBoolean("notifications_on_the_clock_visible", true)) {

			// post new break persistent message notification.
			postNotification(context, new Intent[]{layoutIntent},
					context.getString(R.string.local_notification_break_title),
					breakName + " " + context.getString(R.string.local_notification_break_message),
					401,
					R.drawable.ic_stat_notify_brivador,
					NotificationHelper.NOTIFICATION_PERSISTENT_CATEGORY,
					false,
					true,
					0,
					null,
					null,
					null,
					false);
		} else {
			NotificationBroadcastReceiver nb = new NotificationBroadcastReceiver();
			nb.cancelAlarm(context);
			NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancelling id 401 also removes a clock notification, because both share that id.
			notificationManager.cancel(401);
		}
	}

	/**
	 * removes notification by notification id
	 */
	public static void cancelNotification(int notificationId) {
		// This uses the application-wide context from BrivaDorMobile, so it can be called without a
		// Context from the caller.
		final NotificationManager notificationManager = (android.app.NotificationManager) BrivaDorMobile.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// As elsewhere, this assert stops nothing when assertions are disabled.
		assert notificationManager != null;
		// Removes only this app's notification with that id; an unknown id is ignored.
		notificationManager.cancel(notificationId);
	}

	/**
	 * remove allNotifications
	 */
	public static void cancelAllNotifications() {
		final NotificationManager notificationManager = (android.app.NotificationManager) BrivaDorMobile.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		assert notificationManager != null;
		// Removes every notification this app posted, including the ongoing 401.
		notificationManager.cancelAll();
	}

	/**
	 * post tray notification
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
										 final int priority,
										 Uri soundUri,
										 long[] vibrate,
										 final Bundle extras,
										 Boolean cancelPrevious) {

		// The Boolean is unboxed here, so a null argument would throw. Cancelling first makes a
		// repeated post appear as a new arrival instead of a silent update.
		if(cancelPrevious) {
			cancelNotification(notificationId); // clear any existing notifications with the same ID
		}

		final NotificationManager notificationManager =
				(android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assert notificationManager != null;

		// This check comes after the cancel, so a null array with cancelPrevious true still
		// removes the old notification and posts nothing.
		if (intentsToStart == null) {
			TLog.error(LOG_TAG, "postNotification - No intents were given to start.");
			return;
		}

		//put extras on the notification intent
		if (extras != null) {
			// Extras go only on the first intent, the root of the stack. The caller's Intent
			// object is modified.
			intentsToStart[0].putExtras(extras);
		}

		// The request code equals the notification id, so each id gets its own PendingIntent.
		// FLAG_UPDATE_CURRENT makes a matching earlier one carry the newest extras, so a tap on an
		// older notification with the same id sees the latest payload.
		final PendingIntent resultPending = PendingIntent.getActivities(context, notificationId, intentsToStart, PendingIntent.FLAG_UPDATE_CURRENT);

		// Build notification
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, category)
				.setSmallIcon((Build.VERSION.SDK_INT < 19) ? R.drawable.brivador_launcher_icon : icon)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message)
				.setAutoCancel(autoCancel)
				.setOngoing(ongoing)
				.setPriority(priority)
				.setColor((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
						Color.parseColor(NotificationAccentColor) : Color.WHITE)
				.setCategory(category);

		if (soundUri != null) {
			mBuilder.setSound(soundUri);
		}

		if (vibrate != null) {
			mBuilder.setVibrate(vibrate);
		}

		// The same bundle is also stored on the notification itself, in addition to the launch
		// intent.
		if (extras != null) {
			mBuilder.setExtras(extras);
		}

		mBuilder.setContentIntent(resultPending);

		// Posting with an id already in the tray replaces that entry.
		notificationManager.notify(notificationId, mBuilder.build());

	}


	/** Post a notification with up to two actions
	 *
	 * @param context                   the context
	 * @param intent                    the activity to launch on click
	 * @param title                     the title of the notification
	 * @param message                   the body of the notification
	 * @param brivadorNotificationFlag    the notification ID
	 * @param icon                      the icon
	 * @param category                  the category of the notification
	 * @param autoCancel                cancel the notification on click?
	 * @param ongoing                   is it an ongoing notification? (ie. clock status)
	 * @param priority                  priority of notification
	 * @param soundUri                  sound
	 * @param vibrate                       vibration
	 * @param extras                    bundle of extras
	 * @param firstAction               First Action
	 * @param secondAction              Second Action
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
													final int priority,
													Uri soundUri,
													long[] vibrate,
													final Bundle extras,
													NotificationCompat.Action firstAction,
													NotificationCompat.Action secondAction) {

		//put extras on the notification intent
		if (extras != null) {
			// Unlike postNotification, this method has no null-intent guard and no cancel option,
			// so an existing notification with the same id is updated in place.
			intent.putExtras(extras);
		}

		// Build Notification
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, category)
				.setSmallIcon((Build.VERSION.SDK_INT < 19) ? R.drawable.brivador_launcher_icon : icon)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message)
				.setAutoCancel(autoCancel)
				.setOngoing(ongoing)
				.setPriority(priority)
				.setColor((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
						Color.parseColor(NotificationAccentColor) : Color.WHITE)
				.setCategory(category)
				.setExtras(extras);

		// Actions are attached only from Jelly Bean onward. Null actions are skipped, which is how
		// callers post with one action or none. Actions appear in the order they are added.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
			if (firstAction != null) {
				mBuilder.addAction(firstAction);
			}
			if (secondAction != null) {
				mBuilder.addAction(secondAction);
			}
		}

		// If TSMTabBarController is already in the task, CLEAR_TOP with SINGLE_TOP clears the
		// activities above it and hands the intent to the existing instance instead of creating a
		// new one. These flags overwrite any flags the caller set.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);

		// The request code equals the notification id. The force clock-out success and failure
		// notifications both use 402, so they share and overwrite one content PendingIntent.
		final PendingIntent resultPending = PendingIntent.getActivity(context, brivadorNotificationFlag, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (soundUri != null) {
			mBuilder.setSound(soundUri);
		}

		if (vibrate != null) {
			mBuilder.setVibrate(vibrate);
		}

		mBuilder.setContentIntent(resultPending);
		final NotificationManager notificationManager =
				(android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assert notificationManager != null;
		// Because no cancel happens first, re-posting id 415 changes its text and action without
		// removing the entry.
		notificationManager.notify(brivadorNotificationFlag, mBuilder.build());
	}


	/**
	 * post a reminder notification with dismiss and settings actions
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
												 long[] vibrate) {

			// Returns before anything is built or posted; there is no cancel option in this
			// builder.
			if (intentsToStart == null) {
				TLog.error(LOG_TAG, "postReminderNotification - No intents were given to start.");
				return;
			}

			final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, category)
					.setSmallIcon((Build.VERSION.SDK_INT < 19) ? R.drawable.brivador_launcher_icon : icon)
					.setContentTitle(title)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
					.setContentText(message)
					.setAutoCancel(autoCancel)
					.setOngoing(ongoing)
					.setPriority(priority)
					.setColor((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
							Color.parseColor(NotificationAccentColor) : Color.WHITE)
					.setCategory(category);

			// Below Jelly Bean, the reminder shows with neither action.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Setup dismiss intent
				Intent dismissIntent = new Intent(context, ReminderBroadcastReceiver.class);
				dismissIntent.putExtra("dismissNotification", true);
				dismissIntent.putExtra("notificationId", notificationId);
				// Broadcast and activity PendingIntents are kept apart by their type, so using
				// notificationId as the request code here does not collide with the activity ones
				// below.
				PendingIntent pendingDismiss = PendingIntent.getBroadcast(context, notificationId, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				// Setup notification settings intent
				Intent launchIntent = new Intent(context, TSMTabBarController.class);
				Intent baseIntent = new Intent(context, ProfileActivity.class);
				Intent appSettingsIntent = new Intent(context, SettingsActivity.class);
				appSettingsIntent.putExtra("load_from_left", true);
				Intent reminderSettingsIntent = new Intent(context, NotificationSettingsActivity.class);
				reminderSettingsIntent.putExtra("notificationId", notificationId);
				// The settings action opens a four-level back stack: TSMTabBarController,
				// ProfileActivity, SettingsActivity with load_from_left, and
				// NotificationSettingsActivity on top, which receives the notification id.
				PendingIntent pendingIntentReminder = PendingIntent.getActivities(context, notificationId, new Intent[]{launchIntent, baseIntent, appSettingsIntent, reminderSettingsIntent}, PendingIntent.FLAG_UPDATE_CURRENT);

				// We only want to be able to set the below on API >= JellyBean
				mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
						.addAction(R.drawable.ic_stat_dismiss,
								context.getResources().getString(R.string.activity_notification_settings_dismiss_string),
								pendingDismiss)
						.addAction(R.drawable.navigation_settings_icon,
								context.getResources().getString(R.string.activity_notification_settings_reminder_settings),
								pendingIntentReminder);
			}

			// The tap target is the caller's array; unlike postNotification, no payload extras are
			// attached.
			final PendingIntent resultPending = PendingIntent.getActivities(context, notificationId, intentsToStart, PendingIntent.FLAG_UPDATE_CURRENT);

			if (soundUri != null) {
				mBuilder.setSound(soundUri);
			}

			if (vibrate != null) {
				mBuilder.setVibrate(vibrate);
			}
			mBuilder.setContentIntent(resultPending);

			final NotificationManager notificationManager =
					(android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			assert notificationManager != null;
			// Callers that need a fresh alert cancel the id first; processReminderNotification
			// does this itself.
			notificationManager.notify(notificationId, mBuilder.build());
	}

	private static void processReminderNotification(final Context context, final String title, final String message,
													final String type, final String category, final Bundle data) {
		// Decides from the payload's display flag and the user's local clock state whether to show
		// a reminder. It then picks one fixed id per reminder type, so only one reminder of each
		// type is in the tray at a time.
		final BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
		// Only a case-insensitive "true" gives true. For example, "TRUE" shows the reminder, while
		// "yes" or a missing key hides it. The type checks below can only turn the flag off.
		Boolean shouldDisplayNotification = Boolean.valueOf(data.getString("display", "false"));
		Intent layoutNotificationIntent = new Intent(context, TSMTabBarController.class);
		layoutNotificationIntent.putExtra("navigateToTabClass", 2);
		Intent[] baseNotificationIntent = new Intent[]{layoutNotificationIntent};
		// Types that match no case keep id 400 and the payload's display flag, and open tab 2.
		Integer notificationId = 400;
		switch (type) {
			case "clock-in":
				// A clock-in reminder is hidden when the user is already on the clock or has
				// turned it off; otherwise it uses id 405.
				if (dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId())) {
					TLog.info(LOG_TAG, "User received a clock-in reminder while they are already on the clock; we will not display this notification.");
					shouldDisplayNotification = false;
				} else if (!BrivaDorReminder.isPushReminderEnabled("clock-in", BrivaDorUser.getLoggedInUserId())) {
					TLog.info(LOG_TAG, "User received a clock-in reminder but user has disabled clock-in reminders; we will not display this notification.");
					shouldDisplayNotification = false;
				} else {
					baseNotificationIntent = new Intent[]{layoutNotificationIntent};
					notificationId = 405;
				}
				break;

			case "clock-out":
				// The mirror of clock-in: hidden when the user is off the clock, and otherwise
				// posted as 406.
				if (!dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId())) {
					TLog.info(LOG_TAG, "User received a clock-out reminder while they are not on the clock; we will not display this notification.");
					shouldDisplayNotification = false;
				} else if (!BrivaDorReminder.isPushReminderEnabled("clock-out", BrivaDorUser.getLoggedInUserId())) {
					TLog.info(LOG_TAG, "User received a clock-out reminder but user has disabled clock-out reminders; we will not display this notification.");
					shouldDisplayNotification = false;
				} else {
					baseNotificationIntent = new Intent[]{layoutNotificationIntent};
					notificationId = 406;
				}
				break;

			case "break-is-ending":
				// Shown only while the user is on break and has the reminder enabled, using id
				// 414, which "break-end" later cancels.
				if (!dataHelper.isUserOnBreak(BrivaDorUser.getLoggedInUserId())) {
					TLog.info(LOG_TAG, "User received a break ending reminder while they are not on break; we will not display this notification.");
					shouldDisplayNotification = false;
				} else if (!BrivaDorReminder.isPushReminderEnabled("break-is-ending", BrivaDorUser.getLoggedInUserId())) {
					TLog.info(LOG_TAG, "User received a break-is-ending reminder but user has disabled break-is-ending reminders; we will not display this notification.");
					shouldDisplayNotification = false;
				} else {
					baseNotificationIntent = new Intent[]{layoutNotificationIntent};
					notificationId = 414;
				}
				break;

			case "break-end":
				// turn off notification and cancel the break notifction
				NotificationHelper.cancelNotification(414);

				// since we're cancelling the notification there is no need to make a new one.
				shouldDisplayNotification = false;
				break;
		}

		if (shouldDisplayNotification) {
			// Cancelling first makes the new reminder replace an old one with the same id as a
			// fresh arrival, with sound and vibration.
			cancelNotification(notificationId); //clear any existing notifications with the same ID
			// Priority 1 is PRIORITY_HIGH, and the default notification sound plays with a 500 ms
			// vibration after a zero delay.
			postReminderNotification(context, baseNotificationIntent, title, message, notificationId,
					R.drawable.ic_stat_notify_bell, category, true, false, 1,
					Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500});
		} else {
			TLog.info(LOG_TAG, "Not displaying notification. It has been marked as silent");
		}
	}

	private static void processScheduleNotification(final Context context, final String title, final String message,
													final String type, final String category, final Bundle data) {
		// Builds a tap intent that deep-links into the schedule tab, and into one event's details
		// when the event is stored locally. It then picks an id from 407 to 410 by reminder type.
		final BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
		Boolean shouldDisplayNotification = Boolean.valueOf(data.getString("display", "false"));
		final String schedule = data.getString("schedule");
		JSONObject scheduleJsonObject = (new JSONObject());
		// Stays -1 when the schedule is unparseable or lacks event_id; getScheduleEvent is then
		// asked for -1.
		Integer localEventId = -1;
		try {
			scheduleJsonObject = new JSONObject(schedule);
			if (scheduleJsonObject.has("event_id")) {
				final int tsEventId = scheduleJsonObject.getInt("event_id");
				// Converts the payload's event id into the local schedule_events row id used by
				// the detail screen.
				localEventId = dataHelper.getLocalIdFromTsId("schedule_events", tsEventId);
			}
		} catch (JSONException e) {
			TLog.error(LOG_TAG, "NotificationHelper - processScheduleNotification - Get Schedule and Event Id:\n" + scheduleJsonObject.toString());
			TLog.error(LOG_TAG, "NotificationHelper - processScheduleNotification - stackTrace: \n" + Log.getStackTraceString(e));
		}
		// post notification
		Intent schedTabNotificationIntent = new Intent(context, TSMTabBarController.class);
		schedTabNotificationIntent.putExtra("navigateToTabClass", 4);

		// check if schedule event exists in db
		if (scheduleJsonObject.length() > 0 && dataHelper.getScheduleEvent(localEventId) != null) {
			// The fragment name list and the bundle list are kept parallel, with one bundle for
			// each fragment name.
			ArrayList<String> nextFragments = new ArrayList<>();
			nextFragments.add("com.brivador.android.mainFragments.ScheduleEventDetailsMainFragment");

			ArrayList<Bundle> nextBundles = new ArrayList<>();
			Bundle scheduleEventDetailsBundle = new Bundle();

			scheduleEventDetailsBundle.putInt("selectedScheduleEventId", localEventId);
			nextBundles.add(scheduleEventDetailsBundle);
			schedTabNotificationIntent.putExtra("nextFragments", nextFragments);
			schedTabNotificationIntent.putExtra("nextBundles", nextBundles);
		}
		// tabBundledData
		final Bundle schedule_tabBundledData = new Bundle();
		// Pager index 0 is the default; the manager type switches it to 1 below. The raw schedule
		// string is also passed to the tab.
		schedule_tabBundledData.putInt("set_view_pager_index", 0);
		schedule_tabBundledData.putString("schedule", schedule);
		schedTabNotificationIntent.putExtra("tabBundledData", schedule_tabBundledData);

		Intent[] baseNotificationIntent = new Intent[]{schedTabNotificationIntent};
		Integer notificationId = 400;

		// Types that match no case keep id 400 and the payload's display flag.
		switch (type) {
			case "shift-start-after":
				if (!BrivaDorReminder.isPushReminderEnabled("shift-start-after", BrivaDorUser.getLoggedInUserId())) {
					TLog.info(LOG_TAG, "User received a shift-start-after reminder but user has disabled this reminder; we will not display this notification.");
					shouldDisplayNotification = false;
				}
				else if (isClockedIntoScheduleEvent(context, data)) {
					// If the user is clocked into this scheduled shift, do not notify them
					TLog.info(LOG_TAG, "User received a shift-start-after reminder but user is currently clocked into this shift; we will not display this notification.");
					shouldDisplayNotification = false;
				} else {
					notificationId = 407;
				}
				break;

			case "shift-start-before":
				if (!BrivaDorReminder.isPushReminderEnabled("shift-start-before", BrivaDorUser.getLoggedInUserId())) {
					TLog.info(LOG_TAG, "User received a shift-start-before reminder but user has disabled this reminder; we will not display this notification.");
					shouldDisplayNotification = false;
				} else {
					notificationId = 408;
				}
				break;

			case "shift-end-after":
				if (!BrivaDorReminder.isPushReminderEnabled("shift-end-after", BrivaDorUser.getLoggedInUserId())) {
					TLog.info(LOG_TAG, "User received a shift-end-after reminder but user has disabled this reminder; we will not display this notification.");
					shouldDisplayNotification = false;
				} else {
					notificationId = 409;
				}
				break;

			case "shift-start-after-manager":
				if (!BrivaDorReminder.isPushReminderEnabled("shift-start-after-manager", BrivaDorUser.getLoggedInUserId())) {
					TLog.info(LOG_TAG, "User received a shift-start-after-manager reminder but user has disabled this reminder; we will not display this notification.");
					shouldDisplayNotification = false;
				} else {
					notificationId = 410;
					// open the manager page of the schedule tab
					schedule_tabBundledData.putInt("set_view_pager_index", 1);
					schedTabNotificationIntent.putExtra("tabBundledData", schedule_tabBundledData);
					baseNotificationIntent = new Intent[]{schedTabNotificationIntent};
				}
				break;
		}

		// Cancel any previous notification with the same ID for these reminder types, even when this one is silent
		if (type.equals("shift-start-after") || type.equals("shift-end-after")) {
			cancelNotification(type.equals("shift-start-after") ? 407 : 409);
		}

		if (shouldDisplayNotification) {
			postReminderNotification(context, baseNotificationIntent, title, message, notificationId,
					R.drawable.ic_stat_notify_bell, category, true, false, 1,
					Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500});
		} else {
			TLog.info(LOG_TAG, "Not displaying notification. It has been marked as silent");
		}
	}

	private static void processScheduleManagerNotification(final Context context, final String title, final String message,
														   final String type, final String category, final Bundle data) {
		// Handles only "shift-start-after-manager" as id 410, opening pager index 1 of tab 4. Any
		// other type posts at id 400 if display is true, with a tab 4 intent and no pager index.
		final BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
		Boolean shouldDisplayNotification = Boolean.valueOf(data.getString("display", "false"));
		Intent layoutNotificationIntent = new Intent(context, TSMTabBarController.class);
		layoutNotificationIntent.putExtra("navigateToTabClass", 4);
		Intent[] baseNotificationIntent = new Intent[]{layoutNotificationIntent};
		Integer notificationId = 400;
		switch (type) {
			case "shift-start-after-manager":
				if (!BrivaDorReminder.isPushReminderEnabled("shift-start-after-manager", BrivaDorUser.getLoggedInUserId())) {
					TLog.info(LOG_TAG, "User received a shift-start-after-manager reminder but user has disabled this reminder; we will not display this notification.");
					shouldDisplayNotification = false;
				} else {
					notificationId = 410;
					// navigate to schedule list
					Intent schedTabNotificationManagerIntent = new Intent(context, TSMTabBarController.class);
					schedTabNotificationManagerIntent.putExtra("navigateToTabClass", 4);

					// tabBundledData
					final Bundle manager_tabBundledData = new Bundle();
					manager_tabBundledData.putInt("set_view_pager_index", 1);
					schedTabNotificationManagerIntent.putExtra("tabBundledData", manager_tabBundledData);
					baseNotificationIntent = new Intent[]{schedTabNotificationManagerIntent};
				}
				break;

			default:
				break;
		}

		if (shouldDisplayNotification) {
			postReminderNotification(context, baseNotificationIntent, title, message, notificationId,
					R.drawable.ic_stat_notify_bell, category, true, false, 1,
					Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500});
		} else {
			TLog.info(LOG_TAG, "Not displaying notification. It has been marked as silent");
		}
	}

	private static void processSchedulePublishedNotification(final Context context, final String title, final String message,
															 final String type, final String category, final Bundle data) {
		// Handles only "shift-published" as id 411, opening tab 4. Other types keep id 400 and
		// open tab 2 when display is true.
		final BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
		Boolean shouldDisplayNotification = Boolean.valueOf(data.getString("display", "false"));
		Intent layoutNotificationIntent = new Intent(context, TSMTabBarController.class);
		layoutNotificationIntent.putExtra("navigateToTabClass", 2);
		Intent[] baseNotificationIntent = new Intent[]{layoutNotificationIntent};
		Integer notificationId = 400;
		switch (type) {
			case "shift-published":
				if (!BrivaDorReminder.isPushReminderEnabled("shift-published", BrivaDorUser.getLoggedInUserId())) {
					TLog.info(LOG_TAG, "User received a shift-published reminder but user has disabled this reminder; we will not display this notification.");
					shouldDisplayNotification = false;
				} else {
					notificationId = 411;
					// navigate to schedule list
					Intent schedTabNotificationManagerIntent = new Intent(context, TSMTabBarController.class);
					schedTabNotificationManagerIntent.putExtra("navigateToTabClass", 4);

					baseNotificationIntent = new Intent[]{schedTabNotificationManagerIntent};
				}
				break;

			default:
				break;
		}

		if (shouldDisplayNotification) {
			postReminderNotification(context, baseNotificationIntent, title, message, notificationId,
					R.drawable.ic_stat_notify_bell, category, true, false, 1,
					Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500});
		} else {
			TLog.info(LOG_TAG, "Not displaying notification. It has been marked as silent");
		}
	}

	private static void processAutoUpload(final Context context) {
		// Sends an automatic upload through the data helper with fixed marker notes, the second
		// extended by a line of text. Nothing is shown to the user.
		final BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
		final String notes = "__REQUESTED_UPLOAD__";
		final String specialNotes = "__REQUESTED_UPLOAD__\nBrivaDor requested a database from this user";
		dataHelper.postAutomaticUploadToBrivaDor(context, notes, specialNotes, null, null);
	}

	private static void processSubmitTimeNotification(final Context context, final String title, final String message,
													  final String type, final String category, final Bundle data) {
		// Handles only "submit-time-employee" as id 413.
		final BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
		Boolean shouldDisplayNotification = Boolean.valueOf(data.getString("display", "false"));
		Intent layoutNotificationIntent = new Intent(context, TSMTabBarController.class);
		layoutNotificationIntent.putExtra("navigateToTabClass", 2);
		Intent[] baseNotificationIntent = new Intent[]{layoutNotificationIntent};
		Integer notificationId = 400;
		switch (type) {
			case "submit-time-employee":
				if (!BrivaDorReminder.isPushReminderEnabled("submit-time-employee", BrivaDorUser.getLoggedInUserId())) {
					TLog.info(LOG_TAG, "User received a " + type + " reminder but user has disabled this reminder; we will not display this notification.");
					shouldDisplayNotification = false;
				} else {
					notificationId = 413;
					// navigate to submit time list
					Intent submitTimeListIntent = new Intent(context, TSMTabBarController.class);
					// Opens tab 3, and nextFragments names SubmitTimeListFragment by class name,
					// so renaming or moving that class changes the value sent.
					submitTimeListIntent.putExtra("navigateToTabClass", 3);

					ArrayList<String> nextFragments = new ArrayList<>();
					nextFragments.add(SubmitTimeListFragment.class.getName());
					submitTimeListIntent.putExtra("nextFragments", nextFragments);

					baseNotificationIntent = new Intent[]{submitTimeListIntent};
				}
				break;

			default:
				break;
		}

		if (shouldDisplayNotification) {
			postReminderNotification(context, baseNotificationIntent, title, message, notificationId,
					R.drawable.ic_stat_notify_bell, category, true, false, 1,
					Settings.System.DEFAULT_NOTIFICATION_URI, new long[]{0, 500});
		} else {
			TLog.info(LOG_TAG, "Not displaying notification. It has been marked as silent");
		}
	}

	// Verify whether or not the logged in user is clocked into the passed in notification payload Schedule (if one exists)
	private static Boolean isClockedIntoScheduleEvent(Context context, Bundle data) {
		// Returns false when the stored event is missing from the database. It also returns false
		// when a JSONException is thrown, for example when the payload's schedule is unparseable
		// or lacks event_id, or when the stored event lacks jobcode_id, start or end. Otherwise it
		// returns what isUserClockedIntoScheduleEvent reports.
		BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);

		try {
			// Attempt to retrieve the local Schedule Event ID from the passed in notification payload
			Integer tsEventId = new JSONObject(data.getString("schedule")).getInt("event_id");
			Integer localEventId = dataHelper.getLocalIdFromTsId("schedule_events", tsEventId);

			// A null result means the event is not stored locally, so the check is skipped and
			// false is returned.
			String localEventString = dataHelper.getScheduleEvent(localEventId);

			// If the local notification payload Schedule Event exists in the database
			if (localEventString != null) {
				JSONObject localEvent = new JSONObject(localEventString);

				// Compares the stored event's local id, jobcode_id and start and end strings
				// against the logged-in user's time records.
				return dataHelper.isUserClockedIntoScheduleEvent(localEventId, BrivaDorUser.getLoggedInUserId(), // logged in user id
						localEvent.getInt("jobcode_id"), // jobcode id
						localEvent.getString("start"), // start
						localEvent.getString("end") // end
				);
			}
		} catch (JSONException e) {
			TLog.error(LOG_TAG, "Exception raised while checking if user is clocked into the schedule event id. Returning false.");
			TLog.error(LOG_TAG, "NotificationHelper - processScheduleNotification - stackTrace: \n" + Log.getStackTraceString(e));
		}

		// If we ran into an exception or the local event didn't exist in the database for the provided notification payload event id, assume the user is not clocked in to it
		return false;
	}
}
