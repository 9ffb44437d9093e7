package com.brivador.android.rtb.modules.notification;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.navigation.TSMModalActivity;
import com.brivador.android.modules.navigation.TSMNavigationController;
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration;
import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.geofence.GeofenceBottomSheetModal;
import com.brivador.android.rtb.modules.notification.notifications.ManageUsersNewUserNotification;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.projects.activityfeed.fragments.AFThreadedRepliesFragment;
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject;
import com.brivador.android.rtb.modules.schedule.ScheduleEventDetailsMainFragment;
import com.brivador.android.rtb.modules.schedule.ScheduleFragment;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.syncCenter.SyncCenterFragment;
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffRequestsOverviewFragment;
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffRequestsViewRequest;
import com.brivador.android.rtb.modules.timesheet.DraftTimesheetDao;
import com.brivador.android.rtb.modules.timesheetList.SubmitTimeListFragment;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.DateExtenstionsKt;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.helpers.AlertDialogHelper;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/** A notification derived from the {@link BrivaDorObject} class which defines
 * several members and methods related to representing the data of a notification
 * stored in the local <code>notifications</code> table so that it can be displayed
 * and the actions performed on it can be handled within the app.
 */
public class BrivaDorNotification extends BrivaDorObject<Integer> {
    public static final String TABLE_NAME = "notifications";

    public static final String CREATE_TABLE_QUERY =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                    "active TEXT NOT NULL, " +
                    "title TEXT NOT NULL, " +
                    "body TEXT NOT NULL, " +
                    "category TEXT NOT NULL, "  +
                    "category_table TEXT NOT NULL, " +
                    "category_table_id INTEGER NOT NULL, " +
                    "type TEXT NOT NULL, " +
                    "read INTEGER NOT NULL, " +
                    "mtime TEXT NOT NULL, " +
                    "ctime TEXT NOT NULL, " +
                    "action_enabled TEXT NOT NULL, " +
                    "additional_data TEXT NOT NULL)";

    private boolean active;
    private String title;
    private String body;
    private String category;
    private String categoryTable = "";
    private int categoryTableId = -1;
    private String type = "";
    private boolean read;
    private boolean actionEnabled;
    private Date cTime;
    private JSONObject additionalData;

    /**
     * A new notification starts out active, unread and action-enabled, with mtime and ctime both
     * set to now and empty additional data.
     */
    public BrivaDorNotification(@NonNull Context context) {
        super(context, TABLE_NAME);

        // default values
        this.setSynchronized(true);
        this.active = true;
        this.read = false;
        this.setMTime(new Date());
        this.actionEnabled = true;
        this.cTime = new Date();
        this.additionalData = new JSONObject();
    }

    /**
     * Loads one row by local id and throws if no row exists. category_table_id must hold integer
     * text for parseInt to succeed.
     */
    public BrivaDorNotification(@NonNull Context context, @NonNull Integer localId) throws BrivaDorNotificationException {
        super(context, TABLE_NAME);

        HashMap<String, String> notificationHashMap = super.getWithLocalId(localId);

        if(notificationHashMap == null) {
            WLog.INSTANCE.error("No local record found with local id: " + localId);
            throw new BrivaDorNotificationException("No local record found with local id: " + localId);
        }

        this.setLocalId(localId);
        this.setActive(parseBoolean(notificationHashMap.get("active")));
        this.setTitle(notificationHashMap.get("title"));
        this.setBody(notificationHashMap.get("body"));
        this.setCategory(notificationHashMap.get("category"));
        this.setCategoryTable(notificationHashMap.get("category_table"));
        this.setCategoryTableId(Integer.parseInt(notificationHashMap.get("category_table_id")));
        this.setType(notificationHashMap.get("type"));
        this.setRead(parseBoolean(notificationHashMap.get("read")));
        this.setActionEnabled(parseBoolean(notificationHashMap.get("action_enabled")));
        this.setCTime(DateTimeHelper.getInstance().dateObjectFromISO8601(notificationHashMap.get("ctime")));
        this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(notificationHashMap.get("mtime")));
        this.setAdditionalData(notificationHashMap.get("additional_data"));
    }

    /* inserts or updates the BrivaDorNotification object in the local database */
    @Override
    public long save() throws BrivaDorNotificationException {
        this.validateAllFields();

        long result = -1;

        try {
            // A local id of zero or less means the row has not been stored yet, so it is inserted.
            // Any other value updates the row with that _id.
            if (this.getLocalId() <= 0) {
                ContentValues notificationCv = prepForUpsert();

                result = getDbHelper().insert(TABLE_NAME, notificationCv);

                if (result == -1) {
                    WLog.INSTANCE.error("Failed to insert new BrivaDorNotification object: " + this.toString());
                    throw new BrivaDorNotificationException("Failed to insert new BrivaDorNotification object");
                }

                // On insert, the broadcast goes out before this object's local id is assigned,
                // although the row is already in the table.
                sendSavedBroadcast(getContext());

                // SQLite row ids are long. The cast to int assumes the row id fits in an int.
                this.setLocalId((int) result);
            } else {
                ContentValues notificationCv = prepForUpsert();
                String whereClause = "_id = ?";
                String [] whereArgs = { String.valueOf(this.getLocalId()) };

                int resultsUpdated = getDbHelper().update(TABLE_NAME, notificationCv, whereClause, whereArgs);

                // need to parse the results and send out the broadcast
                if (resultsUpdated > 0) {
                    result = this.getLocalId();
                    sendSavedBroadcast(getContext());
                    WLog.INSTANCE.debug("BrivaDorNotification - edited entry in table (" + TABLE_NAME
                            + ") with local id " + result);
                } else {
                    WLog.INSTANCE.error("Unable to update entry in table (" + TABLE_NAME +
                            ") with local id " + result);
                    throw new BrivaDorNotificationException("Unable to update entry in table (" + TABLE_NAME +
                            ") with local id " + result);
                }
            }
        } catch (BrivaDorNotificationException e) {
            throw e;
        } catch (Exception e) {
            WLog.INSTANCE.error("BrivaDorNotification - save - stacktrace: \n" + Log.getStackTraceString(e));
        }

        return result;
    }

    @Override
    public Object delete() {
        String [] whereArgs = { String.valueOf(this.getLocalId()) };

        // Returns this when a row was removed, and null when no row had this local id.
        if (getDbHelper().delete(TABLE_NAME, "_id = ?", whereArgs) > 0) {
            WLog.INSTANCE.info("Deleted local notification id " + this.getLocalId());
            return this;
        } else {
            WLog.INSTANCE.error("Problem deleting notifications row for local notification id " + this.getLocalId());
            return null;
        }
    }

    @Override
    public ContentValues prepForUpsert() {
        ContentValues notificationContentValues = new ContentValues();
        notificationContentValues.put("active", this.getActive() ? "true" : "false");
        notificationContentValues.put("title", this.getTitle());
        notificationContentValues.put("body", this.getBody());
        notificationContentValues.put("category", this.getCategory());
        notificationContentValues.put("category_table", this.getCategoryTable());
        notificationContentValues.put("category_table_id", this.getCategoryTableId());
        notificationContentValues.put("type", this.getType());
        notificationContentValues.put("read", this.getRead() ? "true" : "false");
        notificationContentValues.put("action_enabled", this.getActionEnabled() ? "true" : "false");
        notificationContentValues.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(this.getMTime()));
        notificationContentValues.put("ctime", DateTimeHelper.getInstance().dateToISO8601String(this.getCTime()));
        notificationContentValues.put("additional_data", this.getAdditionalData().toString());
        return notificationContentValues;
    }

    @Override
    public JSONObject toTableJSON() {
        return null;
    }

    @Override
    public String getValuesInsertStatement() {
        return "";
    }

    @NonNull
    @Override
    public String toString() {
        return "BrivaDorNotification {" +
                "active='" + this.getActive() + '\'' +
                ", title='" + this.getTitle() + '\'' +
                ", body='" + this.getBody() + '\'' +
                ", category='" + this.getCategory() + '\'' +
                ", type='" + this.getType() + '\'' +
                ", read='" + this.getRead() + '\'' +
                ", actionEnabled='" + this.getActionEnabled() + '\'' +
                ", mtime='" + this.getMTime() + '\'' +
                ", ctime='" + this.getCTime() + '\'' +
                ", additionalData='" + this.getAdditionalData().toString() + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // The local id is not compared, so two rows with the same content are equal. mtime and
        // ctime must match to the millisecond.
        if(obj == null || obj.getClass() != BrivaDorNotification.class) {
            return false;
        }

        BrivaDorNotification notification = (BrivaDorNotification) obj;


        return Objects.equals(this.title, notification.getTitle()) &&
                Objects.equals(this.body, notification.getBody()) &&
                Objects.equals(this.category, notification.getCategory()) &&
                this.categoryTable.equals(notification.getCategoryTable()) &&
                this.categoryTableId == (notification.getCategoryTableId()) &&
                this.type.equals(notification.getType()) &&
                this.read == (notification.getRead()) &&
                this.active == (notification.getActive()) &&
                this.actionEnabled == (notification.getActionEnabled()) &&
                this.getMTime().equals(notification.getMTime()) &&
                this.getCTime().equals(notification.getCTime()) &&
                this.getAdditionalData().toString().equals(notification.getAdditionalData().toString());
    }

    /**
     * Validates that the required fields currently present on this {@link BrivaDorNotification} object
     * are not <code>null</code>. This method will throw a {@link BrivaDorNotificationException}
     * with a user friendly error message if any of the checks happen to fail.
     */
    private void validateAllFields() throws BrivaDorNotificationException {
        if (this.getTitle() == null) {
            WLog.INSTANCE.error("BrivaDorNotification - validateAllFields - No title was set");
            throw new BrivaDorNotificationException("Looks like you didn't set a title " +
                    ". Please fix and try again.");
        }

        if (this.getBody() == null) {
            WLog.INSTANCE.error("BrivaDorNotification - validateAllFields - No body was set");
            throw new BrivaDorNotificationException("Looks like you didn't set a body " +
                    ". Please fix and try again.");
        }

        if (this.getCategory() == null) {
            WLog.INSTANCE.error("BrivaDorNotification - validateAllFields - No category was set");
            throw new BrivaDorNotificationException("Looks like you didn't set a category. " +
                    "Please fix and try again.");
        }

        if (this.getMTime() == null) {
            WLog.INSTANCE.error("BrivaDorNotification - validateAllFields - No mtime was set");
            throw new BrivaDorNotificationException("Looks like you didn't set the modified " +
                    "time. Please fix and try again.");
        }

        if (this.getCTime() == null) {
            WLog.INSTANCE.error("BrivaDorNotification - validateAllFields - No ctime was set");
            throw new BrivaDorNotificationException("Looks like you didn't set the created " +
                    "time. Please fix and try again.");
        }

        if (this.getAdditionalData() == null) {
            WLog.INSTANCE.error("BrivaDorNotification - validateAllFields - No additionalData was set");
            throw new BrivaDorNotificationException("Looks like you didn't set the additional " +
                    "data. Please fix and try again.");
        }
    }

    /**
     * Sends a broadcast to indicate to the system that a BrivaDorNotification object has been
     * updated and/or created successfully via the {@link #save()} method, with the given action
     * entitled "saved_brivador_notification".
     *
     * @param context The context that this method was called from so the system knows where to
     *                send the broadcast.
     */
    private static void sendSavedBroadcast(Context context) {
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        // Listeners must register for this exact action string.
        intent.setAction("saved_brivador_notification");
        broadcaster.sendBroadcast(intent);
    }

    public void performAction(TSMNavigationController navcon) {
        // default to read == true
        this.read = true;

        try {
            this.save();
        } catch (BrivaDorNotificationException e) {
            WLog.INSTANCE.error("BrivaDorNotification - performAction - stacktrace:\n" + Log.getStackTraceString(e));
        }

        switch (category) {
            case "TSMNotificationCategoryGeofenceClockIn":
            case "TSMNotificationCategoryGeofenceClockOut":
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_GEOFENCE_EVENTS);

                Intent geofenceIntent = new Intent(navcon, TSMModalActivity.class);
                geofenceIntent.putExtra("fragmentClassnameKey", GeofenceBottomSheetModal.class.getName());
                // For geofence categories, categoryTableId is passed on unchanged as the draft
                // timesheet id.
                geofenceIntent.putExtra("draftTimesheetId", this.getCategoryTableId());
                navcon.startActivity(geofenceIntent);
                break;
            case "TSMNotificationReminderCategory":
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER);
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_OUT_REMINDER);
                navcon.setTab(TabConfiguration.Tabs.TrackTime);
                break;
            case "TSMNotificationOvertimeCategory":
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_OVERTIME);
                // Only admins have this preference changed before the Track Time tab is opened.
                if (PermissionService.INSTANCE.isAdmin(UserService.getLoggedInUserId())) {
                    PreferenceService.INSTANCE.set("defaultTrackTimeTab", Boolean.valueOf(false));
                }
                navcon.setTab(TabConfiguration.Tabs.TrackTime);
                break;
            case "TSMNotificationScheduleCategory":
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_SHIFT_START_AFTER);
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_SHIFT_START_BEFORE);
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_SHIFT_END_AFTER);

                Intent scheduleIntent = new Intent(navcon, TSMModalActivity.class);
                // categoryTableId holds the server id here and is mapped to a local id. If the
                // event is not stored locally, the schedule list opens instead of the details.
                Integer scheduleEventId = getDbHelper()
                        .getLocalIdFromTsId("schedule_events", this.getCategoryTableId());
                if (scheduleEventId != null && scheduleEventId > 0) {
                    scheduleIntent.putExtra("selectedScheduleEventId",
                            scheduleEventId);
                    scheduleIntent.putExtra("fragmentClassnameKey", ScheduleEventDetailsMainFragment.class.getName());
                } else {
                    scheduleIntent.putExtra("fragmentClassnameKey", ScheduleFragment.class.getName());
                }
                navcon.startActivity(scheduleIntent);
                break;
            case "TSMNotificationScheduleManagerCategory":
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_SHIFT_START_AFTER_MANAGER);
                navcon.setTab(TabConfiguration.Tabs.Schedule);
                break;
            case "TSMNotificationSchedulePublishedCategory":
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_SHIFT_PUBLISHED);
                navcon.setTab(TabConfiguration.Tabs.Schedule);
                break;
            case "TSMNotificationSubmitTimeEmployeeCategory":
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_SUBMIT_TIME_EMPLOYEE);

                // open the timesheet list view
                Intent submitTimeIntent = new Intent(navcon, TSMModalActivity.class);
                submitTimeIntent.putExtra("fragmentClassnameKey", SubmitTimeListFragment.class.getName());
                navcon.startActivity(submitTimeIntent);
                break;
            case "TSMNotificationTimeoffAdmin":
            case "TSMNotificationTimeoffManager":
               // Both time-off categories clear the same notification id as the request response
               // case below.
               NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_TIMEOFF_REQUEST_RESPONSE);
               navcon.setTab(TabConfiguration.Tabs.Timeoff);
               break;
            case "TSMNotificatoinCategorySyncError":
                // open the sync center
                Intent syncErrorIntent = new Intent(navcon, TSMModalActivity.class);
                syncErrorIntent.putExtra("fragmentClassnameKey", SyncCenterFragment.class.getName());
                navcon.startActivity(syncErrorIntent);
                break;
            case "TSMNotificationEmployeeTimeApprovedCategory":
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_EMPLOYEE_TIME_APPROVED);

                PreferenceService.INSTANCE.set("defaultTrackTimeTab", Boolean.valueOf(false));
                navcon.setTab(TabConfiguration.Tabs.TrackTime);
                break;
            case "TSMNotificationActivityFeed":
                // open the threaded reply fragment
                if (!BrivaDorProject.canViewProjects()) {

                    // show an error alert dialog.
                    AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
                    alertDialogHelper.createAlertDialog(
                            BrivaDorMobile.getContext().getString(R.string.activity_feed_notification_permission_denied_title),
                            BrivaDorMobile.getContext().getString(R.string.activity_feed_notification_permission_denied_message),
                            BrivaDorMobile.getActivity());

                    WLog.INSTANCE.info("User tapped on activity feed notification but does not have permission to view projects. Showing error message.");

                } else {
                    Intent activityFeedIntent = new Intent(navcon, TSMModalActivity.class);
                    activityFeedIntent.putExtra("fragmentClassnameKey", AFThreadedRepliesFragment.class.getName());
                    try {
                        // Both keys must be present in additionalData. If either is missing, the
                        // JSONException is logged and nothing opens.
                        int activityId = getAdditionalData().getInt("project_activity_id");
                        int projectId = getAdditionalData().getInt("project_id");

                        activityFeedIntent.putExtra("isModal", true);
                        activityFeedIntent.putExtra("isFromOSNotification", false);
                        activityFeedIntent.putExtra("loadFromId", true);
                        activityFeedIntent.putExtra("activityId", activityId);
                        activityFeedIntent.putExtra("projectId", projectId);
                        activityFeedIntent.putExtra("notificationType", getType());
                        navcon.startActivity(activityFeedIntent);
                    } catch (JSONException e) {
                        WLog.INSTANCE.error("Unable to parse additional data json" + e.getMessage());
                    }
                }
                break;
            case "TSMNotificationTimeoffRequestResponse":
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_TIMEOFF_REQUEST_RESPONSE);

                Intent showTimeoffRequestIntent = new Intent(navcon, TSMModalActivity.class);
                // As with schedule events, the server id is mapped to a local id. The overview
                // opens when the request is not stored locally.
                Integer timeOffRequestId = getDbHelper()
                        .getLocalIdFromTsId("time_off_requests", this.getCategoryTableId());
                if (timeOffRequestId != null && timeOffRequestId > 0) {
                    showTimeoffRequestIntent.putExtra("fragmentClassnameKey", TimeOffRequestsViewRequest.class.getName());
                    showTimeoffRequestIntent.putExtra("timeOffRequestId", timeOffRequestId);
                } else {
                    showTimeoffRequestIntent.putExtra("fragmentClassnameKey", TimeOffRequestsOverviewFragment.class.getName());
                }
                navcon.startActivity(showTimeoffRequestIntent);
                break;
            case "UserMgmtEvent":
                Intent userManagementIntent = new ManageUsersNewUserNotification(navcon, this).getUserDetailsLaunchIntent(navcon);
                // A null intent means nothing opens for this notification.
                if (userManagementIntent != null) {
                    navcon.startActivity(userManagementIntent);
                }
                break;
            default:
                WLog.INSTANCE.error("Unknown notification category: " + category + ", will not perform any action.");
                break;
        }
    }

    /**
     * Returns an {@link ArrayList} of BrivaDorNotifications from the database so that they can be
     * iterated through and displayed to the user. This method
     * queries all of the notification data from the local <code>notifications</code> table and
     * does a while loop until there are no more rows. For each row, it adds a
     * {@link BrivaDorNotification} object populated with the relevant
     * data from the database to the returned {@link ArrayList}.
     *
     * @return a populated ArrayList of BrivaDorNotification objects.
     */
    public static ArrayList<BrivaDorNotification> getNotifications() {
        return getNotifications(null);
    }

    public static ArrayList<BrivaDorNotification> getNotifications(String category) {
        return getNotifications(category, false, false);
    }

    public static ArrayList<BrivaDorNotification> getNotifications(String category, boolean filterByActive, boolean filterByActionEnabled) {

        ArrayList<BrivaDorNotification> notifications = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Each filter is added only when requested and joined with AND. For example, category
            // "X" with both flags gives "category = ? AND active = ? AND action_enabled = ?" and
            // the args ["X", "true", "true"].
            if(category != null || filterByActive || filterByActionEnabled) {
                String whereClause = "";
                ArrayList<String> whereCriteria = new ArrayList<>();

                // add where clause
                if (category != null) {
                    whereClause = "category = ?";
                    whereCriteria.add(category);
                }

                if(filterByActive) {
                    whereClause = whereClause + (whereClause.isEmpty() ? "" : " AND ") + "active = ?";
                    whereCriteria.add("true");
                }

                if(filterByActionEnabled) {
                    whereClause = whereClause + (whereClause.isEmpty() ? "" : " AND ") + "action_enabled = ?";
                    whereCriteria.add("true");
                }

                cursor = BrivaDorDbHandler.getInstance().query(TABLE_NAME, null,
                        whereClause, whereCriteria.toArray(new String[0]), "ctime DESC");

            } else {
                cursor = BrivaDorDbHandler.getInstance().query(TABLE_NAME, null, null,
                        null, "ctime DESC");
            }

            while (cursor.moveToNext()) {
                // Each row starts from the Context constructor's defaults, so an additional_data
                // value that fails to parse leaves an empty JSONObject.
                BrivaDorNotification notification = new BrivaDorNotification(BrivaDorMobile.getContext());
                notification.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
                notification.setActive(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("active"))));
                notification.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                notification.setBody(cursor.getString(cursor.getColumnIndex("body")));
                notification.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                notification.setCategoryTable(cursor.getString(cursor.getColumnIndex("category_table")));
                notification.setCategoryTableId(cursor.getInt(cursor.getColumnIndex("category_table_id")));
                notification.setRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("read"))));
                notification.setActionEnabled(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("action_enabled"))));
                notification.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(cursor.getString(cursor.getColumnIndex("mtime"))));
                notification.setCTime(DateTimeHelper.getInstance().dateObjectFromISO8601(cursor.getString(cursor.getColumnIndex("ctime"))));
                notification.setAdditionalData(cursor.getString(cursor.getColumnIndex("additional_data")));
                notification.setType(cursor.getString(cursor.getColumnIndex("type")));

                // geofence clock in notifications older than a day get disabled
                if (notification.category.equals("TSMNotificationCategoryGeofenceClockIn") &&
                            notification.cTime.before(DateExtenstionsKt.subtractDay(new Date()))) {
                    notification.actionEnabled = false;
                    notification.active = false;
                    notification.read = true;
                    notification.save();
                    if (!filterByActionEnabled && !filterByActive) {
                        notifications.add(notification);
                    }
                } else {
                    notifications.add(notification);
                }
            }
        } catch (Exception e) {
            // Any exception while building a row, such as an unparsable date leaving cTime null,
            // ends the loop. The caller then gets only the rows built so far, never an exception.
            WLog.INSTANCE.error("DbUser - getAllLocalUserIds - Exception occurred attempting to query the database!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return notifications;
    }

    /**
     * Performs a DB cleanup on the <code>notifications</code> table, deleting any rows where the
     * <code>mtime</code> DB column is at or before a pay period date obtained by going one day back
     * from the current pay period date. If the payroll type is empty, custom or manual, we will
     * default to deleting all notifications that are 30 days old or older. This will also log the
     * number of rows deleted.
     *
     * @param context The context of the device from which this method was called so we can access
     * the local database.
     */
    public static void cleanUpNotifications(Context context) {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

        // DATETIME() turns both sides into SQLite's UTC form before comparing, so stored times
        // with different offsets still compare by the moment they stand for. A value DATETIME
        // cannot parse gives NULL, and that row is never deleted.
        String activeOnlyClause = "DATETIME(mtime) <= DATETIME(?)";
        String [] activeOnlyArgs = { "" };

        // grab a pay period date before the current one and delete all notifications not newer than that date
        String payPeriodDate;
        String payPeriodType = SettingService.INSTANCE.get("general",
                "payroll_type",
                "");
        // Only a named payroll type gives a usable pay period. An empty, "custom" or "manual" type
        // falls through to the fixed 30-day cutoff.
        if (!payPeriodType.isEmpty() && !payPeriodType.equals("custom") && !payPeriodType.equals("manual")) {
            // This takes the pay period date for today, steps back one day from it, and takes the
            // pay period date for that day. For example, if today's lookup gives the 15th, the
            // second lookup is made for the 14th. Rows with an mtime at or before the result are
            // deleted.
            Date date = dateTimeHelper.getPayPeriodDate(new Date(), true);
            date = dateTimeHelper.addDaysToDate(date, -1, false);
            date = dateTimeHelper.getPayPeriodDate(date, true);
            payPeriodDate = dateTimeHelper.dateToISO8601String(date);
        }
        else { // default to 30 days if we can't get a payperiod date
            // This fallback cutoff is exactly 30 days before the current time, counted in calendar
            // days.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -30); // subtract 30 days from today
            payPeriodDate = dateTimeHelper.dateToISO8601String(calendar.getTime());
        }

        activeOnlyArgs[0] = payPeriodDate;

        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(context);

        int rowsDeleted = dbHandler.delete(TABLE_NAME, activeOnlyClause, activeOnlyArgs);

        WLog.INSTANCE.info("Cleaned up " + rowsDeleted + "notification rows from the DB.");
    }

    public static int getUnreadNotificationCount() {
        Cursor cursor = null;
        int unreadNotifications = 0;

        String [] columns = { "COUNT(*) AS count" };

        try {
            cursor = BrivaDorDbHandler.getInstance().query(TABLE_NAME, columns,
                    "read = 'false' and active = 'true' and action_enabled = 'true'", null, null);

            // COUNT(*) always returns one row, so the loop keeps that single value. Only rows that
            // are unread, active and action-enabled are counted.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    unreadNotifications = cursor.getInt(cursor.getColumnIndex("count"));
                }
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("BrivaDorNotification - getUnreadNotificationCount - Exception occurred attempting to query the database!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return unreadNotifications;
    }

    /**
     * Sets all unread notifications in the database to "read = true", cancels the shown notifications
     * and then sends a broadcast letting the system know that notifications have been saved.
     */
    public static void setAllNotificationsRead(){
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance();
        // handle notifications object update
        ContentValues notificationContentValues = new ContentValues();
        notificationContentValues.put("read", "true");
        notificationContentValues.put("mtime",  DateTimeHelper.getInstance().dateToISO8601String(null));

        int resultsUpdated = dbHandler.update(TABLE_NAME, notificationContentValues,
                "read = 'false'",
                null);

        // Posted notifications are cleared, and the broadcast sent, only when at least one row
        // changed.
        if (resultsUpdated > 0) {
            NotificationHelper.cancelAllNotifications();
            WLog.INSTANCE.debug("Marked " + resultsUpdated + " entries in table (" + TABLE_NAME + ") with read");
            sendSavedBroadcast(BrivaDorMobile.getContext());
        }
    }

    /**
     * Sets all unread notifications of a category in the database to 'read' and sets the "mtime"
     * @param category The category of the notifications to mark as read; e.g. "TSMNotificationScheduleCategory"
     */
    public static void setNotificationsRead(String category){
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance();
        // handle notifications object update
        ContentValues notificationContentValues = new ContentValues();
        notificationContentValues.put("read", "true");
        notificationContentValues.put("mtime",  DateTimeHelper.getInstance().dateToISO8601String(null));

        // Unlike setAllNotificationsRead, this neither clears posted notifications nor sends the
        // saved broadcast.
        int resultsUpdated = dbHandler.update(TABLE_NAME, notificationContentValues,
                "read = 'false' AND category = ?",
                new String[] { category });

        if (resultsUpdated > 0) {
            WLog.INSTANCE.debug("Marked " + resultsUpdated + " entries in table (" + TABLE_NAME + ") AND category = '" + category + "' with read");
        }
    }

    /**
     * Queries the local database for all rows from the {@link BrivaDorNotification#TABLE_NAME}
     * table which have the matching category to the one passed in to the method. It constructs
     * an ArrayList of BrivaDorNotification objects and returns them, and then closes the cursor.
     *
     * @param category the category that each notification should have.
     *
     * @return an ArrayList of BrivaDorNotifications objects with each object having the
     *     same category that was passed in to this method.
     */
    public static ArrayList<BrivaDorNotification> getAllNotificationsForCategory(String category) {
        ArrayList<BrivaDorNotification> notifications = new ArrayList<>();

        String [] columns = { "_id" };
        String [] whereArgs = { category };
        Cursor cursor = null;

        try {
            cursor = BrivaDorDbHandler.getInstance().query(TABLE_NAME, columns,
                    "category = ?", whereArgs, null);

            while (cursor.moveToNext()) {
                // Each id is loaded with a second query through the local-id constructor. A row
                // that fails to load stops the loop and leaves the list partial.
                notifications.add(new BrivaDorNotification(BrivaDorMobile.getContext(), cursor.getInt(cursor.getColumnIndex("_id"))));
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("BrivaDorNotification - getAllNotificationsForCategory - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return notifications;
    }

    /**
     * Finds all local notifications of a passed in category and sets the {@link BrivaDorNotification#actionEnabled}
     * flag to false, essentially disabling the actions associated with this notification but still displaying
     * it in the notifications list so the user can access the notification information later. This method
     * does not impact the <b>mtime</b> of the local notifications.
     * @param category category of the notifications to disable action on.
     * @param ctime time <= which we should disable the action for notification.
     */
    public static void disableActionByCategoryBeforeTime(final String category, final String ctime) {
        // update the filtered notifications
        ContentValues unreadNotificationContentValues = new ContentValues();
        // Besides disabling the action, this also marks the rows inactive and read.
        unreadNotificationContentValues.put("action_enabled", "false");
        unreadNotificationContentValues.put("active", "false");
        unreadNotificationContentValues.put("read", "true");

        String [] whereArgs = { category, ctime };

        // ctime is stored as text and compared as text here, so the caller's ctime must be written
        // in the same ISO-8601 form as the stored values, or the cutoff lands in the wrong place.
        // mtime is left unchanged.
        BrivaDorDbHandler.getInstance().update(TABLE_NAME, unreadNotificationContentValues,
                "category = ? AND ctime <= ?",
                whereArgs);

        // The match is case-insensitive and on a substring, so any category containing "geofence"
        // also deactivates draft timesheets up to the same ctime.
        if (category.toLowerCase().contains("geofence")) {
            DraftTimesheetDao.INSTANCE.deactivateOldDraftTimesheets(ctime);
        }
    }

    /**
     * Finds all local notifications of a passed in category and sets the {@link BrivaDorNotification#actionEnabled}
     * flag to false, essentially disabling the actions associated with this notification but still displaying
     * it in the notifications list so the user can access the notification information later. This method
     * does not impact the <b>mtime</b> of the local notifications.
     * @param category category of the notifications to disable action on.
     */
    public static void disableActionByCategory(final String category) {
        // update the filtered notifications
        ContentValues unreadNotificationContentValues = new ContentValues();
        // Besides disabling the action, this also marks every row of the category inactive and
        // read, with no time limit.
        unreadNotificationContentValues.put("action_enabled", "false");
        unreadNotificationContentValues.put("active", "false");
        unreadNotificationContentValues.put("read", "true");

        String [] whereArgs = { category };

        BrivaDorDbHandler.getInstance().update(TABLE_NAME, unreadNotificationContentValues,
                "category = ?",
                whereArgs);
    }

    /**
     * Fetches the most recent notification for a specific category and returns it
     * so it can be used throughout the application.
     *
     * @param category The category of notification to be returned.
     * @param checkForAction Indicated whether or not to filter returned notifications by ACTION_ENABLED='true'
     * @return A populated {@link BrivaDorNotification} object or NULL if no notifications were found.
     */
    @Nullable
    public static BrivaDorNotification getMostRecentNotificationByCategory(String category, boolean checkForAction) {
        String [] columns = { "_id" };

        String whereClause = "category = ?";
        if(checkForAction) {
            whereClause += " AND action_enabled = 'true'";
        }
        String [] whereArgs = { category};
        Cursor cursor = null;

        try {
            // "Most recent" here means the highest _id, that is, the last inserted row, not the
            // latest ctime. LIMIT 1 keeps it to a single row.
            cursor = BrivaDorDbHandler.getInstance().query(TABLE_NAME, columns, whereClause, whereArgs,"_id DESC", "1");

            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                return new BrivaDorNotification(BrivaDorMobile.getContext(), cursor.getInt(cursor.getColumnIndex("_id")));
            }

        } catch (Exception e) {
            WLog.INSTANCE.error("BrivaDorNotification - getMostRecentNotificationByCategoryAndRead - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Fetches a single active {@link BrivaDorNotification} row from the local database by the database table name and
     * id value for that table. This method constructs a cursor for navigating throughout the result set of
     * one row and then builds up a new BrivaDorNotification object based on the id of the found row, and
     * then closes the cursor and returns the object.
     * @param categoryTable The name of the database table to identify the table_category
     * @param categoryTableId The id of the row in that table to identify the table_category_id
     * @return A populated BrivaDorNotification object or null if none is found.
     */
    @Nullable
    public static BrivaDorNotification getActiveNotificationByItemId(String categoryTable, int categoryTableId) {
        // The try-with-resources closes the cursor on every path, including the early return.
        try (final Cursor cursor = BrivaDorDbHandler.getInstance().rawQuery(
                String.format("SELECT * FROM %s WHERE category_table IS ? AND category_table_id IS ? AND active IS 'true'",
                        TABLE_NAME),
                new String[] {categoryTable, String.valueOf(categoryTableId)})) {
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                return new BrivaDorNotification(BrivaDorMobile.getContext(), cursor.getInt(cursor.getColumnIndex("_id")));
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("BrivaDorNotification - getMostRecentNotificationByCategoryAndRead - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return null;
    }

    // -- GETTERS/SETTERS -- //
    public boolean getActionEnabled() {
        return actionEnabled;
    }

    public boolean getActive() {
        return this.active;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }

    public String getBody() {
        return this.body;
    }

    public Date getCTime() {
        return this.cTime;
    }

    public String getCategory() {
        return this.category;
    }

    public String getCategoryTable() {
        return categoryTable;
    }

    public int getCategoryTableId() {
        return categoryTableId;
    }

    public boolean getRead() {
        return this.read;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return type;
    }

    public void setActionEnabled(boolean actionEnabled) {
        this.actionEnabled = actionEnabled;
    }

    public BrivaDorNotification setActive(boolean active) {
        this.active = active;
        return this;
    }

    public void setAdditionalData(JSONObject additionalData) {
        this.additionalData = additionalData;
    }

    /**
     * If the text is not valid JSON, the error is only logged and the previous value is kept. An
     * object built from Context then keeps its empty default, while one loaded by local id keeps
     * null, and a later save() throws on it.
     */
    public void setAdditionalData(String additionalData) {
        try {
            this.additionalData = new JSONObject(additionalData);
        } catch (JSONException e) {
            WLog.INSTANCE.error("Failed to convert data to JSONObject", e);
        }
    }

    public BrivaDorNotification setBody(String body) {
        this.body = body;
        return this;
    }

    public BrivaDorNotification setCTime(Date cTime) {
        this.cTime = cTime;
        return this;
    }

    public BrivaDorNotification setCategory(String category) {
        this.category = category;
        return this;
    }

    public BrivaDorNotification setCategoryTable(String categoryTable) {
        this.categoryTable = categoryTable;
        return this;
    }

    public BrivaDorNotification setCategoryTableId(int categoryTableId) {
        this.categoryTableId = categoryTableId;
        return this;
    }

    public BrivaDorNotification setRead(boolean read) {
        this.read = read;
        return this;
    }

    public BrivaDorNotification setTitle(String title) {
        this.title = title;
        return this;
    }

    public BrivaDorNotification setType(String type) {
        this.type = type;
        return this;
    }
    // -- END: GETTERS/SETTERS -- //
}
