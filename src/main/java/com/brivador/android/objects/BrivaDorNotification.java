/*
 * Stores app notifications as rows of the local notifications table and acts on them when the user
 * opens one. An instance is either built empty or loaded by local id; save validates it, then
 * inserts or updates its row and sends a local broadcast after each successful write. Static
 * helpers list, count, mark read and prune rows directly through BrivaDorDbHandler, without
 * building instances first. Booleans are stored as the text 'true' or 'false' and times as ISO
 * 8601 text, and every reader and writer here depends on that format. performAction marks a
 * notification read, saves it, cancels the matching system notifications for its category and then
 * navigates.
 */
package com.brivador.android.objects;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.brivador.android.TSMModalActivity;
import com.brivador.android.TSMNavigationController;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorLocationException;
import com.brivador.android.exceptions.BrivaDorNotificationException;
import com.brivador.android.mainFragments.ScheduleEventDetailsMainFragment;
import com.brivador.android.mainFragments.SubmitTimeListFragment;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Each instance mirrors one notifications row. Field changes stay in memory until save writes
 * them.
 */
public class BrivaDorNotification extends BrivaDorObject {

    private static final String LOG_TAG = "BrivaDorNotification";
    public static final String tableName = "notifications";
    private boolean active;
    /**
     * Only categoryTable has an initializer here, so title, body and category start null and must
     * be set before save. categoryTable starts as an empty string and categoryTableId starts at
     * -1, and validateAllFields checks neither, so a notification with no linked record saves with
     * '' and -1.
     */
    private String title, body, category, categoryTable = "";
    /**
     * Creation time of the notification. The modified time is held by the base class and reached
     * through getMTime and setMTime.
     */
    private Date cTime;
    private boolean read;
    private int categoryTableId = -1;

    //create empty object
    public BrivaDorNotification(Context context) {
        // Builds an unsaved notification that is marked synchronized, active and unread, with both
        // times set to the moment of construction. The local id keeps whatever the base class
        // gives it, and save inserts a new row whenever that id is zero or below.
        super(context, tableName);
        setSynchronized(true);
        this.active = true;
        this.read = false;
        setMTime(new Date());
        this.cTime = new Date();
    }

    public BrivaDorNotification(Context context, Integer localId) throws BrivaDorNotificationException {
        super(context, tableName);

        // The base class looks up the row by local id. A null result means no row matched, and it
        // becomes a BrivaDorNotificationException, so callers never receive a half-filled object.
        HashMap<String, String> localNotificationRow = super.getWithLocalId(localId);
        if (localNotificationRow != null) {
            setLocalId(localId);
            // Boolean.parseBoolean returns true only for the text 'true', ignoring case, so a null
            // or any other stored value reads as false.
            setActive(Boolean.parseBoolean(localNotificationRow.get("active")));
            setTitle(localNotificationRow.get("title"));
            setBody(localNotificationRow.get("body"));
            setCategory(localNotificationRow.get("category"));
            setCategoryTable(localNotificationRow.get("category_table"));
            // Integer.parseInt throws NumberFormatException on a null or non-numeric
            // category_table_id, and that exception reaches the caller as it is.
            setCategoryTableId(Integer.parseInt(localNotificationRow.get("category_table_id")));
            setRead(Boolean.parseBoolean(localNotificationRow.get("read")));
            setCTime(DateTimeHelper.getInstance().dateObjectFromISO8601(localNotificationRow.get("ctime")));
            setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(localNotificationRow.get("mtime")));
        } else {
            TLog.error(LOG_TAG, "No local record found with local id: " + localId);
            throw new BrivaDorNotificationException("No local record found with local id: " + localId);
        }
    }

    public long save() throws BrivaDorNotificationException {
        TLog.debug3(LOG_TAG, "##############################################");
        TLog.debug3(LOG_TAG, "SAVING NOTIFICATION DATA WITH VALUES BELOW:");
        TLog.debug3(LOG_TAG, "active :" + getActive());
        TLog.debug3(LOG_TAG, "title :" + getTitle());
        TLog.debug3(LOG_TAG, "body :" + getBody());
        TLog.debug3(LOG_TAG, "category :" + getCategory());
        TLog.debug3(LOG_TAG, "categoryTable :" + getCategoryTable());
        TLog.debug3(LOG_TAG, "categoryTableId :" + getCategoryTableId());
        TLog.debug3(LOG_TAG, "read :" + getRead());
        TLog.debug3(LOG_TAG, "mtime :" + getMTime());
        TLog.debug3(LOG_TAG, "ctime :" + getCTime());
        TLog.debug3(LOG_TAG, "##############################################");

        // Stays -1 unless a write succeeds, so -1 is the result for any failure inside the try
        // below.
        long id = -1;
        // Validation runs outside the try, so its exceptions reach the caller. Exceptions thrown
        // inside the block do not.
        validateAllFields();

        try {
            // A local id of zero or below means the row was never stored, so it is inserted. Any
            // other id overwrites the existing row with that _id.
            if (getLocalId() <= 0) {
                ContentValues values = prepNotificationForUpsert();
                id = getDbHelper().insert(tableName, values);
                if (id == -1) {
                    TLog.error(LOG_TAG, "Failed to insert new BrivaDorNotification object: " + this.toString());
                    throw new BrivaDorNotificationException("Failed to insert new BrivaDorNotification object");
                }

                // The broadcast goes out only after insert has returned a real row id, and before
                // that id is copied onto this object.
                sendSavedBroadcast(getContext());
                // Keeping the new id makes a second save on the same object update this row
                // instead of inserting a copy.
                this.setLocalId((int)id);
            }
            else {
                ContentValues values = prepNotificationForUpsert();
                String selection = "_id = ?";
                String[] selectionArgs = {String.valueOf(getLocalId())};
                // update returns the number of rows it changed. Zero means no row has this _id,
                // for example after cleanUpNotifications removed it.
                int count = getDbHelper().update(tableName, values, selection, selectionArgs);

                if (count > 0) {
                    id = getLocalId();
                    sendSavedBroadcast(getContext());
                    TLog.debug(LOG_TAG, "BrivaDorNotification - edited entry in table (" + tableName + ") with local id " + id);
                } else {
                    TLog.error(LOG_TAG, "Unable to update entry in table (" + tableName + ") with local id " + getLocalId());
                    throw new BrivaDorNotificationException("Unable to update entry in table (" + tableName + ") with local id " + getLocalId());
                }
            }

        } catch (Exception exception) {
            // Every exception raised in the try ends here, including the two
            // BrivaDorNotificationExceptions thrown above. It is logged, and save returns -1
            // instead of throwing.
            TLog.error(LOG_TAG, "BrivaDorNotification - save - stacktrace: \n" + Log.getStackTraceString(exception));
        }

        return id;
    }

    public Object delete() throws BrivaDorNotificationException {
        // Returns this object when a row was removed and null when no row matched the local id.
        // Callers therefore check for null instead of catching an exception.
        Object returnObject = this;

        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(getLocalId())};
        int deletedRows = getDbHelper().delete(tableName, selection, selectionArgs);

        if (deletedRows > 0) {
            TLog.info(LOG_TAG, "Deleted local notification id " + this.getLocalId());
        } else {
            TLog.error(LOG_TAG, "Problem deleting " + tableName + " row for local notification id " + this.getLocalId());
            returnObject = null;
        }

        return returnObject;
    }

    public Object delete(int localId) throws BrivaDorNotificationException {
        // Loading the row first means an unknown id throws from the constructor, instead of
        // returning null the way the instance delete does.
        BrivaDorNotification notificationToDelete = new BrivaDorNotification(getContext(), localId);
        return notificationToDelete.delete();
    }

    public JSONObject toApiJSONObject() {
        // Delegates entirely to the base class, which builds the JSON from its raw API data.
        return getRawApiJSONObject();
    }

    public JSONObject toTableJSON() throws BrivaDorLocationException {
        return null;
    }

    public String toString() {
        return "BrivaDorNotification {" +
                "active='" + getActive() + '\'' +
                ", title='" + getTitle() + '\'' +
                ", body='" + getBody() + '\'' +
                ", category='" + getCategory() + '\'' +
                ", read='" + getRead() + '\'' +
                ", mtime='" + getMTime() + '\'' +
                ", ctime='" + getCTime() + '\'' +
                '}';
    }

    public boolean equals(Object obj) {
        // Requires the exact class, so a subclass instance never compares equal. All persisted
        // fields are compared except the local id, so two stored rows with the same content are
        // equal even when their _id values differ.
        if (obj == null || obj.getClass() != BrivaDorNotification.class) {
            return false;
        } else {
            BrivaDorNotification otherNotification = (BrivaDorNotification) obj;
            if (fieldEquals(this.title, otherNotification.getTitle()) &&
                    fieldEquals(this.body, otherNotification.getBody()) &&
                    fieldEquals(this.category, otherNotification.getCategory()) &&
                    this.categoryTable.equals(otherNotification.getCategoryTable()) &&
                    this.categoryTableId == otherNotification.getCategoryTableId() &&
                    this.read == otherNotification.getRead() &&
                    this.active == otherNotification.getActive() &&
                    this.getMTime().equals(otherNotification.getMTime()) &&
                    this.getCTime().equals(otherNotification.getCTime())) {
                return true;
            } else {
                return false;
            }
        }
    }

    private static boolean fieldEquals(String a, String b) {
        // Two nulls match; a null and a value never match.
        return a == null ? b == null : a.equals(b);
    }

    private ContentValues prepNotificationForUpsert() {
        // Insert and update share these values, so every save rewrites all nine columns. Booleans
        // are written as the text 'true' or 'false', which parseBoolean and the read = 'false'
        // filters below expect. Times are written as ISO 8601 text so that SQLite DATETIME() can
        // compare them in cleanUpNotifications.
        ContentValues values = new ContentValues();
        values.put("active", getActive() ? "true" : "false");
        values.put("title", getTitle());
        values.put("body", getBody());
        values.put("category", getCategory());
        values.put("category_table", getCategoryTable());
        values.put("category_table_id", getCategoryTableId());
        values.put("read", getRead() ? "true" : "false");
        values.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
        values.put("ctime", DateTimeHelper.getInstance().dateToISO8601String(getCTime()));

        return values;
    }

    private void validateAllFields() throws BrivaDorNotificationException {

        // The checks run in a fixed order and stop at the first null field, so each call reports
        // only one problem. categoryTable, categoryTableId, active and read are not checked.
        if (getTitle() == null) {
            TLog.error(LOG_TAG, "BrivaDorNotification - validateAllFields - No title was set");
            throw new BrivaDorNotificationException("Looks like you didn't set a title . Please fix and try again.");
        }

        if (getBody() == null) {
            TLog.error(LOG_TAG, "BrivaDorNotification - validateAllFields - No body was set");
            throw new BrivaDorNotificationException("Looks like you didn't set a body . Please fix and try again.");
        }

        if (getCategory() == null) {
            TLog.error(LOG_TAG, "BrivaDorNotification - validateAllFields - No category was set");
            throw new BrivaDorNotificationException("Looks like you didn't set a category. Please fix and try again.");
        }

        if (getMTime() == null) {
            TLog.error(LOG_TAG, "BrivaDorNotification - validateAllFields - No mtime was set");
            throw new BrivaDorNotificationException("Looks like you didn't set the modified time. Please fix and try again.");
        }

        if (getCTime() == null) {
            TLog.error(LOG_TAG, "BrivaDorNotification - validateAllFields - No ctime was set");
            throw new BrivaDorNotificationException("Looks like you didn't set the created time. Please fix and try again.");
        }
    }

    private void sendSavedBroadcast(Context context) {
        // Sends a local broadcast with the action saved_brivador_notification and no extras.
        // Receivers registered with LocalBroadcastManager learn only that the table changed, and
        // must query it again to get the details.
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction("saved_brivador_notification");
        bm.sendBroadcast(intent);
    }

    public void performAction(TSMNavigationController navigationController) {
        // The read flag is set and saved before any navigation. A failed save is only logged, so
        // navigation still happens while the row may stay unread in the database.
        read = true;
        try {
            save();
        } catch (BrivaDorNotificationException e) {
            TLog.error(LOG_TAG, "BrivaDorNotification - performAction - stacktrace:\n" + Log.getStackTraceString(e));
        }
        // A Java string switch on a null category throws NullPointerException. Each known category
        // cancels its related system notifications before it changes tab or opens a screen. An
        // unknown category is logged and nothing else happens.
        switch (category) {
            case "TSMNotificationReminderCategory": {
                // One category covers both clock-in and clock-out reminders, so both flags are
                // cancelled together.
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER);
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_OUT_REMINDER);
                navigationController.setTab(2);
                break;
            }
            case "TSMNotificationSubmitTimeEmployeeCategory": {
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_SUBMIT_TIME_EMPLOYEE);
                // Opens TSMModalActivity and passes, under fragmentClassnameKey, the class name of
                // the fragment it should show.
                Intent intent = new Intent(navigationController, TSMModalActivity.class);
                intent.putExtra("fragmentClassnameKey", SubmitTimeListFragment.class.getName());
                navigationController.startActivity(intent);
                break;
            }
            case "TSMNotificationScheduleManagerCategory": {
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_SHIFT_START_AFTER_MANAGER);
                navigationController.setTab(4);
                break;
            }
            case "TSMNotificationSchedulePublishedCategory": {
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_SHIFT_PUBLISHED);
                navigationController.setTab(4);
                break;
            }
            case "TSMNotificationScheduleCategory": {
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_SHIFT_START_AFTER);
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_SHIFT_START_BEFORE);
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_SHIFT_END_AFTER);
                Intent intent = new Intent(navigationController, TSMModalActivity.class);
                intent.putExtra("fragmentClassnameKey", ScheduleEventDetailsMainFragment.class.getName());
                // The stored categoryTableId is turned into a local id by getLocalIdFromTsId on
                // schedule_events. The result is passed as the selected schedule event.
                intent.putExtra("selectedScheduleEventId",
                        getDbHelper().getLocalIdFromTsId("schedule_events", Integer.valueOf(getCategoryTableId())));
                navigationController.startActivity(intent);
                break;
            }
            default: {
                TLog.error(LOG_TAG, "Unknown notification category: " + category + ", will not perform any action.");
                break;
            }
        }
    }

    public static ArrayList<BrivaDorNotification> getNotifications() {
        // Passing null removes the category filter, so every stored notification is returned.
        return getNotifications(null);
    }

    public static ArrayList<BrivaDorNotification> getNotifications(String category) {
        ArrayList<BrivaDorNotification> notifications = new ArrayList<>();
        Cursor dbCursor = null;

        // order notifications by most recent first
        String orderBy = "ctime DESC";

        try {
            // A null category selects every row. Otherwise only rows whose category matches
            // exactly are returned, with the value passed as a bound argument.
            if (category != null) {
                String selection = "category = ?";
                String[] selectionArgs = {category};
                dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(BrivaDorNotification.tableName, null, selection, selectionArgs, orderBy);
            } else {
                dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(BrivaDorNotification.tableName, null, null, null, orderBy);
            }

            while (dbCursor.moveToNext()) {
                // Each row starts from the empty constructor, and every column then overwrites its
                // default, including the local id and both times, so no further query is needed
                // per row.
                BrivaDorNotification nextNotification = new BrivaDorNotification(BrivaDorMobile.getContext());
                nextNotification.setLocalId(dbCursor.getInt(dbCursor.getColumnIndex("_id")));
                nextNotification.setActive(Boolean.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("active"))));
                nextNotification.setTitle(dbCursor.getString(dbCursor.getColumnIndex("title")));
                nextNotification.setBody(dbCursor.getString(dbCursor.getColumnIndex("body")));
                nextNotification.setCategory(dbCursor.getString(dbCursor.getColumnIndex("category")));
                nextNotification.setCategoryTable(dbCursor.getString(dbCursor.getColumnIndex("category_table")));
                nextNotification.setCategoryTableId(dbCursor.getInt(dbCursor.getColumnIndex("category_table_id")));
                nextNotification.setRead(Boolean.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("read"))));
                nextNotification.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(dbCursor.getString(dbCursor.getColumnIndex("mtime"))));
                nextNotification.setCTime(DateTimeHelper.getInstance().dateObjectFromISO8601(dbCursor.getString(dbCursor.getColumnIndex("ctime"))));

                notifications.add(nextNotification);
            }
        } catch (Exception e) {
            // On any failure the returned list holds the rows read before it, which may be none.
            // The cursor is closed in finally in every case.
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorUser - getAllLocalUserIds - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) dbCursor.close();
        }

        return notifications;
    }

    public static void cleanUpNotifications(Context context) {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

        // Chooses the cutoff. For any payroll type other than empty, custom or manual, it keeps
        // notifications from the start of the previous pay period onward. Otherwise it keeps the
        // last 30 days.
        String payrollType = BrivaDorSetting.getSetting("general", "payroll_type", "");
        String minDateTimeString;
        // Example: if getPayPeriodDate reports day 15 as the start of the current period, one day
        // back is day 14, which lies in the previous period. If that period starts on day 1, day 1
        // becomes the cutoff, so at most about two periods of notifications survive.
        if (!payrollType.isEmpty() && !payrollType.equals("custom") && !payrollType.equals("manual")) {
            // Get the current pay period start date
            Date startOfPayPeriod = dateTimeHelper.getPayPeriodDate(new Date(), true);
            // Subtract 1 day from the current pay period start date to get the date for the pay period just prior to
            // the current pay period
            startOfPayPeriod = dateTimeHelper.addDaysToDate(startOfPayPeriod, -1, false);
            // Get the start date for the pay period just prior to the current pay period
            startOfPayPeriod = dateTimeHelper.getPayPeriodDate(startOfPayPeriod, true);
            // Keep notifications from the previous pay period and whatever the current pay period might have so far
            minDateTimeString = dateTimeHelper.dateToISO8601String(startOfPayPeriod);
        } else {
            // Set the min mtime for stored notifications to 30 days prior to today
            Calendar calendar = Calendar.getInstance();
            // Calendar.add rolls the month and year back as needed and keeps the current time of
            // day, so the cutoff is exactly 30 days before now, not midnight.
            calendar.add(Calendar.DATE, -30);
            minDateTimeString = dateTimeHelper.dateToISO8601String(calendar.getTime());
        }

        // delete any notifications that have been modified earlier than the min date calculated above
        String selection = "DATETIME(mtime) <= DATETIME(?)";
        // Rows are removed by mtime, not ctime. DATETIME() lets SQLite compare the stored ISO 8601
        // text as times, and <= also deletes a row stamped exactly at the cutoff.
        String[] selectionArgs = {minDateTimeString};
        int rowsDeleted = BrivaDorDbHandler.getInstance(context).delete(tableName, selection, selectionArgs);
        TLog.info(LOG_TAG, "Cleaned up " + rowsDeleted + "notification rows from the DB.");
    }

    public static int getUnreadNotificationCount() {
        int unreadNotificationCount = 0;
        Cursor dbCursor = null;
        // COUNT(*) returns a single row even when nothing matches, so the loop reads one value. 0
        // is returned when the query fails.
        String[] columns = {"COUNT(*) AS count"};
        // Matches the exact text 'false' that prepNotificationForUpsert writes for an unread row.
        String selection = "read = 'false'";

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(BrivaDorNotification.tableName, columns, selection, null, null);
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    unreadNotificationCount = dbCursor.getInt(dbCursor.getColumnIndex("count"));
                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorNotification - getUnreadNotificationCount - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) dbCursor.close();
        }

        return unreadNotificationCount;
    }

    public static void setAllNotificationsRead() {
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
        ContentValues values = new ContentValues();
        // Marks every unread row read in a single update. System notifications are cancelled only
        // when at least one row changed. When nothing was unread, the zero count is logged as an
        // error and nothing is cancelled.
        values.put("read", "true");
        values.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(null));
        String selection = "read = 'false'";
        int count = dbHandler.update(BrivaDorNotification.tableName, values, selection, null);

        if (count > 0) {
            NotificationHelper.cancelAllNotifications();
            TLog.debug(LOG_TAG, "Edited entries in table (" + BrivaDorNotification.tableName + ") with read = false");
        } else {
            TLog.error(LOG_TAG, "Unable to update entries in table (" + BrivaDorNotification.tableName + ") with read = false");
        }
    }

    public static void setNotificationsRead(String category) {
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
        ContentValues values = new ContentValues();
        values.put("read", "true");
        values.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(null));
        // Works like setAllNotificationsRead but only on rows of one category, and it leaves
        // system notifications in place.
        String selection = "read = 'false' AND category = ?";
        String[] selectionArgs = {String.valueOf(category)};
        int count = dbHandler.update(BrivaDorNotification.tableName, values, selection, selectionArgs);

        if (count > 0) {
            TLog.debug(LOG_TAG, "Edited entries in table (" + BrivaDorNotification.tableName + ") with read = false AND category = '" + category + "'");
        } else {
            TLog.error(LOG_TAG, "Unable to update entries in table (" + BrivaDorNotification.tableName + ") with read = false AND category = '" + category + "'");
        }
    }

    //getters and setters
    public boolean getActive() {
        return active;
    }

    /**
     * Setters return this so calls can be chained. None of them validate anything; validation
     * happens only in save.
     */
    public BrivaDorNotification setActive(boolean active) {
        this.active = active;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public BrivaDorNotification setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getBody() {
        return body;
    }

    public BrivaDorNotification setBody(String body) {
        this.body = body;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public BrivaDorNotification setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getCategoryTable() {
        return categoryTable;
    }

    public BrivaDorNotification setCategoryTable(String categoryTable) {
        this.categoryTable = categoryTable;
        return this;
    }

    public int getCategoryTableId() {
        return categoryTableId;
    }

    public BrivaDorNotification setCategoryTableId(int categoryTableId) {
        // -1 is the default when no linked record id is set. performAction uses this value to look
        // up a schedule event.
        this.categoryTableId = categoryTableId;
        return this;
    }

    public boolean getRead() {
        return read;
    }

    public BrivaDorNotification setRead(boolean read) {
        // Changing this only affects the database after save. The bulk helpers below update rows
        // directly instead.
        this.read = read;
        return this;
    }

    public Date getCTime() {
        return cTime;
    }

    public BrivaDorNotification setCTime(Date cTime) {
        // Sets the creation time only. The modified time is set through the base class setter.
        this.cTime = cTime;
        return this;
    }
}
