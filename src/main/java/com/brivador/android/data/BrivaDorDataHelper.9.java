package com.brivador.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.api.BrivaDorSyncService;
import com.brivador.android.hammerhead.LoginActivity;
import com.brivador.android.location.BrivaDorLocationChangedService;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.objects.BrivaDorGeolocation;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.receivers.NotificationBroadcastReceiver;
import com.brivador.android.services.RegistrationIntentService;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.NotificationHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorDataHelper extends BaseObjectHelper {

    public final String LOG_TAG = this.getClass().getName();

    private DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

    /**
     * Checks to see if there are any items waiting to be sent to brivador
     */
    public boolean unsyncedItems() {
        String tableName = "timesheets";
        String[] columns = {"COUNT(*) AS count"};
        String selection = "synchronized = 0";

        Cursor dbCursor = null;
        // Tables are checked in this order, and the first with a row where synchronized = 0
        // returns true. COUNT(*) always returns exactly one row. An early return leaves the open
        // cursor to the finally block.
        try {
            dbCursor = brivaDorDbHandler.query(tableName, columns, selection, null, null);

            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    if (dbCursor.getInt(dbCursor.getColumnIndex("count")) > 0) {
                        // number of unsynced timesheets
                        TLog.debug(LOG_TAG, "Unsynced items in " + tableName + " table: " + dbCursor.getInt(dbCursor.getColumnIndex("count")));
                        return true;
                    }
                }
            }
            dbCursor.close();

            tableName = "users";
            dbCursor = brivaDorDbHandler.query(tableName, columns, selection, null, null);
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    if (dbCursor.getInt(dbCursor.getColumnIndex("count")) > 0) {
                        //  number of unsynced users
                        TLog.debug(LOG_TAG, "Unsynced items in " + tableName + " table: " + dbCursor.getInt(dbCursor.getColumnIndex("count")));
                        return true;
                    }
                }
            }
            dbCursor.close();

            tableName = "jobcodes";
            dbCursor = brivaDorDbHandler.query(tableName, columns, selection, null, null);
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    if (dbCursor.getInt(dbCursor.getColumnIndex("count")) > 0) {
                        //  number of unsynced jobcodes
                        TLog.debug(LOG_TAG, "Unsynced items in " + tableName + " table: " + dbCursor.getInt(dbCursor.getColumnIndex("count")));
                        return true;
                    }
                }
            }
            dbCursor.close();

            tableName = "jobcode_assignments";
            dbCursor = brivaDorDbHandler.query(tableName, columns, selection, null, null);
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    if (dbCursor.getInt(dbCursor.getColumnIndex("count")) > 0) {
                        //  number of unsynced jobcode_assignments
                        TLog.debug(LOG_TAG, "Unsynced items in " + tableName + " table: " + dbCursor.getInt(dbCursor.getColumnIndex("count")));
                        return true;
                    }
                }
            }
            dbCursor.close();

            tableName = "reminders";
            dbCursor = brivaDorDbHandler.query(tableName, columns, selection, null, null);
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    if (dbCursor.getInt(dbCursor.getColumnIndex("count")) > 0) {
                        //  number of unsynced reminders
                        TLog.debug(LOG_TAG, "Unsynced items in " + tableName + " table: " + dbCursor.getInt(dbCursor.getColumnIndex("count")));
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - unsyncedItems - stackTrace: " + "\n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        // Reached when no table has unsynced rows or a query failed; geolocation data is then the
        // deciding check.
        return BrivaDorGeolocation.areUnsynchronizedItems();
    }

    /**
     * Used to sign out the current user
     */
    public boolean userSignOut(Context viewContext) {
        return userSignOut(viewContext, "", null);
    }

    public boolean userSignOut(Context viewContext, String postAuthenticationAction, Uri callbackUri) {

        // cancel alarm and remove notification
        new BrivaDorSyncJob(viewContext).cancelRepeatingSyncJob();
        BrivaDorLocationManager.stopLocationServices();
        new NotificationBroadcastReceiver().cancelAlarm(viewContext);
        NotificationHelper.updateOnTheClockStateNotification(viewContext, false, getTaskTotalActionBarString(BrivaDorUser.getLoggedInUserId()));

        // stop sync service
        Intent syncServiceIntent = new Intent(viewContext, BrivaDorSyncService.class);
        viewContext.stopService(syncServiceIntent);

        //stop location tracking service
        Intent locationServiceIntent = new Intent(viewContext, BrivaDorLocationChangedService.class);
        viewContext.stopService(locationServiceIntent);

        // delete current_user from shared preferences
        SharedPreferences tsPrefs = PreferenceManager.getDefaultSharedPreferences(viewContext);
        SharedPreferences.Editor tsPrefsEditor = tsPrefs.edit();
        tsPrefsEditor.remove("current_user");
        tsPrefsEditor.remove("apiToken");
        // commit() writes synchronously, so the credentials are gone before the auth row is
        // deleted and the login screen starts.
        tsPrefsEditor.commit();

        // delete auth table entry
        brivaDorDbHandler.delete("auth", null, null);

        if (BrivaDorMobile.isVisible) {
            // start app with login
            Intent singInActivityIntent = new Intent(context, LoginActivity.class);
            singInActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is required when starting an activity from a non-Activity context.
            // CLEAR_TASK empties the back stack so the previous screens cannot be reached after
            // signing out.
            singInActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (!postAuthenticationAction.isEmpty()) {
                singInActivityIntent.putExtra(postAuthenticationAction, true);
            }

            if (callbackUri != null) {
                singInActivityIntent.setData(callbackUri);
            }

            context.startActivity(singInActivityIntent);

        } else {
            // When the app is not in the foreground, the requested action is stored as a boolean
            // preference keyed by the action name instead of being passed to the login screen.
            tsPrefsEditor.putBoolean(postAuthenticationAction, true);
            tsPrefsEditor.commit();
        }

        return true;
    }


    /*
     * Used to determine if an endpoint has ever been synced before
     * @return boolean
     */
    public boolean isEndpointFirstSync(String endpoint, String updatetype) {

        String timelastsync = getSyncStatus(endpoint, updatetype);

        // A null last-sync time means the endpoint has never completed a sync for this update
        // type.
        if (timelastsync == null) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * Used to reset the sync status of an endpoint
     */
    public void resetSyncEndpoint(String endpoint, String updatetype) {
        brivaDorDbHandler.resetSyncEndpoint(endpoint, updatetype);
    }

    /**
     * Resets the application by recreating the database
     *
     * @return boolean
     */
    public boolean userResetApp() {
        // Recreate the database
        brivaDorDbHandler.deleteDatabase(brivaDorDbHandler.getDb());
        brivaDorDbHandler.createDatabase(brivaDorDbHandler.getDb());

        return true;
    }

    /**
     * Checks to see if the network is online and working
     *
     * @return boolean
     */
    public boolean isNetworkOnline() {
        boolean status = false;
        boolean hasNetworkAccess = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Type 0 is mobile and type 1 is Wi-Fi. Either in the CONNECTED state counts as
            // online. Any exception leaves the result false.
            NetworkInfo netInfo = cm.getNetworkInfo(0);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                hasNetworkAccess = true;
            } else {
                netInfo = cm.getNetworkInfo(1);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    hasNetworkAccess = true;
            }

            status = (hasNetworkAccess == true ? true : false);
        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - isNetworkOnline - stackTrace: " + "\n" + Log.getStackTraceString(e));
        }

        return status;
    }

    /**
     * Checks to see if the device has a Wifi connection
     *
     * @return boolean
     */
    public boolean hasWifiConnection() {
        boolean hasConnection = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked. When there is none, the result is false.
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                hasConnection = true;
            }
        }

        return hasConnection;
    }

    /**
     * Used to populate the timecard fields with the selected jobcode
     *
     * @param localJobcodeId
     * @param localCustomFields
     * @return the fields to display
     */

    public ArrayList<JSONObject> getTimecardFields(int localJobcodeId, HashMap<Integer, String> localCustomFields) {
        ArrayList<JSONObject> displayInformation;

        // Either condition alone reduces the fields to a single jobcode entry. If building that
        // entry throws, execution falls through to the settings-driven path below.
        if (!BrivaDorJobcode.areCustomFieldsVisibleWithLocalJobcodeId(localJobcodeId) || !BrivaDorSetting.isCustomFieldsInstalled()) {
            try {
                displayInformation = new ArrayList<JSONObject>();

                TLog.info(LOG_TAG, "Custom fields are not visible with the selected jobcode (" + localJobcodeId + ") or custom fields are not installed");
                JSONObject json = new JSONObject();
                json.put("type", "jobcode");
                json.put("id", localJobcodeId);
                displayInformation.add(json);
                return displayInformation;
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - getTimecardFields - stackTrace: " + "\n" + Log.getStackTraceString(e));
            }
        }

        // get timecard fields from settings table
        BrivaDorSetting timecardFieldsSetting = BrivaDorSetting.getSetting("general", "timecard_fields");
        String timecardFieldsSettingValue = timecardFieldsSetting.getValue();
        // A setting without commas yields a one-element array holding the whole value.
        String[] timecardFields = timecardFieldsSettingValue.split(",");

        displayInformation = getTimecardFields(localJobcodeId, localCustomFields, timecardFields);

        // clear out removed fields from the existing values, otherwise they will still be saved
        HashMap<Integer, String> localCustomFieldsClone = (HashMap<Integer, String>) localCustomFields.clone();

        for (Integer customFieldId : localCustomFieldsClone.keySet()) {
            boolean delete = true;

            // keep the value only if the custom field is still among the displayed timecard fields
            for (JSONObject json : displayInformation) {
                try {
                    if (json.getString("type").equals("customfield")) {
                        if (json.getInt("id") == customFieldId) {
                            delete = false;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // skip malformed entries
                    continue;
                }
            }

            if (delete) {
                localCustomFields.remove(customFieldId);
            }
        }
        return displayInformation;
    }

    /****
     *
     * Shared Preference Functions
     *
     ***/

    /**
     * Used to retrieve the last sync down time
     *
     * @return string
     */
    private String getLastSyncDown() {
        return getPreference("last_sync_down");
    }

    /**
     * Used to retrieve the sync out time
     *
     * @return string
     */
    public String getLastSyncUp() {
        return getPreference("last_sync_up");
    }

    /**
     * Used to get the Google Cloud Messaging registration id
     *
     * @return string
     */
    public String getGCMRegistrationId() {
        SharedPreferences tsPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Never null: an empty string means no registration is stored.
        String registrationId = tsPrefs.getString("gcm_registration_id", "");
        if (registrationId.isEmpty()) {
            TLog.info(LOG_TAG, "GCM Registration not found.");
        }
        return registrationId;
    }

    /**
     * Used to get the current app version code
     *
     * @return int
     */
    public int getAppVersion() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Only reached if this app's own package cannot be found.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Used to get the SDK version of the current device
     *
     * @return int
     */
    private int getDeviceSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Used to determine if the current device supports certain functionality
     *
     * @param offendingSdkVersion
     * @return boolean
     */
    public boolean doesDeviceSupportSdkVersion(int offendingSdkVersion) {
        boolean result = false;
        // Inclusive: a device running exactly the given SDK level is supported.
        if (getDeviceSdkVersion() >= offendingSdkVersion) {
            result = true;
        }
        return result;
    }

    /**
     * Gets the current application's version
     *
     * @return String
     */
    public String getAppVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get the app version name: " + e.getMessage());
        }
        return versionName;
    }

    /**
     * Gets the initial install version of BrivaDor for this device
     *
     * @return String
     */
    private String getInitialInstallAppVersionName() {
        String version = null;
        Cursor dbCursor = null;
        try {
            // Ascending ctime with a limit of one selects the earliest recorded version. The
            // result is null when the table is empty or the query fails.
            dbCursor = brivaDorDbHandler.query("versions", null, null, null, "ctime", "1");
            while (dbCursor.moveToNext()) {
                version = dbCursor.getString(dbCursor.getColumnIndex("version"));
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - shouldDisplayWhatsNew - stackTrace: " + "\n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return version;
    }

    /**
     * Gets the app's current major version
     *
     * @return String
     */
    public String getAppMajorVersion() {
        return parseAppVersion(getAppVersionName())[0];
    }

    /**
     * Gets the app's current minor version
     *
     * @return String
     */
    public String getAppMinorVersion() {
        return parseAppVersion(getAppVersionName())[1];
    }

    /**
     * Gets the app's current app patch version
     *
     * @return String
     */
    public String getAppPatchVersion() {
        return parseAppVersion(getAppVersionName())[2];
    }

    /**
     * Gets the app's current app build date version
     *
     * @return String
     */
    public String getAppBuildDateVersion() {
        // Throws if the version name has fewer than four dot-separated parts; lower indexes need
        // correspondingly fewer parts.
        return parseAppVersion(getAppVersionName())[3];
    }

    /**
     * Parses a version string and returns an array of each app version piece (major, minor, patch, build date)
     *
     * @return String[]
     */
    private String[] parseAppVersion(String appVersionString) {
        return appVersionString.split("\\.");
    }

    /**
     * Compares two app versions by major, minor and patch version
     *
     * @return -1, 0 or 1
     */
    public int compareAppVersion(String appversion1, String appVersion2) {

        String[] appVersion1Array = parseAppVersion(appversion1);
        String[] appVersion2Array = parseAppVersion(appVersion2);

        int appVersion1MajorVersion = Integer.parseInt(appVersion1Array[0]);
        int appVersion2MajorVersion = Integer.parseInt(appVersion2Array[0]);

        if (appVersion1MajorVersion < appVersion2MajorVersion) {
            return -1;
        } else if (appVersion1MajorVersion > appVersion2MajorVersion) {
            return 1;
        } else {
            int appVersion1MinorVersion = Integer.parseInt(appVersion1Array[1]);
            int appVersion2MinorVersion = Integer.parseInt(appVersion2Array[1]);

            if (appVersion1MinorVersion < appVersion2MinorVersion) {
                return -1;
            } else if (appVersion1MinorVersion > appVersion2MinorVersion) {
                return 1;
            } else {
                int appVersion1PatchVersion = Integer.parseInt(appVersion1Array[2]);
                int appVersion2PatchVersion = Integer.parseInt(appVersion2Array[2]);

                if (appVersion1PatchVersion < appVersion2PatchVersion) {
                    return -1;
                } else if (appVersion1PatchVersion > appVersion2PatchVersion) {
                    return 1;
                } else {
                    // same version except for the build date, which is not compared
                    return 0;
                }
            }
        }
    }

    /**
     * Determines whether the what's new information should be displayed
     *
     * @return boolean
     */
    public boolean shouldDisplayWhatsNew(String whatsNewVersion) {
        boolean displayWhatsNew = false;
        if (!wasWhatsNewAlreadyDisplayed(whatsNewVersion)) {
            String initialInstallVersion = getInitialInstallAppVersionName();
            String currentAppVersion = getAppVersionName();
            // Versions compared by major, minor and patch only. Example with initial 2.0.0, what's
            // new 2.1.0 and current 2.2.0: shown. With current 2.1.0 it is also shown, with
            // current 2.0.5 it is not, and a device whose initial install equals the current
            // version never sees it.
            if (compareAppVersion(whatsNewVersion, initialInstallVersion) == -1
                    || compareAppVersion(whatsNewVersion, initialInstallVersion) == 0
                    || compareAppVersion(initialInstallVersion, currentAppVersion) == 0) {
                // do not show if what's new version is older than the initial install version
                // what's new version is the same as the initial install version
                // or the initial install version is the same as the current app version
                displayWhatsNew = false;
            } else {
                // show what's new if the initial installed version is older than the what's new version
                // and the whats new version is older than the current version
                if (compareAppVersion(initialInstallVersion, whatsNewVersion) == -1
                        && compareAppVersion(whatsNewVersion, currentAppVersion) == -1) {
                    displayWhatsNew = true;
                } else if (compareAppVersion(whatsNewVersion, currentAppVersion) == 0) {
                    displayWhatsNew = true;
                }
            }
        }
        return displayWhatsNew;
    }

    /**
     * Determines whether the what's new information was already displayed for the given version
     *
     * @return boolean
     */
    public boolean wasWhatsNewAlreadyDisplayed(String whatsNewVersion) {
        boolean displayWhatsNew = false;
        String versionWhenWhatsNewLastDisplayed = getPreference("whats_new_app_version", "");
        if (!versionWhenWhatsNewLastDisplayed.isEmpty()) {
            switch (compareAppVersion(versionWhenWhatsNewLastDisplayed, whatsNewVersion)) {
                case -1: // version that we supposed to display is newer than what was already displayed
                    displayWhatsNew = false; // false because it has not been displayed yet
                    break;
                case 0: // this version does not need to display what's new
                    displayWhatsNew = true; // so return true in this case to let the caller know that we shouldnt display
                    break;
                case 1: // what was most recently displayed was greater than the what's new we are checking for
                    displayWhatsNew = true;
                    break;
            }
        }
        return displayWhatsNew;
    }

    /**
     * Used to add the the current app version to the version table
     */
    public void addLatestVersionToVersionTable() {
        Cursor dbCursor = null;
        try {
            // Newest row by ctime. With no rows, the current version is inserted.
            dbCursor = brivaDorDbHandler.query("versions", null, null, null, "ctime desc", "1");
            String version = "";
            while (dbCursor.moveToNext()) {
                version = dbCursor.getString(dbCursor.getColumnIndex("version"));
            }

            if (!version.equals(getAppVersionName())) {
                addCurrentVersionToVersionTable();
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - addLatestVersionToVersionTable - stackTrace: " + "\n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
    }

    /**
     * Used to add the the current app version to the version table
     */
    public void addCurrentVersionToVersionTable() {
        String versionName;
        Integer versionCode;
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageinfo.versionName;
            versionCode = packageinfo.versionCode;

            TLog.info(LOG_TAG, "BrivaDor for Android upgraded to version " + versionName + " (" + versionCode + ")");

            BrivaDorDbHandler db = BrivaDorDbHandler.getInstance(context);
            ContentValues vals = new ContentValues();
            vals.put("version", versionName);
            vals.put("type", "upgrade");
            // The versions queries order by this text column, so the stored format has to sort
            // chronologically as text.
            vals.put("ctime", DateTimeHelper.getInstance().dateToISO8601String(null)); // null=now

            db.insert("versions", vals);


            // after an upgrade, check the notification registration again
            Intent registrationService = new Intent(context, RegistrationIntentService.class);
            context.startService(registrationService);
        } catch (PackageManager.NameNotFoundException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - addCurrentVersionToVersionTable - stackTrace: " + "\n" + Log.getStackTraceString(e));
        } catch (NullPointerException e) {
            TLog.error(LOG_TAG, "Error inserting the upgrade path into the version table.");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - addCurrentVersionToVersionTable - stacktrace: " + "\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Used to return the device's identifier
     *
     * @return string
     */
    public String getDeviceIdentifier() {
        String identifier = null;
        identifier = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Returns an empty string instead of null when the platform has no ID.
        if (identifier == null) {
            identifier = "";
        }

        return identifier;
    }

    public boolean promptShowFullWeekSubmittalMessage() {
        boolean boolReturn = false;
        String promptWeekSubmittalMessage = getPreference("DontShowFullWeekSubmitMessage");
        // Show the message when the preference was never set or is "0"; any other value suppresses
        // it.
        if (promptWeekSubmittalMessage == null || promptWeekSubmittalMessage.compareTo("0") == 0) {
            boolReturn = true;
        }

        return boolReturn;
    }

    /**
     * In order to determine if we should prompt the user to take on in-app app rater, a few checks must be made.
     * 1. does the user have rate_our_app_status set? if so, just return false
     * 2. today is not monday
     * 3. the app has been installed for more than 72 hours
     * 4. the user has created 15 or more timesheets
     * 5. at least 30 days have passed since the user was last prompted to report a problem
     * If any of the checks fail, the user should NOT be prompted.
     *
     * @return
     */
    public boolean shouldShowAppReview() {
        boolean shouldShow = false;
        String appReviewStatus = getPreference("rate_our_app_status");

        // the user already answered the prompt
        if (appReviewStatus != null) {
            return shouldShow;
        }

        // don't prompt on Monday
        Calendar c = Calendar.getInstance();
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        if (dayOfWeek == Calendar.MONDAY) {
            return shouldShow;
        }

        // get the number of minutes the user has been using the app (since first install)
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - shouldShowAppReview - stackTrace: " + "\n" + Log.getStackTraceString(e));
        }

        long appUseInMinutes;
        long now = c.getTimeInMillis();

        if (pi == null) {
            appUseInMinutes = 0;
        } else {
            long installedTime = pi.firstInstallTime;
            // Still milliseconds here; converted to minutes below.
            appUseInMinutes = now - installedTime;
        }

        appUseInMinutes = appUseInMinutes / 1000 / 60; // convert this number from milliseconds to minutes

        // the number of minutes in 72 hours prompting someone should wait before seeing the app rater
        if (appUseInMinutes <= 4320) {
            return shouldShow;
        }


        // we should make sure they have been using the app for a while...fifteen is a good number to prompt someone
        int countTimesheetCreated = 0;
        String preference = getPreference("timesheet_creation_count");
        if (preference != null) {
            // Throws NumberFormatException if the stored count is not an integer.
            countTimesheetCreated = Integer.valueOf(preference);
        }

        if (countTimesheetCreated < 15) {
            return shouldShow;
        }

        // for folks who have already been prompted to report a problem they should have 30 days before prompting them
        Date now_ = new Date();
        Date nowMinusOneMonth = dateTimeHelper.addDaysToDate(now_, -30, false);
        // The default is 30 days ago, so a user never asked to report a problem is treated as
        // asked exactly a month ago.
        BrivaDorPreference pref = BrivaDorPreference.getPreference("TSMDBPrefKeyDatabaseLastReportAProblem", dateTimeHelper.dateToISO8601String(nowMinusOneMonth));
        long diff = DateTimeHelper.getSecondsBetweenDates(now_, dateTimeHelper.dateObjectFromISO8601(pref.getValue()));
        // 30 × 24 × 60 × 60 = 2,592,000 seconds, which fits in an int.
        long oneMonthInSeconds = 30 * 24 * 60 * 60;

        if (diff < oneMonthInSeconds) { // a month hasn't gone by since they were prompted to report a problem
            return shouldShow;
        }

        // all checks passed, so prompt the user for an app rating
        shouldShow = true;

        return shouldShow;
    }

    /**
     * Sets the current application last used time
     */
    public void updateApplicationLastUsedTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = prefs.edit();
        preferencesEditor.putString("application_last_used_time", dateTimeHelper.dateToISO8601String(null));
        preferencesEditor.commit();
    }

    /**
     * Gets the current application last used time
     *
     * @return
     */
    public String getApplicationLastUsedTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to the current time when nothing was ever recorded.
        return prefs.getString("application_last_used_time", dateTimeHelper.dateToISO8601String(null));
    }

    /**
     * Detects if the server time offset is greater than an acceptable tolerance.
     * If the offset is greater than the tolerance, a "time_offset_unacceptable" broadcast is sent.
     *
     * @param serverTime
     */
    public void detectServerOffsetTime(String serverTime) {
        Date serverDateTime = dateTimeHelper.dateObjectFromISO8601(serverTime);
        Date systemDateTime = dateTimeHelper.dateObjectFromISO8601(null);

        // Both times are truncated to whole seconds before the difference is taken.
        long epochServer = serverDateTime.getTime() / 1000;
        long epochSystem = systemDateTime.getTime() / 1000;

        long timeDiff = epochServer - epochSystem;
        // Tolerance is 150 seconds in either direction. Example: server at 12:00:00 and device at
        // 11:57:00 give a difference of 180, which triggers the check.
        if (Math.abs(timeDiff) > 150L) {
            TLog.error(LOG_TAG, "Device is ahead or behind server time. Time difference: " + timeDiff + " (seconds)");
            String currentDateTime = dateTimeHelper.dateToISO8601String(null);
            String lastServerNotificatonOffsetDisplayDate = getPreference("last_server_notification_offset_time", currentDateTime);
            String todaysDate = dateTimeHelper.stringFromDateString(currentDateTime, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd");
            // The broadcast is sent only when the stored value differs from today's yyyy-MM-dd
            // date. LocalBroadcastManager delivers only inside this process.
            if (!lastServerNotificatonOffsetDisplayDate.equals(todaysDate)) {
                Intent intent = new Intent();
                intent.setAction("time_offset_unacceptable");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    /**
     * Used to determine if a timesheet has been submitted
     *
     * @param userId
     * @param timesheetJSONObject
     * @return
     * @throws Exception
     */
    public boolean isTimesheetSubmittedForUser(int userId, JSONObject timesheetJSONObject) throws Exception {
        // The JSON must contain "date" in yyyy-MM-dd form; a missing key throws JSONException.
        return isTimesheetSubmittedForUser(userId, dateTimeHelper.dateFromString(timesheetJSONObject.getString("date"), "yyyy-MM-dd"));
    }

    /**
     * Used to determine if a timesheet has been approved
     *
     * @param userId
     * @param timesheetJSONObject
     * @return
     * @throws Exception
     */
    public boolean isTimesheetApprovedForUser(int userId, JSONObject timesheetJSONObject) throws Exception {
        return isTimesheetApprovedForUser(userId, dateTimeHelper.dateFromString(timesheetJSONObject.getString("date"), "yyyy-MM-dd"));
    }

}
