/*
 * Chooses which configured external app, if any, should receive a timesheet's data when a
 * clock-out or button trigger fires, and builds the Android intent for it. It also keeps the
 * trigger and hook settings tables in step with server JSON. A trigger call checks the
 * integrations flag, loads the timesheet, picks the app name from active trigger rows, and reads
 * that app's settings rows. It then fills the placeholder tokens of the app's URI format from
 * timesheet, jobcode and user data, and wraps the result either as a view URI or as intent extras.
 * Settings are looked up first under jobcode_id 0 and fall back to the jobcode's server id only
 * when no such rows exist, while the static upsert path writes rows per setting and per jobcode
 * id, then deletes rows whose brivador_id the JSON no longer contains.
 */
package com.brivador.android.rtb.modules.appToApp;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.AlertDialogHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds intents that hand timesheet data to other installed apps when a trigger fires, such as
 * clock-out or a button. It also stores the trigger and hook settings received as JSON. Trigger
 * settings are rows of app_name, trigger_name, jobcode_id, brivador_id, setting_name and
 * setting_value.
 */
public class BrivaDorApp2AppManager {
    /**
     * These names are stored in the trigger_name column, and the public clock-out and button
     * methods pass one of them to the shared lookups.
     */
    private final String ClockOutTriggerName = "TSMTriggerClockOut";
    private final String ButtonTriggerName = "TSMTriggerButton";
    /**
     * These placeholders may appear in a call_uri_format value, and getStringFromTokenizedString
     * swaps each one it finds for a value from the timesheet, jobcode or user.
     */
    private final String TimesheetNotesToken = "%NOTES%";
    private final String BrivaDorReturnUrlToken = "%BRIVADOR_RETURN_URL%";
    private final String JobCodeBillableRateToken = "%JOBCODE_BILLABLE_RATE%";
    private final String JobCodeBillableToken = "%JOBCODE_BILLABLE%";
    private final String UserEmailToken = "%EMAIL%";
    private final String TimesheetDurationToken = "%DURATION%";
    private final String TimesheetIdToken = "%TIMESHEET_ID%";
    private final String JobcodeIdToken = "%JOBCODE_ID%";
    private final String UserIdToken = "%USER_ID%";
    private final String StartTimeToken = "%START_TIME%";
    private final String EndTimeToken = "%END_TIME%";
    private final String JobcodeNameToken = "%JOBCODE_NAME%";
    private final String DateToken = "%DATE%";

    /**
     * Used for the package lookup, for loading timesheets and jobcodes, and for showing the
     * install dialog.
     */
    private Context context = null;
    private BrivaDorDataHelper dataHelper;
    /**
     * Handler for the instance queries of effective_settings_a2a_triggers.
     */
    protected BrivaDorDbHandler brivaDorDbHandler = null;

    public BrivaDorApp2AppManager(Context context) {
        this.context = context;
        dataHelper = new BrivaDorDataHelper(context);
        brivaDorDbHandler = BrivaDorDbHandler.getInstance(context);
    }

    /*****************************************************************************************
     *                                     MAIN INTERFACE                                    *
     *****************************************************************************************/
    public String getButtonTextForAppName(String appName) {
        // appName must not be null, since equals is called on it. A name outside the four known
        // ones is used unchanged as the button text.
        if (appName.equals("tallie")) {
            return "Create Invoice";
        } else if (appName.equals("flint")) {
            return "Charge Customer";
        } else if (appName.equals("activehours")) {
            return "Get My Pay";
        } else if (appName.equals("expensify")) {
            return "Create Expense";
        } else {
            return appName;
        }
    }

    /**
     * appName must not be null. Unknown names get the same default drawable as tallie.
     */
    public int getIconResourceIdForAppName(String appName) {
        if (appName.equals("tallie")) {
            return R.drawable.app_logo_48;
        } else if (appName.equals("flint")) {
            return R.drawable.flint_icon_48;
        } else if (appName.equals("activehours")) {
            return R.drawable.active_hours_icon_48;
        } else if (appName.equals("expensify")) {
            return R.drawable.expensify_icon_48;
        } else {
            return R.drawable.app_logo_48;
        }
    }

    public boolean isMobileAppIntegrationsInstalled() {
        // Integrations count as installed only when the stored value is exactly 1, and an absent
        // setting reads as 0.
        return SettingService.INSTANCE.getInt("mobile_app_integrations", "installed", 0) == 1;
    }

    /**
     * Returns null when no intent can be built, and in that case it may also open the install
     * dialog.
     */
    public Intent getApp2AppIntentForClockOut(int localUserId, int localTimesheetId) {
        return getApp2AppIntentForTrigger(localUserId, localTimesheetId, ClockOutTriggerName);
    }

    public Intent getApp2AppIntentForButton(int localUserId, int localTimesheetId) {
        return getApp2AppIntentForTrigger(localUserId, localTimesheetId, ButtonTriggerName);
    }

    /**
     * Needs only the local jobcode id, so it can be asked without loading a timesheet.
     */
    public String getAppNameForClockOutWithLocalJobcodeId(int localJobcodeId) {
        return getAppNameForTriggerWithLocalJobcodeId(localJobcodeId, ClockOutTriggerName);
    }

    public String getAppNameForButtonWithLocalJobcodeId(int localJobcodeId) {
        return getAppNameForTriggerWithLocalJobcodeId(localJobcodeId, ButtonTriggerName);
    }

    /*****************************************************************************************
     *                                PRIVATE FUNCTIONS                                      *
     *****************************************************************************************/

    private Intent getApp2AppIntentForTrigger(int localUserId, int localTimesheetId, String triggerName) {
        // The result is null when integrations are off, the jobcode has no active app, the
        // timesheet cannot be loaded, or no intent could be built. Starting the returned intent is
        // left to the caller.
        Intent app2AppIntent = null;
        if(isMobileAppIntegrationsInstalled()) {
            BrivaDorTimesheet timesheet = null;
            try {
                timesheet = new BrivaDorTimesheet(context, localTimesheetId);
                // The timesheet's local jobcode id drives both the choice of app and the settings
                // lookup.
                int jobcodeId = timesheet.getJobcodeId();
                String appName = getAppNameForTriggerWithLocalJobcodeId(jobcodeId, triggerName);
                if (appName != null) {
                    TLog.info("Sending App2App Message to " + appName);
                    app2AppIntent = getMessageIntentForApp(appName, localUserId, jobcodeId, timesheet, triggerName);
                    if (app2AppIntent != null) {
                        TLog.info("Success sending App2App Message to " + appName);
                    } else {
                        TLog.error("Error sending App2App Message to " + appName + ". The application is not installed");
                        // A null intent is treated as a missing app, so the user is offered the
                        // store listing taken from the same trigger settings.
                        startGooglePlayStoreForAppInstallation(appName, triggerName, jobcodeId);
                    }
                }
            } catch (BrivaDorTimesheetException e) {
                TLog.error("getApp2AppIntent - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        return app2AppIntent;
    }

    private Intent getMessageIntentForApp(final String appName, int localUserId, int localJobcodeId, BrivaDorTimesheet brivaDorTimesheet, final String trigger) {
        // Settings under jobcode_id 0 apply whatever the jobcode, and the jobcode's own server id
        // is tried only when there are none. For example, with rows only under server jobcode 77,
        // the first query is empty and the second, using the server id mapped from the local id,
        // returns them.
        ArrayList<HashMap<String, String>> hashList = getMatchingTriggers(appName, 0, trigger);

        if (hashList.isEmpty() && (localJobcodeId > 0)) {
            int tsJobcodeId = dataHelper.getTsIdFromLocalId("jobcodes", localJobcodeId);
            hashList = getMatchingTriggers(appName, tsJobcodeId, trigger);
        }

        String uri = "";
        String messageType = "";
        String playstore_uri = "";
        // Rows for the same setting_name overwrite earlier ones, so the last row the cursor
        // returns wins, and a setting with no row stays empty.
        for (HashMap<String, String> hash : hashList) {
            String setting_name = hash.get("setting_name");
            if (setting_name.equalsIgnoreCase("call_uri_format")) {
                uri = hash.get("setting_value");
            } else if (setting_name.equalsIgnoreCase("android_call_scheme")) {
                messageType = hash.get("setting_value");
            } else if (setting_name.equalsIgnoreCase("android_playstore_uri")) {
                playstore_uri = hash.get("setting_value");
            }
        }

        // The android_playstore_uri value is what is passed as the package name to check.
        if (isAppInstalled(playstore_uri)) {
            if (appName.equals("expensify")) {
                // For this app the placeholders are filled with raw values, and the whole string
                // is then URL-encoded once. Its '=' and '&' become %3D and %26 inside a single
                // query placed after '?' behind the android_call_scheme value.
                String uriString = getStringFromTokenizedString(uri, localUserId, localJobcodeId, brivaDorTimesheet, false);
                try {
                    uriString = URLEncoder.encode(uriString, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    TLog.error("getMessageIntentForApp - stackTrace: \n" + Log.getStackTraceString(e));
                }
                return new Intent(Intent.ACTION_VIEW, Uri.parse(messageType + "?" + uriString));
            } else {
                // For other apps android_call_scheme becomes the intent action, and each
                // name=value pair of the filled string becomes a string extra. For example, notes
                // "a&b" in "note=%NOTES%" are encoded to a%26b, split, and decoded back, so the
                // extra note holds "a&b".
                Bundle data = getBundleFromTokenizedString(uri, localUserId, localJobcodeId, brivaDorTimesheet);
                if (data != null) {
                    Intent intent = new Intent(messageType);
                    intent.putExtras(data);
                    return intent;
                }
            }
        }
        return null;
    }

    private String getAppNameForTriggerWithLocalJobcodeId(int localJobcodeId, String triggerName) {
        // Break jobcodes never trigger an app-to-app message
        if (JobcodeService.INSTANCE.isBreakJobcode(localJobcodeId)) {
            return null;
        }

        // Only rows whose active setting is '1' name an app, and upsertMobileAppIntegrations maps
        // JSON true to '1'. Rows under jobcode 0 take precedence over jobcode-specific ones, just
        // as in getMessageIntentForApp.
        ArrayList<String> triggersAppNames = getTriggerAppNames(0, triggerName);
        if (triggersAppNames.isEmpty() && (localJobcodeId > 0)) {
            int tsJobcodeId = dataHelper.getTsIdFromLocalId("jobcodes", localJobcodeId);
            triggersAppNames = getTriggerAppNames(tsJobcodeId, triggerName);
        }

        if (triggersAppNames.isEmpty()) {
            return null;
        } else {
            // With several active apps, the first row the query returns is chosen, and no ordering
            // is requested.
            return triggersAppNames.get(0);
        }
    }

    /**
     * Returns the app names, possibly repeated, of active rows for the given server jobcode id,
     * which is 0 for rows stored without a jobcode list. A failed query is logged and yields the
     * list as built so far.
     */
    public ArrayList<String> getTriggerAppNames(int tsJobcodeId, String trigger) {
        Cursor cursor = null;
        ArrayList<String> appNames = new ArrayList<>();

        String[] resultColumns = new String[]{
                "app_name"
        };
        String whereClause = "jobcode_id = ? AND trigger_name = ? AND setting_name = 'active' AND setting_value = '1'";
        String[] whereArgs = new String[]{
                String.valueOf(tsJobcodeId),
                trigger
        };

        try {
            cursor = brivaDorDbHandler.query("effective_settings_a2a_triggers", resultColumns, whereClause, whereArgs, null);
            while (cursor.moveToNext()) {
                String appName = cursor.getString(cursor.getColumnIndex("app_name"));
                appNames.add(appName);
            }
        } catch (Exception e) {
            TLog.error("Exception occurred attempting to query the database!");
            TLog.error("BrivaDorApp2AppManager - getTriggerAppNames - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return appNames;
    }

    /**
     * Returns every setting of one app for one trigger and server jobcode id as name/value maps,
     * including the 'active' row. On an error it logs and returns the list as built so far, which
     * is empty if the query itself failed.
     */
    public ArrayList<HashMap<String, String>> getMatchingTriggers(String appName, long tsJobcodeId, String trigger) {
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> hashList = new ArrayList<>();
        HashMap<String, String> appSettingNameMap;

        String[] resultColumns = new String[]{
                "setting_name",
                "setting_value"
        };
        String whereClause = "app_name = ? AND jobcode_id = ? AND trigger_name = ?";
        String[] whereArgs = new String[]{
                appName,
                String.valueOf(tsJobcodeId),
                trigger
        };

        try {
            cursor = brivaDorDbHandler.query("effective_settings_a2a_triggers", resultColumns, whereClause, whereArgs, null);

            while (cursor.moveToNext()) {
                String settingName = cursor.getString(cursor.getColumnIndex("setting_name"));
                String settingValue = cursor.getString(cursor.getColumnIndex("setting_value"));
                appSettingNameMap = new HashMap<>();
                appSettingNameMap.put("setting_name", settingName);
                appSettingNameMap.put("setting_value", settingValue);
                hashList.add(appSettingNameMap);
            }
        } catch (Exception e) {
            TLog.error("Exception occurred attempting to query the database!");
            TLog.error("BrivaDorApp2AppManager - getMatchingTriggers - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return hashList;
    }

    /**
     * Upsert mobile app integrations
     *
     * @param settings JSON object holding the mobile app integration settings
     * @return true on success, false otherwise
     */
    public static boolean upsertMobileAppIntegrations(JSONObject settings) {
        // Stays true when the JSON has no 'settings' key, and then nothing is written or deleted.
        boolean success = true;
        Iterator<?> it;
        HashSet<String> triggersFound = new HashSet<>();
        HashSet<String> hooksFound = new HashSet<>();

        try {
            if (settings.has("settings")) {
                // The expected shape is settings.apps.<app>.triggers or hooks.<name>, each holding
                // an id, an optional jobcode_ids list for triggers, and other name/value pairs
                // that are written as setting rows.
                settings = (JSONObject) settings.get("settings");
                JSONObject apps = null;

                if (settings.has("apps") && settings.get("apps") instanceof JSONObject) {
                    apps = (JSONObject) settings.get("apps");
                }

                // Without an apps object nothing changes, and stored rows are kept because the
                // deletion steps are never reached.
                if (apps == null) {
                    return false;
                }

                it = apps.keys();
                while (it.hasNext()) {
                    String appName = it.next().toString();

                    // A value under apps that is not an object throws ClassCastException, which
                    // the outer catch turns into false.
                    if (((JSONObject) apps.get(appName)).has("triggers")) {
                        JSONObject triggers = (JSONObject) ((JSONObject) apps.get(appName)).get("triggers");
                        if (triggers != null) {
                            Iterator<?> iteratorTriggers = triggers.keys();
                            while (iteratorTriggers.hasNext()) {
                                String brivadorTriggerName = iteratorTriggers.next().toString();
                                JSONObject triggerSetting = (JSONObject) triggers.get(brivadorTriggerName);
                                Iterator<?> iteratorSettingName = triggerSetting.keys();
                                JSONArray jobcodeIdArray = null;
                                String brivadorApp2AppId = null;

                                // jobcode_ids is reparsed from its text, so it must hold a JSON
                                // array. Any other value throws, which ends the run with false
                                // before stale rows are deleted.
                                if (triggerSetting.has("jobcode_ids")) {
                                    jobcodeIdArray = new JSONArray(triggerSetting.get("jobcode_ids").toString());
                                }

                                if (triggerSetting.has("id")) {
                                    brivadorApp2AppId = triggerSetting.get("id").toString();
                                }

                                if (brivadorApp2AppId != null) {
                                    // Ids collected here are the ones kept. After all apps are
                                    // processed, stored rows whose brivador_id is not in these sets
                                    // are deleted.
                                    triggersFound.add(brivadorApp2AppId);
                                    // Rows from an earlier jobcode list of this trigger are
                                    // replaced by the settings written below.
                                    BrivaDorDbHandler.getInstance().delete("effective_settings_a2a_triggers", "brivador_id = ? AND app_name = ? AND trigger_name = ?", new String[]{brivadorApp2AppId, appName, brivadorTriggerName});
                                }

                                while (iteratorSettingName.hasNext()) {
                                    String settingName = iteratorSettingName.next().toString();
                                    // id and jobcode_ids are stored as columns, not as settings of
                                    // their own.
                                    if (settingName.compareTo("jobcode_ids") != 0 && settingName.compareTo("id") != 0) {
                                        String settingValue = triggerSetting.get(settingName).toString();
                                        if (settingName.compareTo("active") == 0) {
                                            // Any text other than a case-insensitive "true", such
                                            // as "false" or "1", becomes "0".
                                            settingValue = (settingValue.toLowerCase().compareTo("true") == 0) ? "1" : "0";
                                        }
                                        // A failed write marks the result false, but the remaining
                                        // settings are still written.
                                        if (!upsertMobileAppIntegrationTriggers(brivadorTriggerName, appName, Integer.parseInt(brivadorApp2AppId), jobcodeIdArray, settingName, settingValue)) {
                                            TLog.error("Error upserting trigger " + brivadorTriggerName);
                                            success = false;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (((JSONObject) apps.get(appName)).has("hooks")) {
                        JSONObject hooks = (JSONObject) ((JSONObject) apps.get(appName)).get("hooks");
                        if (hooks != null) {
                            Iterator<?> iteratorHooks = hooks.keys();
                            while (iteratorHooks.hasNext()) {
                                String brivadorHookName = iteratorHooks.next().toString();
                                JSONObject hookSetting = (JSONObject) hooks.get(brivadorHookName);
                                Iterator<?> iteratorSettingName = hookSetting.keys();
                                String brivadorApp2AppId = null;

                                if (hookSetting.has("id")) {
                                    brivadorApp2AppId = hookSetting.get("id").toString();
                                }

                                if (brivadorApp2AppId != null) {
                                    // Hook ids are kept in the same way as trigger ids, but hook
                                    // rows are upserted without an earlier delete.
                                    hooksFound.add(brivadorApp2AppId);
                                }

                                while (iteratorSettingName.hasNext()) {
                                    String settingName = iteratorSettingName.next().toString();
                                    String settingValue = hookSetting.get(settingName).toString();

                                    // The id becomes the brivador_id column and is not stored as a
                                    // setting row.
                                    if (settingName.compareTo("id") == 0) {
                                        continue;
                                    }

                                    if (settingName.compareTo("active") == 0) {
                                        settingValue = (settingValue.toLowerCase().compareTo("true") == 0) ? "1" : "0";
                                    }

                                    if (!upsertMobileAppIntegrationHooks(brivadorHookName, appName, Integer.parseInt(brivadorApp2AppId), settingName, settingValue)) {
                                        TLog.error("Error upserting hook " + brivadorHookName);
                                        success = false;
                                    }
                                }
                            }
                        }
                    }
                }

                // Reached only when every app was processed without an exception. An empty set
                // removes all stored rows of that table, so a JSON with apps but no triggers
                // deletes every trigger row.
                deleteMobileAppIntegrationTriggersNotFound(triggersFound);
                deleteMobileAppIntegrationHooksNotFound(hooksFound);
            }
        } catch (Exception e) {
            // Any parse or cast failure lands here, so rows written before it stay and no stale
            // rows are deleted.
            TLog.error(e);
            success = false;
        }

        return success;
    }

    /**
     * Upsert mobile app integration hooks
     *
     * @param hookName     The hook name
     * @param appName      The appName
     * @param brivadorId    The brivador id
     * @param settingName  The setting name
     * @param settingValue The setting value
     * @return true success, otherwise false
     */
    private static boolean upsertMobileAppIntegrationHooks(String hookName, String appName, int brivadorId, String settingName, String settingValue) {
        // -1 serves both as the failure value from upsert and as the value left when building the
        // row throws.
        long result = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("app_name", appName);
            contentValues.put("hook_name", hookName);
            contentValues.put("brivador_id", brivadorId);
            contentValues.put("setting_name", settingName);
            contentValues.put("setting_value", settingValue);
            try {
                result = BrivaDorDbHandler.getInstance().upsert("effective_settings_a2a_hooks", contentValues);
            } catch (Exception e) {
                BrivaDorDataHelper.getJSONObjectOrNull(e.getMessage());
                TLog.error("Error during DB insert", e);
                // An exception from upsert returns false at once.
                return false;
            }
            if (result == -1) {
                TLog.error("Failed to insert new app2app hook!");
            }
        } catch (Exception e) {
            BrivaDorDataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.error(e);
        }
        return result != -1;
    }

    /**
     * Upsert mobile app integration triggers
     *
     * @param triggerName    The trigger name
     * @param appName        The appName
     * @param brivadorId      The brivador id
     * @param jobcodeIdArray The jobcode id array
     * @param settingName    The setting name
     * @param settingValue   The setting value
     * @return true success, otherwise false
     */
    private static boolean upsertMobileAppIntegrationTriggers(String triggerName, String appName, int brivadorId, JSONArray jobcodeIdArray, String settingName, String settingValue) {
        long result = -1;
        int expectedResult;
        int actualResult = 0;
        // With no jobcode_ids the setting is stored once under jobcode_id 0, the value the lookups
        // try first.
        if (jobcodeIdArray == null) {
            jobcodeIdArray = new JSONArray();
            jobcodeIdArray.put(0);
        }
        // One row is written per jobcode id, and success needs all of them. For example, ids [12,
        // 34] expect 2; if one upsert returns -1 the count is 1 and the result is false.
        expectedResult = jobcodeIdArray.length();
        for (int i = 0; i < jobcodeIdArray.length(); i++) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("app_name", appName);
                contentValues.put("trigger_name", triggerName);
                // The id is stored in the string form read from the array.
                contentValues.put("jobcode_id", jobcodeIdArray.getString(i));
                contentValues.put("brivador_id", brivadorId);
                contentValues.put("setting_name", settingName);
                contentValues.put("setting_value", settingValue);

                try {
                    result = BrivaDorDbHandler.getInstance().upsert("effective_settings_a2a_triggers", contentValues);
                } catch (Exception e) {
                    BrivaDorDataHelper.getJSONObjectOrNull(e.getMessage());
                    TLog.error("Error during DB insert", e);
                    // Returns false at once, leaving the rows already written for earlier ids.
                    return false;
                }

                if (result == -1) {
                    TLog.error("Failed to insert new app2app trigger!");
                } else {
                    actualResult++;
                }
            } catch (Exception e) {
                BrivaDorDataHelper.getJSONObjectOrNull(e.getMessage());
                TLog.error(e);
            }
        }
        return (actualResult == expectedResult);
    }

    /**
     * Delete effective_settings_a2a_triggers by brivador_id not found
     *
     * @param triggersFound ids of the triggers to keep
     * @return number of deleted ids
     */
    private static int deleteMobileAppIntegrationTriggersNotFound(HashSet<String> triggersFound) {
        int ret = 0;
        String brivadorId = "";
        String[] args = {};
        Cursor cursor = null;
        try {
            // Each distinct brivador_id is checked once, so the count is of ids removed, not rows.
            // The match is by string, so kept ids must have the same text form the column yields,
            // such as "12".
            cursor = BrivaDorDbHandler.getInstance().rawQuery("SELECT DISTINCT(brivador_id) FROM effective_settings_a2a_triggers;", args);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        brivadorId = cursor.getString(0);
                        if (!triggersFound.contains(brivadorId)) {
                            String where = "brivador_id = ?";
                            String[] whereArgs = {brivadorId};
                            BrivaDorDbHandler.getInstance().delete("effective_settings_a2a_triggers", where, whereArgs);
                            ret++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorApp2AppManager - deleteMobileAppIntegrationTriggersNotFound - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Delete effective_settings_a2a_hooks by brivador_id not found
     *
     * @param hooksFound ids of the hooks to keep
     * @return number of deleted ids
     */
    private static int deleteMobileAppIntegrationHooksNotFound(HashSet<String> hooksFound) {
        int ret = 0;
        String brivadorId = "";
        String[] args = {};
        Cursor cursor = null;
        try {
            // Works like the trigger cleanup, but on the hook table and the hook ids, and it
            // likewise counts distinct ids removed.
            cursor = BrivaDorDbHandler.getInstance().rawQuery("SELECT DISTINCT(brivador_id) FROM effective_settings_a2a_hooks;", args);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        brivadorId = cursor.getString(0);
                        if (!hooksFound.contains(brivadorId)) {
                            String where = "brivador_id = ?";
                            String[] whereArgs = {brivadorId};
                            BrivaDorDbHandler.getInstance().delete("effective_settings_a2a_hooks", where, whereArgs);
                            ret++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorApp2AppManager - deleteMobileAppIntegrationHooksNotFound - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    private static Map<String, String> splitQuery(String url) throws UnsupportedEncodingException {
        // LinkedHashMap keeps the pairs in string order, and a repeated name keeps its last value.
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String query = url;
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            // Each pair is split at its first '=', so a value may itself contain '='. Keys and
            // values are URL-decoded, which undoes the encoding done by queryValue.
            int idx = pair.indexOf("=");
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }

    /**
     * Each placeholder is replaced only if present. If anything throws, the string is returned
     * with the substitutions made so far. A jobcode that cannot be loaded stops all of them. With
     * asQueryValues the text values are URL-encoded, so that splitQuery gives them back unchanged.
     */
    private String getStringFromTokenizedString(String tokenizedString, int localUserId, int localJobcodeId, BrivaDorTimesheet brivaDorTimesheet, boolean asQueryValues) {
        // Each replace works on the result of the one before it, in the fixed order below.
        String uriString = tokenizedString;
        try {
            BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(context, localJobcodeId);

            if (tokenizedString.contains(TimesheetNotesToken)) {
                uriString = tokenizedString.replace(TimesheetNotesToken, queryValue(brivaDorTimesheet.getNotes(), asQueryValues));
            }

            if (uriString.contains(BrivaDorReturnUrlToken)) {
                // The return URL token is always removed, leaving an empty value.
                uriString = uriString.replace(BrivaDorReturnUrlToken, "");
            }

            if (uriString.contains(JobCodeBillableRateToken)) {
                // intValue drops any fraction, so a rate of 25.75 is written as 25.
                uriString = uriString.replace(JobCodeBillableRateToken, Integer.toString(brivaDorJobcode.getBillableRate().intValue()));
            }

            if (uriString.contains(JobCodeBillableToken)) {
                boolean billable = brivaDorJobcode.getIsBillable();
                // Written as "true" or "false".
                uriString = uriString.replace(JobCodeBillableToken, Boolean.toString(billable));
            }

            if (uriString.contains(UserEmailToken)) {
                // If no user is found, the token is left in the text.
                DbUser user = (DbUser) TimeDatabase.Companion.getUserDao().findById(localUserId);
                if (user != null) {
                    uriString = uriString.replace(UserEmailToken, queryValue(user.getEmail(), asQueryValues));
                }
            }

            if (uriString.contains(TimesheetDurationToken)) {
                uriString = uriString.replace(TimesheetDurationToken, String.valueOf(brivaDorTimesheet.getDuration()));
            }

            if (uriString.contains(TimesheetIdToken)) {
                // Written as -1 when the timesheet has no server id.
                String timesheetId = "-1";
                int localId = brivaDorTimesheet.getLocalId();
                Integer tsId = dataHelper.getTsIdFromLocalId("timesheets", localId);
                if (tsId != null) {
                    timesheetId = Integer.toString(tsId);
                }
                uriString = uriString.replace(TimesheetIdToken, timesheetId);
            }

            if (uriString.contains(JobcodeIdToken)) {
                // Written as -1 when the jobcode has no server id.
                String jobcodeId = "-1";
                Integer tsJobcodeId = dataHelper.getTsIdFromLocalId("jobcodes", localJobcodeId);
                if (tsJobcodeId != null) {
                    jobcodeId = Integer.toString(tsJobcodeId);
                }
                uriString = uriString.replace(JobcodeIdToken, jobcodeId);
            }

            if (uriString.contains(UserIdToken)) {
                // Left unreplaced when the user has no API id.
                Long userId = TimeDatabase.Companion.getUserDao().getApiIdForLocalId(localUserId);
                if (userId != null) {
                    uriString = uriString.replace(UserIdToken, Long.toString(userId));
                }
            }

            if (uriString.contains(StartTimeToken)) {
                uriString = uriString.replace(StartTimeToken, queryValue(brivaDorTimesheet.getStartString(), asQueryValues));
            }

            if (uriString.contains(EndTimeToken)) {
                uriString = uriString.replace(EndTimeToken, queryValue(brivaDorTimesheet.getEndString(), asQueryValues));
            }

            if (uriString.contains(DateToken)) {
                uriString = uriString.replace(DateToken, queryValue(brivaDorTimesheet.getDateString(), asQueryValues));
            }

            if (uriString.contains(JobcodeNameToken)) {
                uriString = uriString.replace(JobcodeNameToken, queryValue(brivaDorJobcode.getName(), asQueryValues));
            }
        } catch (Exception e) {
            TLog.error("BrivaDorApp2AppManager - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return uriString;
    }

    /**
     * A value encoded (when encode is set) so that an '&', '=', '%' or '+' in it stays part of one
     * query value.
     */
    private static String queryValue(String value, boolean encode) throws UnsupportedEncodingException {
        return encode ? URLEncoder.encode(value, "UTF-8") : value;
    }

    private Bundle getBundleFromTokenizedString(String tokenizedString, int localUserId, int localJobcodeId, BrivaDorTimesheet brivaDorTimesheet) {
        // Stays null if filling or splitting throws, which getMessageIntentForApp treats as no
        // intent.
        Bundle data = null;
        try {
            String uriString = getStringFromTokenizedString(tokenizedString, localUserId, localJobcodeId, brivaDorTimesheet, true);
            Map<String, String> map = splitQuery(uriString);

            data = new Bundle();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                data.putString(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            TLog.error("BrivaDorApp2AppManager - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return data;
    }

    public Boolean isAppInstalled(String packagename) {
        // Presence is decided only by whether NameNotFoundException is thrown; GET_ACTIVITIES just
        // asks for extra detail.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public void startGooglePlayStoreForAppInstallation(final String appName, final String trigger, Integer localJobcodeId) {
        // localJobcodeId must not be null, since it is unboxed in the comparison below. A jobcode
        // with no server id maps to 0 here.
        long tsJobcodeId = 0;
        ArrayList<HashMap<String, String>> hashList = getMatchingTriggers(appName, tsJobcodeId, trigger);

        if (hashList.isEmpty() && (localJobcodeId > 0)) {
            Integer tsIdFromLocalId = dataHelper.getTsIdFromLocalId("jobcodes", localJobcodeId);
            tsJobcodeId = tsIdFromLocalId != null ? tsIdFromLocalId : 0;
            hashList = getMatchingTriggers(appName, tsJobcodeId, trigger);
        }

        String playstore_uri = "";
        // As in getMessageIntentForApp, the last matching row wins.
        for (HashMap<String, String> hash : hashList) {
            String setting_name = hash.get("setting_name");
            if (setting_name.equalsIgnoreCase("android_playstore_uri")) {
                playstore_uri = hash.get("setting_value");
            }
        }

        // No dialog is shown when no store setting was found.
        if (!playstore_uri.isEmpty()) {
            new AlertDialogHelper().createAppInstallationAlertDialog(context, appName, playstore_uri);
        }
    }
}
