package com.brivador.android.utils.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.workforcecommons.Utils;
import com.intuit.workforcecommons.logging.WLog;
import com.intuit.workforcecommons.util.NetworkUtil;
import com.intuit.workforcecommons.util.PackageManagerExtensionsKt;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.auth.AuthClient;
import com.brivador.android.rtb.modules.breaks.BreakRuleService;
import com.brivador.android.rtb.modules.customFields.CustomFieldService;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomField;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldException;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItemException;
import com.brivador.android.rtb.modules.database.BaseObjectHelper;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.flags.FlagsDao;
import com.brivador.android.rtb.modules.geofence.att.AutomaticTimeTracking;
import com.brivador.android.rtb.modules.geolocation.GeolocationService;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeAssignment;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException;
import com.brivador.android.rtb.modules.location.LocationPermissionService;
import com.brivador.android.rtb.modules.location.LocationSettingService;
import com.brivador.android.rtb.modules.location.BrivaDorLocation;
import com.brivador.android.rtb.modules.location.BrivaDorLocationException;
import com.brivador.android.rtb.modules.notes.NoteService;
import com.brivador.android.rtb.modules.notification.NotificationHelper;
import com.brivador.android.rtb.modules.notification.OnTheClockNotificationBroadcastReceiver;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.rounding.RoundingService;
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent;
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEventException;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource;
import com.brivador.android.rtb.modules.timeOffRequests.BrivaDorTimeOffRequest;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException;
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException;
import com.brivador.android.rtb.modules.timesheet.TimesheetService;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.workflow.ClockInSaveWorkflow;
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName;
import com.brivador.android.utils.DevModeService;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.receivers.SystemUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper over the local database and settings, covering cleanup, permission checks, clock-in and
 * break handling, sync_status bookkeeping, timecard fields and remembered selections. It uses the
 * context and brivaDorDbHandler it inherits from BaseObjectHelper.
 */
public class BrivaDorDataHelper extends BaseObjectHelper {
    private DateTimeHelper dateTimeHelper;

    public BrivaDorDataHelper(Context context) {
        super(context);
        dateTimeHelper = DateTimeHelper.getInstance();
    }

    public Boolean isUnitTesting() {
        return isUnitTesting(BrivaDorMobile.getContext());
    }

    /**
     * The context argument is not read.
     */
    public static boolean isUnitTesting(Context context) {
        return Utils.INSTANCE.isUnitTesting();
    }

    /**
     * Returns access_token from the newest auth row. Returns null when there is no row, the cursor
     * is null or the query throws. The limit of 1 means the loop reads at most one row.
     */
    @Deprecated()
    public static String getAccessToken() {
        //Gets the access_token from the auth table
        String accessToken = null;
        String[] authColumns = new String[] {"access_token"};
        Cursor authCursor = null;
        try {
            BrivaDorDbHandler dbConnection = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            authCursor = dbConnection.query("auth",authColumns,null,null,"_id DESC","1");
            if(authCursor == null) {
                WLog.INSTANCE.error("[getAccessToken] Database cursor is null!");
            } else if(authCursor.getCount() > 0) {
                while (authCursor.moveToNext()) {
                    accessToken = authCursor.getString(authCursor.getColumnIndex("access_token"));
                }
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("Exception occurred attempting to query the database!");
            WLog.INSTANCE.error("BrivaDorDataHelper - getAccessToken - stackTrace: \n" + Log.getStackTraceString(e));
        }
        finally {
            if (authCursor != null) {
                authCursor.close();

            }
        }

        return accessToken;
    }

    /**
     * Returns "<zone id>:<hours from GMT including DST>". Hours are truncated by integer division,
     * so UTC+5:30 gives "Asia/Kolkata:5", and a UTC-8 zone during DST gives -7.
     */
    public static String getDeviceTimezone() {

        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date());
        //Get hours offset from GMT
        int rawOffset = cal.get(Calendar.ZONE_OFFSET)/3600000;
        int dstOffset = cal.get(Calendar.DST_OFFSET)/3600000;
        int totalOffset = rawOffset + dstOffset;

        //Get timezone
        TimeZone timezone = cal.getTimeZone();
        String timezoneID = timezone.getID();

        //Return string of both values
        return timezoneID + ":" + totalOffset;
    }

    /**
     * Clean up the database of old data on certain tables that can build up over time.
     */
    public void cleanUpDatabase() {

        // Get the mtime for 3 months ago
        Calendar today = Calendar.getInstance();
        today.add(Calendar.MONTH, -3); // remove 3 months
        // Convert date to db string
        String mtime = dateTimeHelper.dateToISO8601String(today.getTime());

        Cursor cursor = null;

        // Both conditions must hold: the mtime and the timesheet's date must be on or before the
        // cutoff. An old timesheet edited within the last 3 months is kept.
        try {
            // Delete timesheets older than 3 months
            cursor = brivaDorDbHandler.query("timesheets", null, "DATETIME(mtime) <= DATETIME(?) AND DATE(date) <= DATE(?)", new String[] {mtime, dateTimeHelper.stringFromDateString(mtime, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd")}, null);
            if(cursor.getCount() > 0) {
                WLog.INSTANCE.debug("[Database Cleanup] Deleting " + cursor.getCount() + " timesheet records...");
                ArrayList<String> deletedTimesheetIds = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String timesheetId = cursor.getString(cursor.getColumnIndex("_id"));
                    String whereClause = "_id = ?";
                    brivaDorDbHandler.delete("timesheets", whereClause, new String[]{timesheetId});
                    // The timesheets mapping row is removed together with the timesheet, so no
                    // mapping is left pointing at a deleted local id.
                    String mappingWhereClause = "local_tablename = ? AND local_id = ?";
                    brivaDorDbHandler.delete("mapping", mappingWhereClause, new String[]{"timesheets",timesheetId});
                    deletedTimesheetIds.add(timesheetId);
                }
                WLog.INSTANCE.debug("[Database Cleanup] Finished timesheet cleanup. Deleted ids: " + TextUtils.join(",", deletedTimesheetIds));
            }
            // Each cursor is closed before the variable is reused, because finally only closes the
            // last one.
            cursor.close();

            // Clean up old schedule events
            BrivaDorScheduleEvent.cleanUpDatabase();

            // Delete over 3 months old deleted timesheets
            cursor = brivaDorDbHandler.query("deleted_timesheets",null, "DATETIME(mtime) <= DATETIME(?)", new String[]{mtime}, null);
            if(cursor.getCount() > 0) {
                WLog.INSTANCE.debug("[Database Cleanup] Deleting " + cursor.getCount() + " deleted_timesheets records...");
                while (cursor.moveToNext()) {
                    String deletedTimesheetId = cursor.getString(cursor.getColumnIndex("_id"));
                    String whereClause = "_id = ?";
                    brivaDorDbHandler.delete("deleted_timesheets", whereClause, new String[]{deletedTimesheetId});
                }
                WLog.INSTANCE.debug("[Database Cleanup] Finished deleted_timesheets cleanup");
            }
            cursor.close();

            // Trim sync_log down to the latest 800 records when it has over 1000
            cursor = brivaDorDbHandler.query("sync_log", new String[]{"_id"}, null, null, null);
            // Trimming starts only above 1000 rows and keeps the 800 highest _id values. So 1001
            // rows lose 201, and the next trim waits until the table grows past 1000 again.
            if(cursor.getCount() > 1000) {
                WLog.INSTANCE.debug("[Database Cleanup] Deleting extra sync_log records.");
                int numDeleted = brivaDorDbHandler.delete("sync_log", "_id NOT IN (SELECT _id FROM sync_log ORDER BY _id DESC LIMIT 800)", null);
                WLog.INSTANCE.debug("[Database Cleanup] Deleted " + numDeleted + " sync_log records.");
            }
            cursor.close();

            // Trim location_log down to the latest 800 records when it has over 1000
            cursor = brivaDorDbHandler.query("location_log", new String[]{"_id"}, null, null, null);
            // The same rule applies to location_log. This cursor is left for the finally block to
            // close.
            if(cursor.getCount() > 1000) {
                WLog.INSTANCE.debug("[Database Cleanup] Deleting extra sync_log records.");
                int numDeleted = brivaDorDbHandler.delete("location_log", "_id NOT IN (SELECT _id FROM location_log ORDER BY _id DESC LIMIT 800)", null);
                WLog.INSTANCE.debug("[Database Cleanup] Deleted " + numDeleted + " location_log records.");
            }

        } catch (Exception e) {
            WLog.INSTANCE.error("Exception occurred attempting to query the database!");
            WLog.INSTANCE.error("BrivaDorDataHelper - cleanUpDatabase - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Clean up old Geo Db stuff
        GeolocationService geolocationService = GeolocationService.INSTANCE;
        geolocationService.cleanUpLocations();
        // Clean up old TimeOff Requests
        BrivaDorTimeOffRequest.cleanUpTimeOffRequests();

        FlagsDao.INSTANCE.cleanUpFlagsAndMappings();
    }

    /**
     * Deletes timesheets and crew_members rows for users the logged-in user no longer manages.
     */
    public void cleanUpCrewInformation() {
        //This will handle the case where you go from manager of a user from a previous sync,
        // but is no longer a manager, and we need to remove their data

        Cursor cursor = null;
        String whereClause = "";
        // The logged-in user's id always comes first, so the list is never empty and that user's
        // own rows are never deleted. User 5 managing 7 and 9 gives "user_id NOT IN (5,7,9)" after
        // the trailing comma is cut.
        String commaSeparatedManagedUserIds = UserService.getLoggedInUserId() + ",";
        List<Integer> managedUserIds = UserService.INSTANCE.getUserIdsManagedByUser(UserService.getLoggedInUserId(), false);
        for (int i=0; i<managedUserIds.size(); i++) {
            commaSeparatedManagedUserIds += managedUserIds.get(i) + ",";
        }
        //Remove last comma
        commaSeparatedManagedUserIds = commaSeparatedManagedUserIds.substring(0,commaSeparatedManagedUserIds.length()-1);
        // Delete crew timesheets not managed by this user
        whereClause = "user_id NOT IN (" + commaSeparatedManagedUserIds + ")";
        try {
            cursor = brivaDorDbHandler.query("timesheets", null, whereClause, null, null);
            if(cursor.getCount() > 0) {
                WLog.INSTANCE.debug("[Database Cleanup] Deleting " + cursor.getCount() + " crew timesheet records...");
                while (cursor.moveToNext()) {
                    String timesheetId = cursor.getString(cursor.getColumnIndex("_id"));
                    whereClause = "_id = ?";
                    brivaDorDbHandler.delete("timesheets", whereClause, new String[]{timesheetId});
                    String mappingWhereClause = "local_tablename = ? AND local_id = ?";
                    brivaDorDbHandler.delete("mapping", mappingWhereClause, new String[]{"timesheets",timesheetId});
                }
                WLog.INSTANCE.debug("[Database Cleanup] Finished crew timesheet cleanup");
            }
            cursor.close();

            // Delete crew members not managed by this user
            String whereClause2 = "user_id NOT IN (" + commaSeparatedManagedUserIds + ")";
            cursor = brivaDorDbHandler.query("crew_members",null, whereClause2,null, null);
            if(cursor.getCount() > 0) {
                WLog.INSTANCE.debug("[Database Cleanup] Deleting " + cursor.getCount() + " crew member records of a user that is no longer managed by this manager...");
                while (cursor.moveToNext()) {
                    String crewMemberId = cursor.getString(cursor.getColumnIndex("_id"));
                    String deleteById = "_id = ?";
                    brivaDorDbHandler.delete("crew_members", deleteById, new String[]{crewMemberId});
                }
                WLog.INSTANCE.debug("[Database Cleanup] Finished crew timesheet cleanup");
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("Exception occurred attempting to query the database!");
            WLog.INSTANCE.error("BrivaDorDataHelper - cleanUpCrewInformation - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Deletes timesheets of local users who are neither the logged-in user nor managed by that
     * user.
     */
    public void cleanUpAdminCrewInformation() {
        Cursor cursor = null;

        List<Integer> adminCrewMemberIds = TimeDatabase.Companion.getUserDao().getAllUserIds(new ArrayList<>(), false);
        // Integer.valueOf makes this remove(Object), which removes by value. A plain int would
        // remove by index instead.
        adminCrewMemberIds.remove(Integer.valueOf(UserService.getLoggedInUserId()));
        List<Integer> managedCrewMemberIds = UserService.INSTANCE.getUserIdsManagedByUser(
                UserService.getLoggedInUserId(),
                false);

        for (Integer managedCrewMemberId: managedCrewMemberIds) {
            if (adminCrewMemberIds.contains(managedCrewMemberId)) {
                adminCrewMemberIds.remove(managedCrewMemberId);
            }
        }
        // An empty list gives "user_id IN ()", which SQLite treats as matching no rows.
        String whereClause = "user_id IN (" + TextUtils.join(",",adminCrewMemberIds) + ")";
        try {
            // Delete admin crew timesheets
            cursor = brivaDorDbHandler.query("timesheets", null, whereClause, null, null);
            if(cursor.getCount() > 0) {
                WLog.INSTANCE.debug("[Database Cleanup] Deleting " + cursor.getCount() + " admin crew timesheet records...");
                while (cursor.moveToNext()) {
                    String timesheetId = cursor.getString(cursor.getColumnIndex("_id"));
                    String deleteById = "_id = ?";
                    brivaDorDbHandler.delete("timesheets", deleteById, new String[]{timesheetId});
                    String mappingWhereClause = "local_tablename = ? AND local_id = ?";
                    brivaDorDbHandler.delete("mapping", mappingWhereClause, new String[]{"timesheets",timesheetId});
                }
                WLog.INSTANCE.debug("[Database Cleanup] Finished admin crew timesheet cleanup");
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("Exception occurred attempting to query the database!");
            WLog.INSTANCE.error("BrivaDorDataHelper - cleanUpAdminCrewInformation - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Clean up the database of reminders, should be a rare occurance, but for mitigation
     */
    public void cleanUpReminders() {
        Cursor cursor = null;
        String[] columns = new String[]{"_id"};
        String selection = "type in ('clock-in', 'clock-out') and user_id != 0";
        String[] selectionArgs = {};
        try {
            cursor = brivaDorDbHandler.query("reminders", columns, selection, selectionArgs, null);
            // More than two clock-in or clock-out reminders trigger the reset. Two or fewer are
            // left alone.
            if (cursor.getCount() > 2) {
                WLog.INSTANCE.crit("Multiple Clock-In/Out reminders detected. Deleting all reminders and their mappings.");
                Integer reminderId;
                while (cursor.moveToNext()) {
                    reminderId = cursor.getInt(cursor.getColumnIndex("_id"));
                    TimeDatabase.Companion.getReminderDao().deleteById(reminderId);
                }

                // With both sync_status rows gone, isEndpointFirstSync is true for reminders in
                // both directions before the forced sync runs.
                this.deleteFromSyncStatus("reminders", "down");
                this.deleteFromSyncStatus("reminders", "up");

                new BrivaDorSyncJob(context).forceSync(false, SyncSource.OTHER);
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("Exception occurred attempting to query the database!");
            WLog.INSTANCE.error("BrivaDorDataHelper - cleanUpReminders - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public boolean isUserOnTheClock() {
        //Run query to see if user is clocked in
        return BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId());
    }

    // Method to check if one of the supplied user ids are on the clock
    public boolean isAnyUserOnTheClock(Integer[] userIds) {
        for (Integer userId: userIds) {
            if (BrivaDorTimesheet.isUserOnTheClock(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Either a session in the auth client or a token row in the auth table counts as signed in.
     */
    public boolean isUserSignedIn() {
        return AuthClient.INSTANCE.isUserSignedIn() || BrivaDorDataHelper.getAccessToken() != null;
    }

    public boolean haveCompanyInPrefs() {
        return !PreferenceService.INSTANCE.get("company_id", "").isEmpty();
    }

    /**
     * Returns an error message when the company settings or the user's permissions don't allow
     * using the mobile app, or an empty string otherwise.
     */
    public String incompatibleSettings() {
        // DCCA sync capability
        if (SettingService.INSTANCE.getInt("dcaa", "installed", 0) == 1) {
            return context.getResources().getString(R.string.error_dcca_error_message);
        }
        try {
            if (!PermissionService.INSTANCE.hasMobileTimeEntryPermission()) {
                return context.getResources().getString(R.string.error_no_mobile_time_entry_permission_error_message);
            }
        } catch (NullPointerException e) {
            WLog.INSTANCE.error("Caught a null value when trying to check the mobile permission. Most likely this is because our DB layer suddenly went away due to a signout. We'll treat this as an invalid permission and return a message to that effect. " + Log.getStackTraceString(e));
            return context.getResources().getString(R.string.error_no_mobile_time_entry_permission_error_message);
        }

        // if we reached this point then we are in good shape...
        return "";
    }

    @Deprecated()
    public Boolean canEditTimesheets() {
        // Any one of the four checks grants editing. Later checks run only while none has granted
        // it yet.
        boolean canEditTimesheets = false;

        //Check that the company has this setting turned on. A value of one means user can edit their own timesheets
        if(SettingService.INSTANCE.getInt("general", "auth_manage_my_timesheets", 0) == 1)
            canEditTimesheets = true;

        //Check that the user has this permission
        int currentUserId = UserService.getLoggedInUserId();

        if(!canEditTimesheets && PermissionService.INSTANCE.checkUserPermission(currentUserId, "manage_my_timesheets"))
            canEditTimesheets = true;

        //A user who can manage all timesheets can also manage their own
        if(!canEditTimesheets && PermissionService.INSTANCE.checkUserPermission(currentUserId, "manage_timesheets"))
            canEditTimesheets = true;

        //If the user is set as a manager of themselves they should be able to manage their own timesheets
        if(!canEditTimesheets && UserService.INSTANCE.doesUserManageThemself(currentUserId))
            canEditTimesheets = true;

        return canEditTimesheets;
    }

    @Deprecated()
    public Boolean canApproveTimesheets() {
        return canApproveTimesheets(Integer.valueOf(UserService.getLoggedInUserId()));
    }

    @Deprecated()
    public Boolean canApproveAllTimesheets() {
        return this.canApproveAllTimesheets(Integer.valueOf(UserService.getLoggedInUserId()));
    }

    @Deprecated()
    public Boolean canApproveTimesheets(Integer userId) {
        // Approvals must be installed. After that, managing at least one user, holding
        // approve_timesheets as a non-admin, or passing canApproveAllTimesheets(userId) each grant
        // approval.
        boolean canApprove = false;

        // If approvals isn't even active, no one should be able to approve
        if(SettingService.INSTANCE.getInt("approvals", "installed", 0) != 1)
            return false;

        if(PermissionService.INSTANCE.isManager(userId)) {
            // Only managers who actually manage at least one user can approve
            if (UserService.INSTANCE.getUserIdsManagedByUser(userId, true).size() > 0)
                canApprove = true;
        }

        if(!PermissionService.INSTANCE.isAdmin(userId)) {
            //Check users permission
            if (PermissionService.INSTANCE.checkUserPermission(userId, "approve_timesheets"))
                canApprove = true;
        }

        // Having the permission to approve all timesheets automatically means you can approve
        if(canApproveAllTimesheets(userId))
            canApprove = true;

        return canApprove;
    }

    @Deprecated()
    public Boolean canApproveAllTimesheets(Integer userId) {

        // If approvals isn't even active, no one should be able to approve
        if(SettingService.INSTANCE.getInt("approvals", "installed", 0) != 1)
            return false;

        // Admins can approve all timesheets only while showing the admin crew
        if(PermissionService.INSTANCE.isAdmin(userId)) {
            return PreferenceService.INSTANCE.isShowingAdminCrew(UserService.getLoggedInUserId());
        } else {
            //If user has the global approve all timesheets permission then do not filter by managed by this user
            return PermissionService.INSTANCE.checkUserPermission(userId, "approve_timesheets");
        }
    }

    /**
     * Checks whether timesheet notes are required or not.
     * @return Boolean
     */
    public static boolean areNotesRequired(Integer jobcodeId) {
        //When there is no valid jobcode passed in, go off general setting to decide if notes required
        if(jobcodeId == null || jobcodeId <= 0) {
            WLog.INSTANCE.debug("Asked if notes are required for invalid jobcode " + jobcodeId + ". Going to fallback to NoteService...");
            return NoteService.areNotesRequired();
        }
        // Auto breaks and non-regular jobcodes never require notes, whatever the general setting
        // says.
        if(BreakRuleService.isAutoBreak(jobcodeId) || !JobcodeService.INSTANCE.isRegularJobcode(jobcodeId)) return false;
        return NoteService.areNotesRequired();
    }

    public Boolean canViewWhosWorking(Integer userId) {
        return PermissionService.INSTANCE.checkUserPermission(userId, "status_box") || PermissionService.INSTANCE.isManager(userId);
    }

    /**
     * Checks if the user is a support user
     * @return true if they are support, false otherwise.
     */
    @Deprecated()
    public boolean isSupportUser() {
        return DevModeService.INSTANCE.isSupportUser();
    }


    @Deprecated()
    public boolean canManageAllTimesheets() {
        return canManageAllTimesheets(UserService.getLoggedInUserId());
    }

    @Deprecated()
    public boolean canManageAllTimesheets(int userId) {
        //If user is admin first check setting
        if(PermissionService.INSTANCE.isAdmin(userId)) {
            // Admins depend on the treat_admin_as_manager preference, which is off by default.
            // Other users need the manage_timesheets permission.
            return PreferenceService.INSTANCE.getBoolean("treat_admin_as_manager", false);

            //If user isn't admin check permission and allow access if user has permission
        } else {
            return PermissionService.INSTANCE.checkUserPermission(userId, "manage_timesheets");
        }
    }

    /**
     * Checks if the crew should be shown for the logged in user
     * @return true if they are a manager or can manage all timesheets, false otherwise.
     */
    public Boolean isShowingCrew() {
        //If user is a manager should show crew timesheet screen
        if(PermissionService.INSTANCE.isManager(UserService.getLoggedInUserId())) return true;

        return this.canManageAllTimesheets();
    }

    /**
     * Clock in method that clocks out of the active timesheet if needed before saving the new timesheet
     * @param jobcodeId the jobcode to clock in to
     */
    public int clockInWithJobcodeId(final Integer jobcodeId, ScreenTrackingName screenName, final DialogInterface.OnClickListener onError) {
        // Returns the new local timesheet id, or -1 on failure. Every path after
        // startWithScreenName ends, fails or cancels the workflow.
        ClockInSaveWorkflow.INSTANCE.startWithScreenName(screenName);
        // Only -1 is rejected here. Other invalid ids are left to saveRegularTimesheet.
        if (jobcodeId == -1) {
            final String error = BrivaDorMobile.getContext().getString(R.string.manage_jobcode_error_invalid_jobcode);
            ClockInSaveWorkflow.INSTANCE.cancel(error, Collections.emptyMap());
            Toast.makeText(BrivaDorMobile.getContext(), R.string.manage_jobcode_error_invalid_jobcode, Toast.LENGTH_LONG).show();
            return -1;
        }

        int userId = UserService.getLoggedInUserId();
        int timesheetId = -1;
        HashMap<Integer, String> localCustomFields = new HashMap<>();
        try {
            // The running timesheet is clocked out first. If that fails, nothing new is saved and
            // -1 is returned.
            if(BrivaDorTimesheet.isUserOnTheClock(userId)) {
                if(BrivaDorTimesheet.clockOutUser(userId, dateTimeHelper.dateObjectFromISO8601(null), null, screenName)) {
                    // Local id 0 creates a new row, and a null end leaves it on the clock.
                    timesheetId = BrivaDorTimesheet.saveRegularTimesheet(0, userId, jobcodeId, dateTimeHelper.dateObjectFromISO8601(null), null, localCustomFields, "", Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN, null);
                }
            } else {
                timesheetId = BrivaDorTimesheet.saveRegularTimesheet(0, userId, jobcodeId, dateTimeHelper.dateObjectFromISO8601(null), null, localCustomFields, "", Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN, null);
            }

            if(timesheetId > 0) {
                ClockInSaveWorkflow.INSTANCE.end(Collections.emptyMap());
            } else {
                ClockInSaveWorkflow.INSTANCE.fail("Clock-in failed", Collections.emptyMap());
            }
        } catch (TimesheetInvalidException recoverableException) {
            ClockInSaveWorkflow.INSTANCE.fail("User was unable to clock in/out from data helper", Collections.emptyMap());
            WLog.INSTANCE.error("User was unable to clock in/out from data helper", recoverableException);
            AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
            // onError is called from the dialog button, so it must not be null whenever a
            // TimesheetInvalidException can occur.
            alertDialogHelper.createAlertDialogWithAction(context, recoverableException.getTitle(), recoverableException.getMessage(), context.getString(R.string.crew_fix_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onError.onClick(dialog, which);
                }
            });
        } catch (BrivaDorTimesheetException e) {
            ClockInSaveWorkflow.INSTANCE.fail("Problem saving timesheet: " + e.getMessage(), Collections.emptyMap());
            WLog.INSTANCE.error(e);
        }
        return timesheetId;
    }

    /**
     * Should be used when clocking into a scheduled event, accounts for saving custom fields
     * @param eventId is the local Id of the event user is clocking into
     * @param clockoutTime is the time the user should clock out for their current on the clock timesheet (if user is on the clock) and the start time of the new timesheet
     * @param screenName is the screen the clock in was started from
     */
    public int clockIntoScheduleEvent(Integer eventId, String clockoutTime, ScreenTrackingName screenName) throws TimesheetInvalidException {
        // Returns 1 on success and 0 when clocking out or saving fails. Returns -1 when the event
        // or a timesheet throws. TimesheetInvalidException goes to the caller. clockoutTime both
        // ends the running timesheet and starts the new one, so no gap is left between them.
        ClockInSaveWorkflow.INSTANCE.startWithScreenName(screenName);
        try {
            BrivaDorScheduleEvent scheduleEvent = new BrivaDorScheduleEvent(context, eventId);
            HashMap<Integer, String> localCustomFields = scheduleEvent.getLocalCustomFieldsFromBrivaDorIds();
            // An event without custom fields yields null, and the empty map keeps the save and
            // persist calls working.
            if (localCustomFields == null) localCustomFields = new HashMap<>();


            // Clock-out if currently on the clock
            if (BrivaDorTimesheet.isUserOnTheClock(scheduleEvent.getUserId())) {
                if (!BrivaDorTimesheet.clockOutUser(scheduleEvent.getUserId(), dateTimeHelper.dateObjectFromISO8601(clockoutTime), null, screenName)) {
                    ClockInSaveWorkflow.INSTANCE.cancel("User is already on the clock", Collections.emptyMap());
                    return 0;
                }
            }

            // Clock-in into the scheduled event
            int timesheetLocalId = BrivaDorTimesheet.saveRegularTimesheet(0, scheduleEvent.getUserId(), scheduleEvent.getJobcodeId(), dateTimeHelper.dateObjectFromISO8601(clockoutTime), null, localCustomFields, "",Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN, null);

            // Persist the customFields from the Scheduled Event
            if (timesheetLocalId > 0) {
                // Selections are remembered only after the clock-in has saved. A failure to load
                // the jobcode is logged and does not undo the clock-in.
                try {
                    BrivaDorJobcode jobcode = new BrivaDorJobcode(context, scheduleEvent.getJobcodeId());
                    if (TimesheetService.INSTANCE.shouldPersistTimesheetSelections(jobcode)) {
                        savePersistedFields(scheduleEvent.getJobcodeId(), localCustomFields);
                    }
                } catch (BrivaDorJobcodeException e) {
                    WLog.INSTANCE.error("Error creating BrivaDorJobcode with id: " + scheduleEvent.getJobcodeId() + "- stackTrace: \n" + Log.getStackTraceString(e));
                }
            }

            if (timesheetLocalId > 0) {
                ClockInSaveWorkflow.INSTANCE.end(Collections.emptyMap());
                return 1;
            } else {
                ClockInSaveWorkflow.INSTANCE.fail("Clock-in failed", Collections.emptyMap());
                return 0;
            }
        } catch (BrivaDorScheduleEventException|BrivaDorTimesheetException e) {
            ClockInSaveWorkflow.INSTANCE.fail("BrivaDorDataHelper - clockIntoScheduleEvent - stackTrace: \n" + Log.getStackTraceString(e), Collections.emptyMap());
            WLog.INSTANCE.error("BrivaDorDataHelper - clockIntoScheduleEvent - stackTrace: \n" + Log.getStackTraceString(e));
            return -1;
        }
    }

    /**
     * Determines if start time is different than the users schedule events. Takes into account schedule policy
     * @param startTime the start time or entry or calculated time entry (now) based on datehelper getnow method
     * @param userId the user id of the time entry
     */
    public String getScheduleStartTime(String startTime, Integer userId) throws TimesheetInvalidException{

        // Adjusting happens only when schedules are installed and the early clock-in policy is
        // "adjust to schedule". Otherwise startTime is returned unchanged and nothing is thrown.
        boolean isschedInstalled = SettingService.INSTANCE.getInt("schedule", "installed",0) == 1;
        String clockInPolicy = SettingService.INSTANCE.get("schedule", "policy_ci_early", "");

        if (isschedInstalled && clockInPolicy.equals("adjust to schedule")) {
            ArrayList<Integer> userIds = new ArrayList<>();
            userIds.add(userId);
            ArrayList<BrivaDorScheduleEvent> events = BrivaDorScheduleEvent.getActiveNextScheduleEvents(userIds, startTime);

            // Allow adjusting to a scheduled start up to 3 hours after the clock in time
            Boolean canBeOnTimesheet = false;
            Date timesheetStartTime = dateTimeHelper.dateObjectFromISO8601(startTime);

            if (events != null) {
                // The first matching event wins, so the order from getActiveNextScheduleEvents
                // decides between overlapping events.
                for (BrivaDorScheduleEvent event : events) {
                    Date eventStartTime = event.getStart();
                    Date eventEndTime = event.getEnd();
                    Date scheduleEndWalkback = dateTimeHelper.addHoursToDate(timesheetStartTime, 3);

                    // If the user is within the scheduled shift, keep the clock in time
                    if (timesheetStartTime.after(eventStartTime) && timesheetStartTime.before(eventEndTime) || timesheetStartTime.equals(eventStartTime)) {
                        WLog.INSTANCE.debug("User is suppose to be on shift right now. NOT adjusting time to schedule start time of: " + dateTimeHelper.dateToISO8601String(eventStartTime));
                        canBeOnTimesheet = true;
                        break;
                        // If the user is clocking in up to 3 hours before the scheduled start, adjust to the scheduled start
                    } else if (timesheetStartTime.before(eventStartTime) && (scheduleEndWalkback.after(eventStartTime) || scheduleEndWalkback.equals(eventStartTime))) {
                            startTime = dateTimeHelper.dateToISO8601String(eventStartTime);
                            WLog.INSTANCE.debug("Adjusted clock in time to scheduled start time of: " + startTime);
                            canBeOnTimesheet = true;
                            break;
                    }
                }
            }

            // If the user is clocking in outside of schedule event, throw error.
            if (!canBeOnTimesheet) {
                //If admin is clocking into their admin crew, we shouldnt use the name of our self, but rather the name of the user in this crew, we should say an appropriate message explaining that information
                String errorMessage;
                // Comparing the int id with the Integer unboxes userId, so a null userId throws
                // NullPointerException here.
                if (UserService.getLoggedInUserId() != userId) {
                    DbUser user = (DbUser) TimeDatabase.Companion.getUserDao().findById(userId);
                    if (user != null) {
                        errorMessage = "Oops! " + user.getUsername() + " isn't scheduled to be on the clock.";
                    } else {
                        errorMessage = "Oops! " + "" + " isn't scheduled to be on the clock.";
                    }
                } else {
                    errorMessage = "Oops! You are not scheduled to be on the clock.";
                }
                WLog.INSTANCE.error(errorMessage);
                throw new TimesheetInvalidException(errorMessage);
            }
        }
        return startTime;
    }

    /**
     * Determines if end time is different than the users schedule events. Takes into account schedule policy
     * @param endTime the end time of entry
     * @param userId the user id of the scheduled event
     */
    public String getScheduleEndTime(String startTime, String endTime, Integer userId) {

        // This applies only when schedules are installed and the late clock-out policy is "adjust
        // to schedule". The end time is never rejected, only kept or pulled back.
        boolean isschedInstalled = SettingService.INSTANCE.getInt("schedule", "installed",0) == 1;
        String clockOutPolicy = SettingService.INSTANCE.get("schedule", "policy_co_late", "");
        if (isschedInstalled && clockOutPolicy.equals("adjust to schedule")) {
            ArrayList<Integer> userIds = new ArrayList<>();
            userIds.add(userId);
            // Events are looked up at the end time, not at the start time.
            ArrayList<BrivaDorScheduleEvent> events = BrivaDorScheduleEvent.getActiveNextScheduleEvents(userIds, endTime);


            // Establish clock in times (start and end) with 3 hour buffer on end time
            Date timesheetStartTime = dateTimeHelper.dateObjectFromISO8601(startTime);
            Date timesheetEndTime = dateTimeHelper.dateObjectFromISO8601(endTime);


            if (events != null) {
                // If user is clocking out up to 3 hours after the schedule event end, adjust clock out time to schedule event end time
                for (BrivaDorScheduleEvent event : events) {
                    Date eventStartTime = event.getStart();
                    Date eventEndTime = event.getEnd();
                    Date scheduleEndWalkForward = dateTimeHelper.addHoursToDate(eventEndTime, 3);

                    // An end after the event start and up to and including the event end is inside
                    // the shift and is kept.
                    if ((timesheetEndTime.after(eventStartTime)) && ((timesheetEndTime.before(eventEndTime)) || (timesheetEndTime.equals(eventEndTime)))) {
                        WLog.INSTANCE.debug("User is suppose to be on shift right now. NOT adjusting time to schedule end time of: " + dateTimeHelper.dateToISO8601String(eventEndTime));
                        break;
                    } else if ((timesheetStartTime.before(eventEndTime) && timesheetEndTime.after(eventStartTime)) && (timesheetEndTime.after(eventEndTime)) && ((timesheetEndTime.before(scheduleEndWalkForward)) || (timesheetEndTime.equals(scheduleEndWalkForward)))) {
                        endTime = dateTimeHelper.dateToISO8601String(eventEndTime);
                        WLog.INSTANCE.debug("Adjusted clock out time to scheduled end time of: " + endTime);
                        break;
                    }
                }
            }
        }
        return endTime;
    }

    /**
     * Returns the matching sync_status row as a JSON string mapping column names to string values.
     * Returns null when there is no row or the query fails. With several matching rows, the last
     * one read wins.
     */
    public String getSyncStatus(String endpoint, String direction) {
        Cursor cursor = null;
        String[] where = {endpoint, direction};

        String syncStatusObjectString = null;

        try {
            cursor = brivaDorDbHandler.query("sync_status", null, "endpoint = ? AND direction = ?", where, null);

            if(cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    JSONObject syncStatusObject = new JSONObject();
                    for(int i = 0; i < (cursor.getColumnCount()); i++) {
                        try {
                            syncStatusObject.put(cursor.getColumnName(i), cursor.getString(i));
                        } catch (JSONException e) {
                            WLog.INSTANCE.error("BrivaDorDataHelper - getSyncStatus - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }
                    syncStatusObjectString = syncStatusObject.toString();
                }
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("Exception occurred attempting to query the database!");
            WLog.INSTANCE.error("BrivaDorDataHelper - getSyncStatus - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return syncStatusObjectString;
    }

    /**
     * Updates the internal sync_status object for this user on the specified endpoint with the lastSyncTime specified
     * @param endpoint is the endpoint whose sync_status we're updating
     * @param direction is which direction got synced with this endpoint
     * @param lastSyncTime is the time the last sync completed
     * @return the row id of the inserted or updated sync_status, or -1 if nothing got modified
     */
    public long upsertSyncStatus(String endpoint, String direction, String lastSyncTime) {
        try {
            // Get the current sync_status of this endpoint and direction
            String syncStatusString = this.getSyncStatus(endpoint, direction);
            long insertedRowId = -1;
            // A missing row is created with first_sync_time and last_sync_time both set. After
            // that only last_sync_time moves, so first_sync_time keeps the time of the first sync.
            if (syncStatusString == null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("endpoint", endpoint);
                contentValues.put("direction", direction);
                contentValues.put("first_sync_time", lastSyncTime);
                contentValues.put("last_sync_time", lastSyncTime);
                insertedRowId = brivaDorDbHandler.insert("sync_status", contentValues);
            } else {
                JSONObject syncStatusObject = new JSONObject(syncStatusString);
                ContentValues updateData = new ContentValues();
                updateData.put("last_sync_time", lastSyncTime);
                String where = "_id" + " = ?";
                // This relies on the _id column being included in the JSON from getSyncStatus.
                String id = syncStatusObject.getString("_id");
                String[] bindId = {id};
                int rowsModified = brivaDorDbHandler.update("sync_status", updateData, where, bindId);
                if (rowsModified > 0) {
                    insertedRowId = syncStatusObject.getInt("_id");
                }
            }
            return insertedRowId;
        } catch (JSONException e) {
            WLog.INSTANCE.error(e);
        }
        return -1;
    }


    /**
     * After this, getSyncStatus returns null, so isEndpointFirstSync is true and the next upsert
     * inserts a fresh row.
     */
    private Boolean deleteFromSyncStatus(String endpoint, String direction) {
        WLog.INSTANCE.debug("Resetting sync status of endpoint: " + endpoint + " [" + direction.toUpperCase() + "]");
        String delSyncStatus = "endpoint = ? AND direction = ?";
        String[] bindSyncStatus = {endpoint, direction};
        int rowsModified = brivaDorDbHandler.delete("sync_status", delSyncStatus, bindSyncStatus);
        return rowsModified > 0;
    }

    /**
     * Attempts to create a break timesheet (clock-in) with the supplied break jobcode id.
     * @param breakJobcodeId id of the jobcode, could be an invalid id
     * @param startDate date timesheet should start at, now if empty
     * @param userId id of user who is entering the timesheet
     * @return returns true if timesheet was saved, false otherwise
     */
    public boolean createBreakTimesheetForBreakJobcode(int breakJobcodeId, String startDate, int userId) throws TimesheetInvalidException {

        // Non-break jobcodes are refused before anything is saved. TimesheetInvalidException is
        // left to the caller.
        if(!JobcodeService.INSTANCE.isBreakJobcode(breakJobcodeId)) {
            WLog.INSTANCE.error("The user is attempting to create a break timesheet with a job code <" + breakJobcodeId + "> that is not a manual break!");
            return false;
        }

        if (startDate == null || startDate.isEmpty()) {
            startDate = dateTimeHelper.dateToISO8601String(null);
        }
        HashMap<Integer, String> localCustomFields = new HashMap<> ();
        int timesheetId;
        try {
            timesheetId = BrivaDorTimesheet.saveRegularTimesheet(0, userId, breakJobcodeId, dateTimeHelper.dateObjectFromISO8601(startDate), null, localCustomFields, "", Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN, null);
            return (timesheetId > 0);
        } catch (BrivaDorTimesheetException e) {
            WLog.INSTANCE.error("BrivaDorDataHelper - createBreakTimesheetForBreakJobcode - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Returns the number of seconds to look backwards and forwards in time when
     * attempting to locate a timesheet pre or post break in the shift
     */
    public int getMaxShiftDurationBetweenBreakAndTimesheet() {
        int maxShiftDurationInSeconds = 180;
        // The amount of time between breaks and other time entries inside the same shift
        // is a fixed 180 seconds
        return maxShiftDurationInSeconds;
    }

    /**
     * Checks the timesheet rounding settings and returns the largest rounding duration in seconds plus one,
     * or 1 when rounding doesn't apply
     */
    public int getMaxDurationBetweenBreakAndPreviousPreBreakTimesheet() {

        // Check if rounding is installed
        if (!RoundingService.isRoundingInstalled() || (!RoundingService.getShouldRoundIn(false) && !RoundingService.getShouldRoundOut(false))) {
            // return default
            return 1;
        }
        String roundInDirection = SettingService.INSTANCE.get("rounding", "round_in_direction", "");
        String roundOutDirection = SettingService.INSTANCE.get("rounding", "round_out_direction", "");
        // Matching directions that are not "nearest" keep the 1 second default. Any "nearest"
        // direction, or differing directions, use the rounding durations below.
        if (!roundInDirection.equals("nearest") && !roundOutDirection.equals("nearest") && roundInDirection.equals(roundOutDirection)) {
            return 1;
        }

        // The roundIn/roundOut directions conflict, use the larger rounding duration
        Double roundOutDurationMinutes = RoundingService.getRoundOutDuration();
        Double roundInDurationMinutes = RoundingService.getRoundInDuration();
        if (roundOutDurationMinutes == null || roundInDurationMinutes == null) {
            WLog.INSTANCE.error("Unable to load timesheet rounding settings");
            return 1;
        }

        // The durations are in minutes. The larger one is converted to seconds and truncated.
        // Round-in 15 and round-out 6 give 900 + 1 = 901, and 7.5 minutes gives 450 + 1 = 451.
        long maxDurationInSeconds = (long)Math.max(roundOutDurationMinutes * 60, roundInDurationMinutes * 60);
        // Return the max difference possible + 1 second
        return (int)maxDurationInSeconds + 1;
    }

    /**
     * Check if the supplied user is currently the user on the clock and on an active break
     * @param userId user we're checking against
     * @return boolean
     */
    public boolean isUserOnBreak(int userId) {
        if(BrivaDorTimesheet.isUserOnTheClock(userId)) {
            BrivaDorTimesheet activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(userId);
            if(activeTimesheet != null) {
                return JobcodeService.INSTANCE.isBreakJobcode(activeTimesheet.getJobcodeId());
            }
        }
        return false;
    }

    /**
     * Returns the jobcode name of the active timesheet for the given user if it's a manual break
     * @param userId user to check
     * @return jobcode name or empty string if user is not on a break
     */
    public String getBreakNameForActiveTimesheet(int userId) {
        if(BrivaDorTimesheet.isUserOnTheClock(userId)) {
            BrivaDorTimesheet currentTimesheet = BrivaDorTimesheet.getActiveTimesheet(userId);
            if(currentTimesheet != null) {
                if(JobcodeService.INSTANCE.isBreakJobcode(currentTimesheet.getJobcodeId())) {
                    try {
                        BrivaDorJobcode breakJobcode = new BrivaDorJobcode(context, currentTimesheet.getJobcodeId());
                        return breakJobcode.getName();
                    } catch (BrivaDorJobcodeException e) {
                        WLog.INSTANCE.error("BrivaDorDataHelper - getBreakNameForActiveTimesheet - JobcodeId: " + currentTimesheet.getJobcodeId() + " stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }
        }
        return "";
    }

    /**
     * Checks if the logged in user is able to enter manual break
     * @return true if user has at least one break jobcode assigned, false otherwise
     */
    public boolean canEnterManualBreaks() {
        int loggedInUserId = UserService.getLoggedInUserId();
        return JobcodeService.INSTANCE.getBreakJobcodes(loggedInUserId, true).size() > 0;
    }

    /**
     * Compares two dictionaries of custom fields to see if they have matching values
     * @param customFields1 The first custom fields dictionary to compare
     * @param customFields2 The second custom fields dictionary to compare
     * @return true if both custom fields have the same values, false otherwise
     */
    public boolean matchCustomFields(HashMap<Integer, String> customFields1, HashMap<Integer, String> customFields2) {

        // Compare every value of the first dictionary against the second
        for (Map.Entry<Integer,String> customFields : customFields1.entrySet()) {
            Integer customFieldId = customFields.getKey();
            String customField1Value = customFields1.get(customFieldId);
            String customField2Value = null;
            if (customFields2 != null) {
                customField2Value = customFields2.get(customFieldId);
            }

            boolean valuesMatch = this.compareCustomFieldValues(customField1Value, customField2Value);
            if (valuesMatch)
                continue;

            return false;
        }

        // This pass only checks keys absent from customFields1, because shared keys were already
        // compared in the first loop.
        if (customFields2 != null) {
            for (Map.Entry<Integer,String> customFields : customFields2.entrySet()) {
                Integer customFieldId = customFields.getKey();
                if (customFields1.containsKey(customFieldId)) {
                    continue;
                }
                else {
                    String customField2Value = customFields2.get(customFieldId);
                    boolean valuesMatch = this.compareCustomFieldValues(customField2Value, null);
                    if (valuesMatch)
                        continue;

                    return false;
                }
            }
        }

        return true;
    }


    /**
     * customField1Value must not be null. A null customField2Value stands for a field that is
     * missing on that side.
     */
    private boolean compareCustomFieldValues(String customField1Value, String customField2Value) {
        if (customField2Value == null) {
            // If custom field 2 doesn't exist, and custom field 1 exists with a value, return false, otherwise true
            return customField1Value.length() == 0;
        }
        else {
            // If both exist return if they match
            return customField1Value.equals(customField2Value);
        }

    }

    /**
     * Checks a timesheet to see if it's a break that should be merged into the shift
     * @return true if it's a break that should be, false otherwise
     */
    public boolean isTimesheetBreakPartOfShift(BrivaDorTimesheet timesheet) {
        if(timesheet == null) {
            WLog.INSTANCE.debug("isTimesheetBreakPartOfShift was passed a null timesheet. Going to return false.");
            return false;
        }

        // Check whether the timesheets jobcodeId is a break jobcode or not
        Integer timesheetJobcodeId = timesheet.getJobcodeId();

        String timesheetType = timesheet.getType();

        // Sanity check to make sure we good to continue
        if(timesheetJobcodeId == null || timesheetType == null || timesheetType.equals("manual") || !JobcodeService.INSTANCE.isBreakJobcode(timesheetJobcodeId)) {
            WLog.INSTANCE.debug("isTimesheetBreakPartOfShift was passed a timesheet that isn't worth checking further for a number of reasons.");
            return false;
        }

        // Get allowed shift buffer
        int maxShiftDuration = this.getMaxShiftDurationBetweenBreakAndTimesheet();

        // Get the userId and the break's start and end times
        Integer userId = timesheet.getUserId();
        Date timesheetStart = timesheet.getStart();
        Date timesheetEnd = timesheet.getEnd();

        // Check if there are timesheets inside our timesheet's shift
        BrivaDorTimesheet matchingPreBreakTimesheet = BrivaDorTimesheet.getFirstMatchingTimesheetInShiftWithEndTimeAfter(timesheetStart, maxShiftDuration, userId);
        BrivaDorTimesheet matchingPostBreakTimesheet = BrivaDorTimesheet.getFirstMatchingTimesheetInShiftWithStartTimeBefore(timesheetEnd, maxShiftDuration, userId);

        // A neighbouring timesheet on either side within the 180 second window is enough.
        return (matchingPreBreakTimesheet != null || matchingPostBreakTimesheet != null);
    }

    /**
     * Handles possible merging and normal deleting of a break timesheet
     * @param breakTimesheet The break timesheet we're looking to remove
     * @return 1 if the break was deleted and the shift merged, 0 if only the break was deleted, -1 on failure
     */
    public int removeBreakFromShift(BrivaDorTimesheet breakTimesheet) {
        int preAndPostResult = 0;
        boolean breakDeleteResult;
        boolean breakMergeStatus = false;
        // The break is deleted first. If that delete fails or throws, no neighbouring timesheet is
        // touched and -1 is returned.
        try {
            // Attempt to delete the break timesheet, doesn't guarantee a merge
            breakDeleteResult = BrivaDorTimesheet.deleteTimesheet(breakTimesheet.getLocalId(), breakTimesheet.getMTime(), false, false);
            if(!breakDeleteResult) {
                return -1;
            }
        } catch (BrivaDorTimesheetException e) {
            WLog.INSTANCE.error("Exception - deleting timesheet: " + e.getMessage());
            return -1;
        }
        // Get allowed shift buffer
        int maxShiftDuration = this.getMaxShiftDurationBetweenBreakAndTimesheet();

        // Get the userId and the break's start and end times
        Date timesheetStart = breakTimesheet.getStart();
        Date timesheetEnd = breakTimesheet.getEnd();
        int userId = breakTimesheet.getUserId();

        // Check if there are timesheets inside our timesheet's shift
        BrivaDorTimesheet postTimesheet = BrivaDorTimesheet.getFirstMatchingTimesheetInShiftWithEndTimeAfter(timesheetStart, maxShiftDuration, userId);
        BrivaDorTimesheet preTimesheet = BrivaDorTimesheet.getFirstMatchingTimesheetInShiftWithStartTimeBefore(timesheetEnd, maxShiftDuration, userId);

        int preTimesheetSubmitStatus = 0;
        int postTimesheetSubmitStatus = 0;

        // When both are found with the same jobcode and matching custom fields, preTimesheet is
        // deleted and postTimesheet is saved from its own start to preTimesheet's end, so one
        // entry spans the old break. Otherwise only preTimesheet is changed, with its start pulled
        // back to the break start.
        if (postTimesheet != null && preTimesheet != null) {
            if (postTimesheet.getJobcodeId() == preTimesheet.getJobcodeId() &&
                matchCustomFields(postTimesheet.getLocalCustomFieldsFromBrivaDorIds(), preTimesheet.getLocalCustomFieldsFromBrivaDorIds())) {
                try {
                    // Delete the post timesheet
                    breakMergeStatus = BrivaDorTimesheet.deleteTimesheet(preTimesheet.getLocalId(), breakTimesheet.getMTime(), false, false);
                    if (!breakMergeStatus) {
                        WLog.INSTANCE.error("Merging shift - Error attempting to delete post timesheet after deleting break!");
                        preAndPostResult = -1;
                    }

                    String newNotes;
                    // Notes are joined only when they differ, so "site A" and "site B" become
                    // "site A [MERGE] site B". Equal notes are kept once.
                    if (!postTimesheet.getNotes().equals(preTimesheet.getNotes())) {
                        newNotes = postTimesheet.getNotes() + " [MERGE] " + preTimesheet.getNotes();
                    } else {
                        newNotes = postTimesheet.getNotes();
                    }

                    int saveTimesheet = BrivaDorTimesheet.saveRegularTimesheet(postTimesheet.getLocalId(),
                                                                              userId,
                                                                              postTimesheet.getJobcodeId(),
                                                                              postTimesheet.getStart(),
                                                                              preTimesheet.getEnd(),
                                                                              postTimesheet.getLocalCustomFieldsFromBrivaDorIds(),
                                                                              newNotes,
                                                                              Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED,
                                                                              postTimesheet.getMTime());
                    // A non-positive id from saveRegularTimesheet counts as a failed save.
                    postTimesheetSubmitStatus = saveTimesheet > 0 ? 1 : 0;
                    if (postTimesheetSubmitStatus == 0) {
                        WLog.INSTANCE.error("Merging shift - Error attempting to merge pre and post timesheets after deleting break!");
                        preAndPostResult = -1;
                    } else {
                        WLog.INSTANCE.info("Merging shift - Successfully merged pre and post timesheets after deleting break.");
                    }
                } catch (TimesheetInvalidException ti) {
                    WLog.INSTANCE.error("Exception - break merge problem saving pre and post timesheets: " + ti.getMessage());
                    preAndPostResult = -1;
                } catch (BrivaDorTimesheetException t) {
                    WLog.INSTANCE.error("Exception - break merge problem saving pre and post timesheets: " + t.getMessage());
                    preAndPostResult = -1;
                }
            } else {
                try {
                    // Resubmit post timesheet with updated start time
                    int saveTimesheet = BrivaDorTimesheet.saveRegularTimesheet(preTimesheet.getLocalId(),
                            userId,
                            preTimesheet.getJobcodeId(),
                            breakTimesheet.getStart(),
                            preTimesheet.getEnd(),
                            preTimesheet.getLocalCustomFieldsFromBrivaDorIds(),
                            preTimesheet.getNotes(),
                            Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED,
                            preTimesheet.getMTime());
                    postTimesheetSubmitStatus = saveTimesheet > 0 ? 1 : 0;
                    if (postTimesheetSubmitStatus == 0) {
                        WLog.INSTANCE.error("Merging shift - Error attempting to merge pre and post timesheets after deleting break!");
                        preAndPostResult = -1;
                    } else {
                        WLog.INSTANCE.info("Merging shift - Successfully merged pre and post timesheets after deleting break.");
                        preAndPostResult = 1;
                    }
                } catch (TimesheetInvalidException ti) {
                    WLog.INSTANCE.error("Exception - break merge problem saving pre and post timesheets: " + ti.getMessage());
                    preAndPostResult = -1;
                } catch (BrivaDorTimesheetException t) {
                    WLog.INSTANCE.error("Exception - break merge problem saving pre and post timesheets: " + t.getMessage());
                    preAndPostResult = -1;
                }
            }
        } else if (postTimesheet != null) {
            try {
                // Resubmit post timesheet with updated end time
                int saveTimesheet = BrivaDorTimesheet.saveRegularTimesheet(postTimesheet.getLocalId(),
                        userId,
                        postTimesheet.getJobcodeId(),
                        postTimesheet.getStart(),
                        breakTimesheet.getEnd(),
                        postTimesheet.getLocalCustomFieldsFromBrivaDorIds(),
                        postTimesheet.getNotes(),
                        Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED,
                        postTimesheet.getMTime());
                preTimesheetSubmitStatus = saveTimesheet > 0 ? 1 : 0;
                if (preTimesheetSubmitStatus == 0) {
                    WLog.INSTANCE.error("Merging shift - Error attempting to merge pre timesheet after deleting break!");
                    preAndPostResult = -1;
                } else {
                    WLog.INSTANCE.info("Merging shift - Successfully merged pre timesheet after deleting break.");
                    preAndPostResult = 1;
                }
            } catch (TimesheetInvalidException ti) {
                WLog.INSTANCE.error("Exception - break merge problem saving pre timesheet: " + ti.getMessage());
                preAndPostResult = -1;
            } catch (BrivaDorTimesheetException t) {
                WLog.INSTANCE.error("Exception - break merge problem saving pre timesheet: " + t.getMessage());
                preAndPostResult = -1;
            }
        } else if (preTimesheet != null) {
            try {
                // Resubmit post timesheet with updated start time
                int saveTimesheet = BrivaDorTimesheet.saveRegularTimesheet(preTimesheet.getLocalId(),
                        userId,
                        preTimesheet.getJobcodeId(),
                        breakTimesheet.getStart(),
                        preTimesheet.getEnd(),
                        preTimesheet.getLocalCustomFieldsFromBrivaDorIds(),
                        preTimesheet.getNotes(),
                        Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED,
                        preTimesheet.getMTime());
                postTimesheetSubmitStatus = saveTimesheet > 0 ? 1 : 0;
                if (postTimesheetSubmitStatus == 0) {
                    WLog.INSTANCE.error("Merging shift - Error attempting to merge post timesheet after deleting break!");
                    preAndPostResult = -1;
                } else {
                    WLog.INSTANCE.info("Merging shift - Successfully merged post timesheet after deleting break.");
                    preAndPostResult = 1;
                }
            } catch (TimesheetInvalidException ti) {
                WLog.INSTANCE.error("Exception - break merge problem saving post timesheet: " + ti.getMessage());
                preAndPostResult = -1;
            } catch (BrivaDorTimesheetException t) {
                WLog.INSTANCE.error("Exception - break merge problem saving post timesheet: " + t.getMessage());
                preAndPostResult = -1;
            }
        }

        // Any failed save or delete in the branches above makes the call return -1, even though
        // the break itself is already gone by then.
        if (preAndPostResult == -1) {
            return -1;
        }

        // 1 means at least one neighbouring timesheet was changed. 0 means no neighbour was found
        // and only the break was removed.
        if (breakMergeStatus || preTimesheetSubmitStatus != 0 || postTimesheetSubmitStatus != 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 2 hours and 30 minutes give 9000. A null argument throws NullPointerException on unboxing.
     */
    public int getManualTimesheetSeconds(Integer hours, Integer minutes) {
        return (hours * 3600 + minutes * 60);
    }

    public String getFormattedTimeWorkedString(int totalTimeWorked) {
        // Converts seconds to "h:mm" and drops leftover seconds. 9000 gives "2:30", 3959 gives
        // "1:05", -5400 gives "-1:30" and -1800 gives "-0:30". Hours are neither padded nor
        // capped, so 90000 gives "25:00".
        int hours = totalTimeWorked/3600;
        int minutes = (int)(((double)totalTimeWorked - (hours * 3600)) / 60);

        String sign = "";
        // Negative durations get a leading minus sign
        if(hours < 0 || minutes < 0) {
            hours = Math.abs(hours);
            minutes = Math.abs(minutes);
            sign = "-";
        }

        String formattedTimeString = sign + hours + ":";
        if (minutes < 10) {
            return formattedTimeString + "0" + minutes;
        }
        return formattedTimeString + minutes;
    }

    /**
     * Returns formattedHours and formattedMins as 24 hour values (0 when unset),
     * formattedTimeString, and amPmHourClock ("am", "pm", or "" in 24 hour mode).
     */
    public HashMap<String, Object> getFormattedTimeHelper(String timecardStringValue) {
        int timeFormat = SettingService.INSTANCE.getTimeFormat();

        HashMap<String, Object> timeStampValues = new HashMap<>();
        timeStampValues.put("formattedHours", 0);
        timeStampValues.put("formattedMins", 0);
        timeStampValues.put("formattedTimeString", "");
        timeStampValues.put("amPmHourClock", "am");

        Pattern dashbedDatePattern = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})");
        Matcher m = dashbedDatePattern.matcher(timecardStringValue);

        // A value dated 1969-12-31 is shown as "--:--" and keeps the zero and "am" defaults.
        if (m.find() && m.group(1).equalsIgnoreCase("1969-12-31")) {
            timeStampValues.put("formattedTimeString", "--:--");
        }
        else {
            Date dateTimeValue = dateTimeHelper.dateObjectFromISO8601(timecardStringValue);
            int hours = Integer.valueOf(dateTimeHelper.stringFromDate(dateTimeValue, "HH"));
            int min = Integer.valueOf(dateTimeHelper.stringFromDate(dateTimeValue, "mm"));
            timeStampValues.put("formattedHours", hours);
            timeStampValues.put("formattedMins", min);


            String timeString = "";
            // On the 12 hour clock, 00:05 gives "12:05" am, 12:30 gives "12:30" pm and 13:07 gives
            // "1:07" pm. Hours are not zero padded.
            if (timeFormat == 12) {
                if (hours >= 12) {
                    timeStampValues.put("amPmHourClock", "pm");
                    if (hours > 12) {
                        hours -= 12;
                    }
                } else if (hours == 0) {
                    hours += 12;
                }

                timeString += hours + ":";
                if (min < 10) {
                    timeString += "0" + min;
                } else {
                    timeString += min;
                }
            }
            else {
                // The 24 hour clock pads both parts, so 07:05 gives "07:05".
                timeStampValues.put("amPmHourClock", "");
                timeString += (hours < 10) ? ("0" + hours) : hours;
                timeString += ":";
                timeString += (min < 10) ? ("0" + min) : min;
            }

            timeStampValues.put("formattedTimeString", timeString);
        }

        return timeStampValues;
    }

    /**
     * Checks if there are unsynced items in any of these tables:
     * timesheets, users, jobcodes, jobcode_assignments, reminders, geolocations
     * @return true if any are unsynced, false otherwise
     */
    public boolean unsyncedItems() {
        // Stops at the first table with unsynced rows, and the finally block closes that cursor.
        // Geolocations are counted only when no table had unsynced rows, and also after a query
        // error.
        Cursor cursor = null;
        String[] columns = { "COUNT(*) AS count" };

        try {
            // Check timesheets
            cursor = brivaDorDbHandler.query("timesheets", columns, "synchronized = 0", null, null);
            // COUNT(*) always returns exactly one row, so each loop reads once.
            if(cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getInt(cursor.getColumnIndex("count")) > 0) {
                        WLog.INSTANCE.debug("Unsynced items in timesheets table: " + cursor.getInt(cursor.getColumnIndex("count")));
                        return true;
                    }

                }
            }
            cursor.close();

            // Check users
            cursor = brivaDorDbHandler.query("users", columns, "synchronized = 0", null, null);
            if(cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getInt(cursor.getColumnIndex("count")) > 0) {
                        WLog.INSTANCE.debug("Unsynced items in users table: " + cursor.getInt(cursor.getColumnIndex("count")));
                        return true;
                    }

                }
            }
            cursor.close();

            // Check jobcodes
            cursor = brivaDorDbHandler.query("jobcodes", columns, "synchronized = 0", null, null);
            if(cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getInt(cursor.getColumnIndex("count")) > 0) {
                        WLog.INSTANCE.debug("Unsynced items in jobcodes table: " + cursor.getInt(cursor.getColumnIndex("count")));
                        return true;
                    }

                }
            }
            cursor.close();

            // Check jobcode_assignments
            cursor = brivaDorDbHandler.query("jobcode_assignments", columns, "synchronized = 0", null, null);
            if(cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getInt(cursor.getColumnIndex("count")) > 0) {
                        WLog.INSTANCE.debug("Unsynced items in jobcode_assignments table: " + cursor.getInt(cursor.getColumnIndex("count")));
                        return true;
                    }

                }
            }
            cursor.close();

            // Check reminders
            cursor = brivaDorDbHandler.query("reminders", columns, "synchronized = 0", null, null);
            if(cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getInt(cursor.getColumnIndex("count")) > 0) {
                        WLog.INSTANCE.debug("Unsynced items in reminders table: " + cursor.getInt(cursor.getColumnIndex("count")));
                        return true;
                    }

                }
            }

        } catch (Exception e) {
            WLog.INSTANCE.error("Exception occurred attempting to query the database!");
            WLog.INSTANCE.error("BrivaDorDataHelper - unsyncedItems - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if(cursor != null)
                cursor.close();
        }

        int unsyncedGeolocations = TimeDatabase.Companion.getGeolocationDao().getUnsynchronizedGeolocationsCount();
        WLog.INSTANCE.debug("Number of unsynced geolocations: " + unsyncedGeolocations);

        return unsyncedGeolocations > 0;
    }

    /**
     * Checks if this is the first time the endpoint has been synced
     * @param endpoint the endpoint to check
     * @param direction the direction the endpoint is being synced
     * @return true if there have been no successful pulls of this endpoint
     */
    public boolean isEndpointFirstSync(String endpoint, String direction) {
        return this.getSyncStatus(endpoint, direction) == null;
    }

    /**
     * Resets the sync state of the given endpoint
     * @param endpoint The endpoint we're resetting
     * @param direction The direction we're resetting
     */
    public void resetSyncEndpoint(String endpoint, String direction) {
        this.brivaDorDbHandler.resetSyncEndpoint(endpoint, direction);
    }

    /**
     * Checks if the network is online
     */
    @Deprecated()
    public boolean isNetworkOnline() {
        return NetworkUtil.INSTANCE.isNetworkOnline();
    }

    /**
     * Get the fields that will be displayed in the timecard based on company settings and the selected jobcode
     * @return An array list of timecard fields in the order they should be displayed in
     */

    public List<JSONObject> getTimecardFields(int jobcodeId, HashMap<Integer,String> customFieldValues) {

        // A non-regular jobcode, or custom fields not being installed, gives only the jobcode
        // field. That list has no notes field and leaves customFieldValues untouched. A JSON error
        // here falls through to the full build.
        if (jobcodeId > 0 &&
                (!JobcodeService.INSTANCE.isRegularJobcode(jobcodeId) ||
                        !CustomFieldService.INSTANCE.isCustomFieldsInstalled())) {
            try {
                List<JSONObject> timeCardFields = new ArrayList<>(1);
                WLog.INSTANCE.info("Custom fields are not visible with the selected jobcode ("+ jobcodeId + ") or custom fields are not installed");
                JSONObject json = new JSONObject();
                json.put("type", "jobcode");
                json.put("id", jobcodeId);
                timeCardFields.add(json);
                return timeCardFields;
            }
            catch (JSONException e) {
                WLog.INSTANCE.error("BrivaDorDataHelper - getTimecardFields - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        // Get timecard fields setting
        String[] timeCardFieldsValues;
        // The setting defaults to "JOBCODE". Every other entry is a custom field BrivaDor id.
        String timecardFieldsString = SettingService.INSTANCE.get("general", "timecard_fields", "JOBCODE");
        timeCardFieldsValues = timecardFieldsString.split(",");
        List<JSONObject> timeCardFields = this.getTimecardFields(jobcodeId, customFieldValues, timeCardFieldsValues);

        // Remove custom field values that are no longer visible in the timecard
        HashMap<Integer, String> customFieldsToRemove =  (HashMap<Integer, String>)customFieldValues.clone();
        for (Integer customFieldsId: customFieldsToRemove.keySet()) {
            boolean customFieldStillVisible = false;
            for (JSONObject field: timeCardFields) {
                try {
                    if (!field.getString("type").equals("customfield"))
                        continue;
                    int id = field.getInt("id");
                    if (id == customFieldsId) {
                        customFieldStillVisible = true;
                        break;
                    }
                }
                catch (Exception e) {}
            }

            if (!customFieldStillVisible)
                customFieldValues.remove(customFieldsId);

        }

        return timeCardFields;
    }

    public String getLastSyncDown() {
        return PreferenceService.INSTANCE.get("last_sync_down");
    }


    public String getDeviceIdentifier() {
        String device_id;
        device_id = getDeviceIdentifierBetter();
        return device_id;
    }

    public static String getDeviceIdentifierBetter() {
        // Uses ANDROID_ID. A null value becomes "", so this never returns null.
        String deviceId = Settings.Secure.getString(BrivaDorMobile.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null)
            deviceId = "";
        return deviceId;
    }

    public boolean promptShowFullWeekSubmittalMessage() {
        String dontShowFlag = PreferenceService.INSTANCE.get("DontShowFullWeekSubmitMessage");
        // The message is shown when the flag was never stored or equals "0". Any other value hides
        // it.
        if(dontShowFlag == null) return true;
        return dontShowFlag.compareTo("0") == 0;
    }

    /**
     * Compares the device time with the given server time and broadcasts when the difference is too large
     * @param dateString ios8601 format date that will be compared against this devices date
     */
    public void detectServerOffsetTime(String dateString) {

        // Get current calendar time from server
        Date serverTime = dateTimeHelper.dateObjectFromISO8601(dateString);

        // Get current calendar time from device
        Date serverTimeCalendar = new Date();

        // Get the difference of both times based on the calendar's time
        long diff = (serverTime.getTime() / 1000) - (serverTimeCalendar.getTime() / 1000);

        // If time difference is outside of tolerance
        if(Math.abs(diff) > 150) {
            // The tolerance is 150 seconds. diff is server time minus device time in whole
            // seconds, so a server at 12:00:00 and a device at 11:57:00 give 180 and trigger the
            // warning. A positive diff means the device is behind.
            WLog.INSTANCE.error("Device is ahead or behind server time. Time difference: " + diff + " (seconds)");

            // Get the last time you sent a notification
            String lastDeviceTimeNotificationDate = PreferenceService.INSTANCE.get("last_server_notification_offset_time", dateTimeHelper.dateToISO8601String(null));

            // If the last notification time is not today
            if(!lastDeviceTimeNotificationDate.equals(dateTimeHelper.stringFromDateString(dateTimeHelper.dateToISO8601String(null), "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd"))) {
                // Send out the time_offset_unacceptable broadcast
                Intent intent = new Intent();
                // The broadcast is skipped when the stored last notification value equals today's
                // yyyy-MM-dd.
                intent.setAction("time_offset_unacceptable");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    /**
     * Persists the jobcode id and custom field values so they can be reused as the next timesheet selections
     * @param jobcodeId the jobcode id that is being persisted
     * @param customFieldsId the custom field values being persisted, keyed by local custom field id
     */
    public void savePersistedFields(int jobcodeId, Map<Integer, String> customFieldsId) {
        WLog.INSTANCE.debug("User has 'remember_timesheet_selections' turned on, persisting current custom field and jobcode id values...");
        // Free-form values are saved as entered. Managed-list values are saved as the item's local
        // id, only when non-empty and the item is active. Other types are dropped. The jobcode is
        // saved even when no field survives. A non-numeric value on a non-free-form field throws
        // NumberFormatException, which only the outer catch handles, so nothing is saved in that
        // case.
        try {
            Map<String, String> persistingFields = new HashMap<>();

            // Add non-freeform fields to "persistingFields" for ones that were set
            for (Map.Entry entry: customFieldsId.entrySet()) {
                int customFieldLocalId = (int)entry.getKey();
                try {
                    BrivaDorCustomField customField = new BrivaDorCustomField(context, customFieldLocalId);
                    try {
                        if (!customField.getType().equals("free-form")) {
                            BrivaDorCustomFieldItem customFieldItem = !((String)entry.getValue()).isEmpty() ? new BrivaDorCustomFieldItem(context, Integer.parseInt((String)entry.getValue())) : null;
                            if (customField.getType().equals("managed-list") && customFieldItem != null && customFieldItem.getActive()) {
                                persistingFields.put(String.valueOf(customFieldLocalId), String.valueOf(customFieldItem.getLocalId()));
                            }
                        }
                        else {
                            persistingFields.put(String.valueOf(customFieldLocalId), (String)entry.getValue());
                        }
                    }
                    catch (BrivaDorCustomFieldItemException e) {
                        WLog.INSTANCE.error("Error accessing BrivaDorCustomFieldItem with local id (" + (Integer.parseInt((String)entry.getValue())) + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
                catch (BrivaDorCustomFieldException e) {
                    WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + customFieldLocalId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }

            JSONObject persistingFieldsJSON = new JSONObject(persistingFields);
            String customFieldsJson = persistingFieldsJSON.toString();

            // Presist jobcodeId and persistingFields
            PreferenceService.INSTANCE.set("remember_timesheet_selections_jobcode", jobcodeId);
            PreferenceService.INSTANCE.set("remember_timesheet_selections_customfields", customFieldsJson);
        }
        catch (Exception e) {
            WLog.INSTANCE.error("savePersistedFields - stackTrace: \n" + Log.getStackTraceString(e));
        }

    }

    /**
     * Retrieves the local jobcode id stored in the preferences table as a saved jobcode selection.
     * @return Returns the jobcode id of the jobcode or null if no jobcode
     */
    public Integer getPersistedJobcodeId() {
        String localJobcodeId = PreferenceService.INSTANCE.get("remember_timesheet_selections_jobcode");

        // Check for saved jobcode
        Integer persistedJobcode = null;
        // The saved id is returned only while it is still assigned and is not a parent jobcode;
        // otherwise the result is null. Non-numeric saved text throws NumberFormatException.
        if(localJobcodeId != null) {
            int tempJobcodeId = Integer.parseInt(localJobcodeId);
            if(BrivaDorJobcodeAssignment.isJobcodeAssigned(tempJobcodeId) && !JobcodeService.INSTANCE.isParent(tempJobcodeId))
                persistedJobcode = tempJobcodeId;
        }

        return persistedJobcode;
    }
    /**
     * Retrieves the custom field values stored in the preferences table as saved timesheet selections.
     * @return Returns the custom field values keyed by local custom field id, or null if none were saved
     */
    public HashMap<Integer, String> getPersistedCustomFields() {
        String savedCustomFields = PreferenceService.INSTANCE.get("remember_timesheet_selections_customfields");
        JSONObject persistingFieldsJSON;
        HashMap<Integer,String> finalPersistingFields = null;

        // Add persisted customfields if any customfields were previously persisted
        if (savedCustomFields != null) {
            Integer customFieldLocalId;

            try {
                finalPersistingFields = new HashMap<> ();
                persistingFieldsJSON = new JSONObject(savedCustomFields);

                // The name-to-id fix-up runs once. Its flag defaults to true and is cleared right
                // after the first run.
                if(PreferenceService.INSTANCE.getBoolean("fix_up_persisted_custom_fields", true)) {
                    persistingFieldsJSON = this.fixUpPersistedCustomFields(persistingFieldsJSON);
                    PreferenceService.INSTANCE.set("fix_up_persisted_custom_fields", false);
                }

                Iterator<String> keys = persistingFieldsJSON.keys();
                while (keys.hasNext()) {
                    customFieldLocalId = Integer.valueOf(keys.next());
                    try {
                        // Check if the customfield is active
                        BrivaDorCustomField customField = new BrivaDorCustomField(context, customFieldLocalId);
                        try {

                            String localTimecardValue = null;
                            if (customField.getType().equals("free-form")) {
                                localTimecardValue = persistingFieldsJSON.getString(customFieldLocalId.toString());
                            } else {
                                // A missing or non-numeric managed-list value reads as 0 and is
                                // skipped.
                                BrivaDorCustomFieldItem customFieldItem = persistingFieldsJSON.optInt(customFieldLocalId.toString()) != 0 ? new BrivaDorCustomFieldItem(context, persistingFieldsJSON.optInt(customFieldLocalId.toString())) : null;
                                if (customField.getType().equals("managed-list") && customFieldItem != null && customFieldItem.getActive()) {
                                    localTimecardValue = persistingFieldsJSON.optString(customFieldLocalId.toString(), "");
                                }
                            }

                            if (localTimecardValue != null) {
                                finalPersistingFields.put(customFieldLocalId, localTimecardValue);
                            }
                        }
                        catch (BrivaDorCustomFieldItemException e) {
                            WLog.INSTANCE.error("Error accessing BrivaDorCustomFieldItem with local id (" + persistingFieldsJSON.optInt(customFieldLocalId.toString()) + ") - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }
                    catch (BrivaDorCustomFieldException e) {
                        WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + customFieldLocalId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }

                }
            } catch (Exception e) {
                WLog.INSTANCE.error("BrivaDorDataHelper - getPersistedCustomFields - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return finalPersistingFields;
    }

    /**
     * Replaces managed-list custom field item names in the persisted values with local custom field item ids
     * @param customFieldPassedValues is the JSONObject that shoud be inspected to see which customfield values were passed in but using the customfield item value instead of id. We loop through and make sure it's now using local customfielditem id
     */
    public JSONObject fixUpPersistedCustomFields(JSONObject customFieldPassedValues) {
        // Managed-list values are looked up by item name and replaced with that item's local id.
        // Names that don't resolve stay as they were. The object is changed in place and written
        // back to preferences. Replacing the value of an existing key does not change the key set
        // being iterated.
        Iterator<String> keys = customFieldPassedValues.keys();
        while (keys.hasNext()) {
            Integer localCustomFieldId = Integer.valueOf(keys.next());

            try {
                BrivaDorCustomField customField = new BrivaDorCustomField(context, localCustomFieldId);

                if (!customField.getType().equals("managed-list")) continue;

                String customFieldItemName;
                try {
                    customFieldItemName = customFieldPassedValues.getString(localCustomFieldId.toString());
                    try {
                        BrivaDorCustomFieldItem customFieldItem = new BrivaDorCustomFieldItem(context, customFieldItemName, localCustomFieldId);
                        customFieldPassedValues.put(localCustomFieldId.toString(),String.valueOf(customFieldItem.getLocalId()));
                    }
                    catch (BrivaDorCustomFieldItemException e) {
                        WLog.INSTANCE.error("Error accessing BrivaDorCustomFieldItem with localCustomFieldId (" + localCustomFieldId + ") and customFieldItemName ("+ customFieldItemName +") - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
                catch (JSONException e) {
                    WLog.INSTANCE.error("BrivaDorDataHelper - fixUpPersistedCustomFields - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
            catch (BrivaDorCustomFieldException e) {
                WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        // update whatever was changed so i dont need to do this again
        PreferenceService.INSTANCE.set("remember_timesheet_selections_customfields", customFieldPassedValues);

        // Now that we fixed it, pass it back out
        return customFieldPassedValues;
    }

    /**
     * Checks package manager to see if app is a fresh install
     * Returns true if first install and false if updated version
     */
    public static boolean checkIfAppIsFreshInstall(Context context) {
        try {
            PackageInfo packageInfo = PackageManagerExtensionsKt.getPackageInfoCompat(context.getPackageManager(), context.getPackageName(), 0);
            // Equal first-install and last-update times mean the app was never updated. A package
            // that cannot be found counts as not fresh.
            Long firstInstallTime = packageInfo.firstInstallTime;
            Long lastUpdateTime = packageInfo.lastUpdateTime;
            return firstInstallTime.equals(lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            //If we get here something fatal has happened...
            return false;
        }
    }

    /**
     * Builds the timecard fields from the company timecard fields setting and the custom fields required by the jobcode
     * @param globalTimecardFields the timecard fields setting values, "JOBCODE" or custom field BrivaDor ids
     * @return the jobcode field, the custom fields and the notes field in display order
     */
    private ArrayList<JSONObject> getTimecardFields(int jobcodeId, HashMap<Integer, String> customFieldValues, String[] globalTimecardFields) {
        // Fields come in this order: jobcode, required fields sorted by name, the setting's fields
        // in setting order, then whatever the addRequiredCustomFields helpers add, and notes last
        // with id "0". Required fields already in the setting are not repeated. On an exception,
        // the partial list is returned, possibly without notes.
        ArrayList<JSONObject> timeCardFields = new ArrayList<>();
        ArrayList<Integer> customFieldIds = new ArrayList<>();
        try {
            // Add the active custom fields from the timecard fields setting
            for (String timecardField : globalTimecardFields) {
                if (timecardField.equals("JOBCODE"))
                    continue;
                try {
                    // Non-numeric setting entries throw here and are logged and skipped.
                    Integer customFieldId = brivaDorDbHandler.getLocalIdFromTsId("customfields", Integer.valueOf(timecardField));
                    try {
                        BrivaDorCustomField customField = new BrivaDorCustomField(context, customFieldId);
                        if (customField.getActive()) {
                            customFieldIds.add(customFieldId);
                        }
                    }
                    catch (BrivaDorCustomFieldException e) {
                        WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + customFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
                catch (Exception e) {
                    WLog.INSTANCE.error("Error converting (" + timecardField + ") to Integer - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }

            if (jobcodeId > 0) {
                List<Integer> requiredCustomFieldTsIds = null;
                BrivaDorJobcode jobcode;
                try {
                    jobcode = new BrivaDorJobcode(context, jobcodeId);
                }
                catch (BrivaDorJobcodeException e) {
                    WLog.INSTANCE.error("Error accessing BrivaDorJobcode with local id (" + jobcodeId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    jobcode = null;
                }

                // Validate the set custom field items against the jobcode and logged in user
                if (customFieldValues.size() > 0) {
                    DbUser loggedInUser = UserService.getLoggedInUser();
                    if (loggedInUser != null) {
                        BrivaDorCustomFieldItem.validateCustomFieldItems(customFieldValues, jobcodeId, loggedInUser.getId(), loggedInUser.getGroupId());
                    }
                }

                ArrayList<BrivaDorCustomField> requiredCustomFields = new ArrayList<>();
                if (jobcode != null) {
                    requiredCustomFieldTsIds = jobcode.getRequiredCustomFieldTsIds();
                }

                // Collect the active required custom fields that aren't in the setting already
                if (requiredCustomFieldTsIds != null) {
                    for (int i = 0; i < requiredCustomFieldTsIds.size(); i++) {
                        Integer customFieldId = brivaDorDbHandler.getLocalIdFromTsId("customfields", requiredCustomFieldTsIds.get(i));
                        if (customFieldId != null) {
                            try {
                                BrivaDorCustomField customField = new BrivaDorCustomField(context, customFieldId);
                                if (customField.getActive() && !customFieldIds.contains(customFieldId)) {
                                    requiredCustomFields.add(customField);
                                }
                            }
                            catch (BrivaDorCustomFieldException e) {
                                WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + customFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                            }
                        }
                    }
                }

                // Required custom fields go first, sorted by name
                Collections.sort(requiredCustomFields, new Comparator<BrivaDorCustomField>() {
                    @Override
                    public int compare(BrivaDorCustomField customField1, BrivaDorCustomField customField2) {
                        return customField1.getName().compareTo(customField2.getName());
                    }
                });
                int index = 0;
                for (BrivaDorCustomField requiredCustomField : requiredCustomFields) {
                    // Inserting at a running index puts the sorted required fields ahead of the
                    // setting fields while keeping their sorted order.
                    customFieldIds.add(index, requiredCustomField.getLocalId());
                    index++;
                }
            }

            ArrayList<Integer> allCustomFieldIds = BrivaDorCustomField.addRequiredCustomFieldsFromCustomFieldItemsWithCustomFieldIds(BrivaDorCustomField.addRequiredCustomFieldsFromCustomFieldIds(customFieldIds), customFieldValues);

            JSONObject jobcodeField = new JSONObject();
            jobcodeField.put("type", "jobcode");
            jobcodeField.put("id", jobcodeId);
            timeCardFields.add(jobcodeField);

            for (Integer customFieldId : allCustomFieldIds) {
                JSONObject customFieldField = new JSONObject();
                customFieldField.put("type", "customfield");
                customFieldField.put("id", customFieldId);
                String previousValue = customFieldValues.get(customFieldId);
                if (previousValue == null)
                    previousValue = "";
                customFieldField.put("previousValue", previousValue);
                timeCardFields.add(customFieldField);
            }

            JSONObject notesField = new JSONObject();
            notesField.put("type", "notes");
            notesField.put("id", "0");
            timeCardFields.add(notesField);
        }
        catch (Exception e) {
            WLog.INSTANCE.error("BrivaDorDataHelper - getTimecardFields - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return timeCardFields;
    }

    /**
     * Calculates if the needs google play services feature gate is enabled and play services is unavailable, by default it does not need it
     */
    public boolean needsGooglePlayServicesAndIsNotInstalled() {
        boolean locationV2FeatureGateEnabled = SettingService.INSTANCE.getInternalBetaOption("feature_gate_location_engine_v2.0") == 1;
        // needPlayServices is true when the services are available. The result is true only with
        // the gate on and the services unavailable.
        boolean needPlayServices = SystemUtil.INSTANCE.areGooglePlayServicesAvailable();
        return locationV2FeatureGateEnabled && !needPlayServices;
    }

    /**
     * To encapsulate instructing of the device of how to update google play services
     */
    public void showGooglePlayServices() {
        //Method created due to running in android unit tests (jvm enviorment) will break our day.
        //So when unit testing flag is true, we do not want to show a google play services screen of  doom
        if (isUnitTesting()) return;
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
        alertDialogHelper.createGooglePlayServicesAlertDialog(BrivaDorMobile.getContext());
    }

    /**
     * Ends the break timesheet activeTimesheetId at endTimeOfBreak and then tries to clock back
     * in. Returns true when the break was ended or there was nothing left to end. Returns false
     * when the break could not be loaded or saved. A failed re-clock-in is only logged and still
     * gives true.
     */
    public boolean endBreak(int activeTimesheetId, boolean startNotifications, Date endTimeOfBreak, AlertDialogHelper alertDialogHelper) {
        BrivaDorTimesheet currentTimesheet;
        int jobcodeId;
        Date activeTimesheetMtime;

        try {
             currentTimesheet = new BrivaDorTimesheet(context, activeTimesheetId);
             jobcodeId = currentTimesheet.getJobcodeId();
             activeTimesheetMtime = currentTimesheet.getMTime();
        } catch (BrivaDorTimesheetException e) {
            WLog.INSTANCE.error("dataHelper - endBreak - stackTrace: \n" + Log.getStackTraceString(e));
            return false;
        }

        WLog.INSTANCE.info("END-BREAK: OnBreakFragment");
        // An id of 0, or a user who is not on a break, both count as the break already being over.
        if (activeTimesheetId != 0 && isUserOnBreak(UserService.getLoggedInUserId())) {
            BrivaDorTimesheet activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId());

            if(activeTimesheet != null) {
                // A different active timesheet means the break was ended elsewhere, so it returns
                // true without changing anything.
                if (activeTimesheet.getLocalId() != activeTimesheetId) {
                    WLog.INSTANCE.info("User is no longer on the break timesheet for which this OnBreakFragment was started with!");
                    return true;
                }

                try {

                    if (JobcodeService.INSTANCE.isBreakJobcode(jobcodeId)) {
                        // Clock out of break
                        int savedBreakTimesheetId = BrivaDorTimesheet.saveRegularTimesheet(activeTimesheetId, UserService.getLoggedInUserId(), jobcodeId, activeTimesheet.getStart(), endTimeOfBreak, new HashMap(), "", Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT, activeTimesheetMtime);

                        if (savedBreakTimesheetId <= 0) {
                            return false;
                        }
                    } else {
                        WLog.INSTANCE.info("The currently active timesheet is not a break!");
                        return false;
                    }

                } catch (TimesheetInvalidException t) {
                    WLog.INSTANCE.error("Problem ending break: " + t.getMessage());

                    // Show error message with invalid message
                    Activity currentActivity = BrivaDorMobile.getActivity();

                    if (alertDialogHelper == null) {
                        WLog.INSTANCE.info("alertDialogHelper is null, not creating dialog");
                    } else if (currentActivity == null) {
                        WLog.INSTANCE.info("BrivaDorMobile.getActivity() is null, not creating dialog");
                    } else {
                        alertDialogHelper.createAlertDialog(t.getTitle(), t.getMessage(), currentActivity);
                    }

                    return false;
                } catch (BrivaDorTimesheetException e) {
                    WLog.INSTANCE.error("Problem ending break: " + e.getMessage());
                    return false;
                }

                // Re-clock in to the timesheet worked before the break
                try {

                    BrivaDorTimesheet previousTimesheet = getTimesheetPreviousToBreak(activeTimesheet);
                    boolean shouldReClockIn = true;

                    // When location tracking is required, re-clock-in is skipped if location is
                    // not granted. It is also skipped if the permission prompt had to be shown
                    // just now, so the user has to clock in again after answering it.
                    if (LocationSettingService.INSTANCE.isLocationTrackingRequired()) {
                        boolean locationPermissionGranted = true;
                        AlertDialogHelper permissionHelper = alertDialogHelper != null ? alertDialogHelper : new AlertDialogHelper();
                        if(permissionHelper.shouldAskForPermission(BrivaDorMobile.getContext(),Manifest.permission.ACCESS_FINE_LOCATION)) {
                            locationPermissionGranted = false;
                            if(BrivaDorMobile.getActivity() != null) {
                                WLog.INSTANCE.info("Requesting location permission");
                                permissionHelper.askForPermission(BrivaDorMobile.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, Flags.FLAG_PERMISSION_LOCATION_FOREGROUND);
                            }
                            else {
                                WLog.INSTANCE.info("Was going to request location permission but current activity is null, ignoring.");
                            }
                        }
                        boolean locationGranted = LocationPermissionService.INSTANCE.locationIsGranted(BrivaDorMobile.getContext(), !LocationSettingService.INSTANCE.isLocationTrackingRequired());
                        if (!locationGranted) {
                            WLog.INSTANCE.error("Unable to clock in to previous timesheet after a break. Location services required.");
                            permissionHelper.showLocationSettingRequiredScreen();
                            shouldReClockIn = false;
                        }
                        else if (!locationPermissionGranted) {
                            // The location permission was just requested, don't re-clock in
                            shouldReClockIn = false;
                        }
                    }

                    if (shouldReClockIn) {
                        // If automatic time tracking is on and a location was entered during the break, clock in to that location
                        String locationEnteredWhileOnBreak = PreferenceService.INSTANCE.get("location_entered_while_on_break", "");
                        // With automatic time tracking on, a location entered during the break
                        // takes precedence over the timesheet worked before the break. The stored
                        // location id is cleared after the attempt, whether or not it succeeded.
                        if (AutomaticTimeTracking.INSTANCE.isAutoTimeTrackingEnabled() && !locationEnteredWhileOnBreak.isEmpty()) {

                            int locationId = Integer.parseInt(locationEnteredWhileOnBreak);
                            BrivaDorLocation locationEnteredWhileOnBreakLocation = new BrivaDorLocation(context, locationId);
                            boolean reClockedIn = AutomaticTimeTracking.clockUserIntoLocation(context, UserService.getLoggedInUserId(),locationEnteredWhileOnBreakLocation);

                            if (reClockedIn) {
                                // Set the start tool of the timesheet to automatic_time_tracking
                                BrivaDorTimesheet newTimesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId());
                                if(newTimesheet != null) {
                                    newTimesheet.setStartTool("automatic_time_tracking");
                                    newTimesheet.save();
                                }
                            }

                            // Reset the location entered while on break
                            PreferenceService.INSTANCE.set("location_entered_while_on_break", "");

                        } else if (previousTimesheet != null) {

                            // Clock back in to the previous timesheet's jobcode at the end of the break
                            BrivaDorTimesheet.saveRegularTimesheet(0, UserService.getLoggedInUserId(), previousTimesheet.getJobcodeId(), endTimeOfBreak, null, previousTimesheet.getLocalCustomFieldsFromBrivaDorIds(), previousTimesheet.getNotes(), Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN, null);
                        }
                    }

                } catch (TimesheetInvalidException t) {

                    WLog.INSTANCE.error("Ending break - Error attempting to re-clock in to the previous timesheet! " + t.getMessage());

                    // Show error message with invalid message
                    if (alertDialogHelper != null) {
                        alertDialogHelper.createAlertDialog(t.getTitle(), t.getMessage(), BrivaDorMobile.getActivity());
                    }
                } catch (BrivaDorTimesheetException e) {
                    WLog.INSTANCE.error("Ending break - Error attempting to re-clock in to the previous timesheet! " + e.getMessage());
                } catch (BrivaDorLocationException e) {
                    WLog.INSTANCE.error("Ending break - Error trying to get BrivaDorLocation with id: " + PreferenceService.INSTANCE.get("location_entered_while_on_break", "") + e.getMessage());

                    // Reset the location_entered_while_on_break to not match anything anymore
                    PreferenceService.INSTANCE.set("location_entered_while_on_break", "");
                }

            } else {
                WLog.INSTANCE.error("Ending break - Error, CurrentTimesheetJSONObject is null.");
                return false;
            }

        } else {
            WLog.INSTANCE.info("User is no longer on break!");
            return true;
        }

        // This is reached after the break was ended, whether or not clocking back in worked.
        if (startNotifications) {
            OnTheClockNotificationBroadcastReceiver.Companion.startMonitoring();
        }

        NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_BREAK_IS_ENDING);

        return true;
    }

    /**
     * Retrieves the first timesheet before the break timesheet EXCLUDING other break timesheets
     * @param currentBreak The timesheet break just ended
     * @return BrivaDorTimesheet if found
     */
    public BrivaDorTimesheet getTimesheetPreviousToBreak(BrivaDorTimesheet currentBreak) {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        // Get the previous timesheet before the start of the break and re-clock in
        int maxDurationInSeconds = this.getMaxDurationBetweenBreakAndPreviousPreBreakTimesheet();
        Date breakStart = currentBreak.getStart();
        // Offset the break start by the calculated rounding duration
        Date adjustedDate = new Date(breakStart.getTime() - (maxDurationInSeconds * 1000L));
        ArrayList<BrivaDorTimesheet> pastTimesheets = BrivaDorTimesheet.getTimesheetsWithEndTimeAfter(UserService.getLoggedInUserId(), adjustedDate);

        // At least two timesheets are needed: the break itself and one before it.
        if (pastTimesheets.size() <= 1) {
            WLog.INSTANCE.info("Ending break - Only found " + pastTimesheets.size() + " timesheets when querying for all timesheets that ended after " + dateTimeHelper.dateToISO8601String(currentBreak.getStart()));
            return null;
        }
        else {

            BrivaDorTimesheet lastReturnedTimesheet = pastTimesheets.get(pastTimesheets.size() - 1);
            // The break must be the last timesheet returned, and the one just before it is the
            // candidate. If the break is not last, null is returned.
            if (lastReturnedTimesheet.getLocalId() == currentBreak.getLocalId()) {
                // Valid timesheet prior to the break
                BrivaDorTimesheet previousTimesheet = pastTimesheets.get(pastTimesheets.size() - 2);
                int previousTimesheetJobcodeId = previousTimesheet.getJobcodeId();

                // Make sure the timesheet before the break isn't also a break
                if(!JobcodeService.INSTANCE.isBreakJobcode(previousTimesheetJobcodeId)) {
                    return previousTimesheet;
                } else {
                    WLog.INSTANCE.info("Ending break - The previous timesheet was also a break. Not going to re-clock in.");
                }
            }
            else {
                WLog.INSTANCE.error("Ending break - The last timesheet id in list should match the break timesheet id!");
            }
        }
        return null;
    }

    /**
     * Returns the JSONObject for the string if it's a valid JSON string or null otherwise
     */
    public static JSONObject getJSONObjectOrNull(String string) {
        // Any parse failure, including a null string, gives null.
        try {
            return new JSONObject(string);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Measures the UTF-8 byte length of theString. getBytes() uses the platform default charset,
     * which is UTF-8 on Android. Decoding those bytes as ISO-8859-1 gives one char per byte, and
     * the UTF-8 round trip back to a String keeps that count. So "abc" counts 3, "é" counts 2 and
     * "€" counts 3, which means the limit is checked against bytes, not characters.
     */
    public boolean doesStringLatin1EncodingExceedLengthWithString(String theString, int exceedingLength) {
        byte[] notesBytes = theString.getBytes();
        byte[] latin1Bytes = new String(notesBytes, StandardCharsets.ISO_8859_1).getBytes(StandardCharsets.UTF_8);
        String token = new String(latin1Bytes);
        return Integer.valueOf(token.length()) > exceedingLength;
    }

    /**
     * Runs the same conversion as above and returns the count itself, so "é" gives 2 and "€" gives
     * 3.
     */
    public int getConvertedLatin1StringLength(String theString) {
        byte[] notesBytes = theString.getBytes();
        byte[] latin1Bytes = new String(notesBytes, StandardCharsets.ISO_8859_1).getBytes(StandardCharsets.UTF_8);
        String token = new String(latin1Bytes);
        return Integer.valueOf(token.length());
    }

    public static String getDeviceInfo() {
        String deviceInfo = "";
        int userId = UserService.getLoggedInUserIdFromPreferencesTable();
        if (userId > 0) {
            DbUser user = (DbUser) TimeDatabase.Companion.getUserDao().findById(userId);
            deviceInfo += user.getUsername();
            deviceInfo += "@" + user.getClientUrl();
            deviceInfo += "@api-" + Build.VERSION.SDK_INT;
        }
        return deviceInfo;
    }

}
