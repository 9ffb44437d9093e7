/*
 * Builds Android intents that pass timesheet details to partner apps when a clock-in, clock-out or
 * button trigger fires, and stores the server-sent integration settings those intents are built
 * from. A trigger flow first parses the timesheet. It then picks the first active app for the
 * trigger, checking jobcode 0 rows before jobcode-specific rows, and collects that app's
 * call_uri_format, android_call_scheme and android_playstore_uri rows. If the package is
 * installed, it substitutes %TOKEN% placeholders into the format and sends the result as Bundle
 * extras or as a VIEW URI. upsertMobileAppIntegrations fills the effective_settings_a2a_triggers
 * and _hooks tables that these lookups read, and prunes ids the payload no longer lists, so a sync
 * must run before any trigger can produce an intent.
 */
package com.brivador.android.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.AlertDialogHelper;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps one Context and a data helper. All table access goes through the
 * BrivaDorDbHandler instance fetched in the constructor, so every manager built on the same
 * context reads and writes the same rows.
 */
public class BrivaDorApp2AppManager {

    /**
     * Built from getClass(), so a subclass logs under its own runtime class name.
     */
    public final String LOG_TAG = getClass().getName();

    protected BrivaDorDbHandler brivaDorDbHandler = null;

    private Context context;
    private BrivaDorDataHelper dataHelper;

    /**
     * The context is used later for the package manager, for BrivaDorJobcode and BrivaDorUser
     * lookups, and as the owner of the install dialog.
     */
    public BrivaDorApp2AppManager(Context refContext) {
        context = refContext;
        dataHelper = new BrivaDorDataHelper(context);

        brivaDorDbHandler = BrivaDorDbHandler.getInstance(context);
    }

    //START APP2APP HELPERS

    public String getButtonTextForAppName(String appName) {
        // Unrecognized names fall through unchanged, so "foo" is labelled "foo". A null appName
        // throws NullPointerException at the first equals.
        String buttonText = appName;
        if (appName.equals("tallie")) {
            buttonText = "Create Invoice";
        }else if (appName.equals("flint")) {
            buttonText = "Charge Customer";
        }else if (appName.equals("activehours")) {
            buttonText = "Get My Pay";
        }else if (appName.equals("expensify")) {
            buttonText = "Create Expense";
        }
        return buttonText;
    }

    public int getIconResourceIdForAppName(String appName) {
        // The default logo is used both for unrecognized names and for the first named app, whose
        // branch leaves it untouched.
        int iconResourceId = R.drawable.app_logo_48;
        if (appName.equals("tallie")) {
            //Tallie keeps the default app logo
        }else if (appName.equals("flint")) {
            iconResourceId = R.drawable.flint_icon_48;
        }else if (appName.equals("activehours")) {
            iconResourceId = R.drawable.active_hours_icon_48;
        }else if (appName.equals("expensify")) {
            iconResourceId = R.drawable.expensify_icon_48;
        }
        return iconResourceId;
    }

    public boolean isMobileAppIntegrationsInstalled() {
        // The setting is read through BrivaDorSetting.getSetting under group
        // "mobile_app_integrations" and key "installed".
        final BrivaDorSetting mobileAppIntegrationSetting =
                BrivaDorSetting.getSetting("mobile_app_integrations", "installed");
        // A missing setting gives false. The Integer is unboxed for the comparison with the int
        // literal, so only a value that parses to 1 counts. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException, which is not caught here.
        return (mobileAppIntegrationSetting != null &&
                Integer.valueOf(mobileAppIntegrationSetting.getValue()) == 1);
    }

    /**
     * These names must equal the trigger keys sent in the sync payload, because
     * upsertMobileAppIntegrationTriggers stores those keys as trigger_name and every lookup
     * filters on it.
     */
    private final String ClockOutTriggerName = "TSMTriggerClockOut";

    /**
     * Returns null when integrations are off, no active app is configured, the timesheet JSON
     * cannot be read, or no intent could be built; only the last case can open the install dialog.
     */
    public Intent getApp2AppIntentForClockOut(int localUserId, int localTimesheetId) {
        return getApp2AppIntentForTrigger(localUserId, localTimesheetId, ClockOutTriggerName);
    }

    private final String ClockInTriggerName = "TSMTriggerClockIn";

    public Intent getApp2AppIntentForClockIn(int localUserId, int localTimesheetId) {
        return getApp2AppIntentForTrigger(localUserId, localTimesheetId, ClockInTriggerName);
    }

    private final String ButtonTriggerName = "TSMTriggerButton";

    public Intent getApp2AppIntentForButton(int localUserId, int localTimesheetId) {
        return getApp2AppIntentForTrigger(localUserId, localTimesheetId, ButtonTriggerName);
    }

    /**
     * Resolves only the app name, without reading the timesheet, building an intent or checking
     * the integrations setting; manual-break jobcodes always give null.
     */
    public String getAppNameForClockOutWithLocalJobcodeId(int localJobcodeId) {
        return getAppNameForTriggerWithLocalJobcodeId(localJobcodeId, ClockOutTriggerName);
    }

    public String getAppNameForClockInWithLocalJobcodeId(int localJobcodeId) {
        return getAppNameForTriggerWithLocalJobcodeId(localJobcodeId, ClockInTriggerName);
    }

    public String getAppNameForButtonWithLocalJobcodeId(int localJobcodeId) {
        return getAppNameForTriggerWithLocalJobcodeId(localJobcodeId, ButtonTriggerName);
    }

    /**
     * Shared by the three public trigger methods, which differ only in the trigger name passed
     * down.
     */
    private Intent getApp2AppIntentForTrigger(int localUserId,
                                              int localTimesheetId,
                                              String triggerName) {
        Intent app2AppIntent = null;
        //Make sure the mobile app integrations setting has been sent down and is enabled
        if (this.isMobileAppIntegrationsInstalled()) {
            //Get the app name associated with this trigger and if there is one
            //build the intent and send it
            try {
                // The timesheet row arrives as a JSON string; the jobcode_id read from it is the
                // local id, which later lookups convert to the server id where needed.
                JSONObject localTimesheetJSONObject =
                        new JSONObject(dataHelper.getTimesheet(localTimesheetId));

                int localJobcodeId = localTimesheetJSONObject.getInt("jobcode_id");
                String appName = this.getAppNameForTriggerWithLocalJobcodeId(localJobcodeId,
                        triggerName);
                // With no configured app the method returns null quietly, and no install prompt is
                // shown.
                if (appName != null) {
                    TLog.info(LOG_TAG,
                            "Sending App2App Message to " + appName);
                    app2AppIntent = getMessageIntentForApp(appName,
                                                           localUserId,
                                                           localJobcodeId,
                                                           localTimesheetJSONObject,
                                                           triggerName);
                    //If the intent can't be sent because the application is not installed
                    //open up the Google PlayStore
                    if (app2AppIntent != null) {
                        TLog.info(LOG_TAG,
                                "Success sending App2App Message to " + appName);
                    }
                    else {
                        TLog.error(LOG_TAG,
                                "Error sending App2App Message to " + appName +
                                        ". The application is not installed");
                        // This runs for any null intent, including when the app is installed but
                        // its bundle could not be built; the method still returns null afterwards.
                        this.startGooglePlayStoreForAppInstallation(appName, triggerName,
                                localJobcodeId);
                    }
                }
            } catch(JSONException je) {
                // A timesheet without jobcode_id or with unparseable JSON ends here, and null is
                // returned.
                TLog.error(LOG_TAG,
                        "getApp2AppIntent - stackTrace: "
                        + "\n" + Log.getStackTraceString(je));
            }
        }
        return app2AppIntent;
    }

    /**
     * Returns null unless the package named by the android_playstore_uri setting is installed and,
     * on the extras path, the query string could be split.
     */
    private Intent getMessageIntentForApp(String appName,
                                          int localUserId,
                                          int localJobcodeId,
                                          JSONObject localTimesheetJSONObject,
                                          String triggerName) {
        //Get trigger values
        Intent app2AppIntent = null;
        // Rows stored for jobcode 0 apply company-wide and take priority. Jobcode-specific rows
        // are consulted only when there are none and the local id is positive, after converting it
        // to the server id that the stored jobcode_id column holds.
        ArrayList<HashMap<String,String>> triggerValuesArray =
                this.getMatchingTriggers(appName, 0, triggerName);
        //If no default settings, use the jobcode specific ones
        if (triggerValuesArray.isEmpty() && localJobcodeId > 0) {
            Integer brivadorJobcodeId = dataHelper.getTsIdFromLocalId("jobcodes", localJobcodeId);
            triggerValuesArray = this.getMatchingTriggers(appName, brivadorJobcodeId, triggerName);
        }

        // Each stays empty when its setting row is missing; an empty store value then fails the
        // installed check below.
        String PlayStoreAppUri = "";
        String callUriFormat = "";
        String androidCallScheme = "";
        // Each row is one setting, compared case-insensitively. A later row with the same name
        // overwrites an earlier one, and names not listed here are ignored.
        for (HashMap<String, String> hashMap : triggerValuesArray) {
            String settingValue = hashMap.get("setting_name");
            if (settingValue.equalsIgnoreCase("call_uri_format")) {
                callUriFormat = hashMap.get("setting_value");
            }else if (settingValue.equalsIgnoreCase
                    ("android_call_scheme")) {
                androidCallScheme = hashMap.get("setting_value");
            }else if (settingValue.equalsIgnoreCase
                    ("android_playstore_uri")) {
                PlayStoreAppUri = hashMap.get("setting_value");
            }
        }
        // The android_playstore_uri value is passed to the package manager as a package name, so
        // it must hold a package name for this check to pass.
        if ((isAppInstalled(PlayStoreAppUri) == true)) {
            // One named app gets a single VIEW URI; every other app gets an intent whose action is
            // the stored call scheme, carrying the query pairs as string extras.
            if (appName.equals("expensify") == false) {
                Bundle partnerdetailBundle =
                        getBundleFromTokenizedString(callUriFormat,
                                localUserId,
                                localJobcodeId,
                                localTimesheetJSONObject);
                if (partnerdetailBundle != null) {
                    // The Intent(String) constructor treats androidCallScheme as the action
                    // string, not as a URI.
                    app2AppIntent = new Intent(androidCallScheme);
                    app2AppIntent.putExtras(partnerdetailBundle);
                }
            } else {
                // Passing false leaves token values unencoded, because the whole string is encoded
                // in one step just below.
                String partnerdetailString = getStringFromTokenizedString(callUriFormat,
                        localUserId,
                        localJobcodeId,
                        localTimesheetJSONObject,
                        false);
                try {
                    // Encoding the whole query also encodes its separators, so "a=1&b=2" becomes
                    // "a%3D1%26b%3D2" and reaches the app as one opaque value after the "?".
                    partnerdetailString = URLEncoder.encode(partnerdetailString, "UTF-8");
                } catch (UnsupportedEncodingException ue) {
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // expected to run; if it did, the unencoded string would be used.
                    TLog.error(LOG_TAG,
                            "getMessageIntentForApp - stackTrace: "
                                    + "\n" + Log.getStackTraceString(ue));
                }
                String url = androidCallScheme + "?" + partnerdetailString;
                app2AppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
        }
        return app2AppIntent;
    }

    /**
     * Returns null for manual-break jobcodes, or when no active app row exists at either the
     * default or the jobcode level.
     */
    private String getAppNameForTriggerWithLocalJobcodeId(int localJobcodeId, String triggerName) {
        String appName = null;
        boolean manualBreakJobcode = BrivaDorJobcode.isManualBreakJobcode(localJobcodeId);
        if (manualBreakJobcode == false) {
            //If no default settings, use the jobcode specific ones
            ArrayList<String> triggerNamesArray = this.getTriggerAppNames(0, triggerName);
            // A server id that cannot be resolved falls back to 0, which repeats the default query
            // that just came back empty, so the result stays empty.
            if (triggerNamesArray.isEmpty() && localJobcodeId > 0) {
                Integer brivadorJobcodeId = dataHelper.getTsIdFromLocalId("jobcodes", localJobcodeId);
                triggerNamesArray = this.getTriggerAppNames(
                        brivadorJobcodeId != null ? brivadorJobcodeId : 0, triggerName);
            }

            if (!triggerNamesArray.isEmpty()) {
                // With several active apps for the same trigger and jobcode, the first row the
                // query returns wins.
                appName = triggerNamesArray.get(0);
            }
        }
        return appName;
    }

    /**
     * Lists apps whose 'active' setting row holds '1', the normalized value
     * upsertMobileAppIntegrations writes. Query errors are logged, and whatever was collected
     * before the error is returned.
     */
    public ArrayList<String> getTriggerAppNames(int jobcodeId, String trigger_name) {
        ArrayList<String> appNameArraylist = new ArrayList<String>();

        String TABLE_NAME = "effective_settings_a2a_triggers";
        String[] columns = new String[]{"app_name"};
        String selection = "jobcode_id = ? AND trigger_name = ? " +
                "AND setting_name = 'active' AND setting_value = '1'";
        // jobcodeId is bound as text, the same way jobcode ids are written as strings on upsert.
        String[] selectionArgs =
                new String[]{String.valueOf(jobcodeId),trigger_name};

        Cursor cursor = null;
        try {
            cursor = brivaDorDbHandler.query(
                    TABLE_NAME, columns, selection, selectionArgs, null);

            // One app name is added per matching row; apps stored with another active value are
            // excluded by the selection.
            while(cursor.moveToNext()) {
                String appNameValue = cursor.getString(
                        cursor.getColumnIndex("app_name"));
                appNameArraylist.add(appNameValue);
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG,
                    "BrivaDorApp2AppManager - getTriggerAppNames - stackTrace: "
                            + "\n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appNameArraylist;
    }

    /**
     * Returns every setting row for one app, jobcode and trigger, including the 'active' row,
     * whatever its value; each row becomes a two-key map of setting_name and setting_value.
     */
    public ArrayList<HashMap<String,String>> getMatchingTriggers(String appName,
                                                                 int jobcodeId,
                                                                 String triggerName) {
        ArrayList<HashMap<String,String>> arrayList =
                new ArrayList<HashMap<String,String>>();

        String TABLE_NAME = "effective_settings_a2a_triggers";

        String[] columns = new String[]{"setting_name", "setting_value"};

        String selection = "app_name = ? AND jobcode_id = ? AND trigger_name = ?";
        String[] selectionArgs = new String[]{appName,
                String.valueOf(jobcodeId), triggerName};

        Cursor cursor = null;
        try {
            cursor = brivaDorDbHandler.query(
                    TABLE_NAME, columns, selection, selectionArgs, null);
            // Rows are kept in cursor order; the callers scan all of them and let later duplicates
            // win.
            while(cursor.moveToNext()) {
                String nameColumn = cursor.getString(
                        cursor.getColumnIndex("setting_name"));
                String valueColumn = cursor.getString(
                        cursor.getColumnIndex("setting_value"));
                HashMap<String,String> dataHash = new HashMap<String, String>();
                dataHash.put("setting_name", nameColumn);
                dataHash.put("setting_value", valueColumn);
                arrayList.add(dataHash);
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG,
                    "BrivaDorApp2AppManager - getMatchingTriggers - stackTrace: "
                            + "\n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Expects settings.apps to map app names to objects with optional "triggers" and "hooks"
     * objects, each keyed by name and holding an "id" plus setting keys; triggers may also hold a
     * "jobcode_ids" array. Returns true when there is no "settings" key at all. Returns false when
     * apps is missing or not an object, when any row fails to write while the walk continues, or
     * when an exception aborts the walk.
     */
    public boolean upsertMobileAppIntegrations(JSONObject entry) {
        boolean success = true;
        // Ids are kept as strings because the prune step compares them with brivador_id read back
        // through Cursor.getString.
        HashSet<String> triggerIdSet = new HashSet<String>();
        HashSet<String> hookIdSet = new HashSet<String>();

        try {
            // Without a settings key nothing is written or pruned, and success stays true.
            if (entry.has("settings")) {
                JSONObject appIntegrationAppSettings = null;
                JSONObject appIntegrationSettings = (JSONObject) entry.get("settings");
                if (appIntegrationSettings.has("apps")) {
                    Object appIntegrationApps = appIntegrationSettings.get("apps");
                    if (appIntegrationApps instanceof JSONObject) {
                        appIntegrationAppSettings = (JSONObject) appIntegrationApps;
                    }
                }
                // A missing or non-object apps value reports failure and skips pruning, so stored
                // rows remain.
                if (appIntegrationAppSettings == null) {
                    success = false;
                }else {
                    //All mobileAppIntegration settings are contained in one response object
                    //That contains nested objects for apps, which in turn, each contain
                    // hooks and/or triggers. This unpacks that package.
                    TLog.debug5(LOG_TAG,
                            "Mobile App Integration settings are: "
                                   + appIntegrationAppSettings.toString());
                    for (Iterator appNameIterator = appIntegrationAppSettings.keys();
                         appNameIterator.hasNext(); ) {
                        String appName = appNameIterator.next().toString();
                        // Each app value is cast to JSONObject; a value of another type throws
                        // ClassCastException, which aborts the whole sync through the outer catch.
                        if (((JSONObject) appIntegrationAppSettings.
                                get(appName)).has("triggers")) {
                            JSONObject triggers =
                                    (JSONObject) ((JSONObject)appIntegrationAppSettings.
                                            get(appName)).get("triggers");
                            if (triggers != null) {
                                for (Iterator triggerNameIterator = triggers.keys();
                                     triggerNameIterator.hasNext(); ) {
                                    String triggerName = triggerNameIterator.next().toString();
                                    JSONObject triggerSettings =
                                            (JSONObject) triggers.get(triggerName);
                                    // Reset for each trigger, so one trigger's jobcode list or id
                                    // never carries over to the next.
                                    JSONArray jobcodeIds = null;
                                    String brivadorId = null;

                                    // jobcode_ids and id are read on every pass, before the key
                                    // iterator advances, so both are already set when the first
                                    // setting key is stored, whatever order the keys come in.
                                    for (Iterator triggerSettingsIterator =
                                         triggerSettings.keys();
                                         triggerSettingsIterator.hasNext(); ) {
                                        if (triggerSettings.has("jobcode_ids")) {
                                            // Rebuilding from toString yields a JSONArray whether
                                            // the value was parsed as an array or as array text.
                                            jobcodeIds = new JSONArray(triggerSettings.
                                                    get("jobcode_ids").toString());
                                        }
                                        if (triggerSettings.has("id")) {
                                            brivadorId = triggerSettings.get("id").toString();
                                        }
                                        // Recording the id keeps this trigger's rows from being
                                        // removed by the prune step.
                                        if (brivadorId != null) {
                                            if (!triggerIdSet.contains(brivadorId)) {
                                                triggerIdSet.add(brivadorId);
                                            }
                                        }
                                        String triggerKeyName =
                                                triggerSettingsIterator.next().toString();
                                        // Every key other than jobcode_ids and id becomes one
                                        // setting row per jobcode. For example, "active" and
                                        // "call_uri_format" with two jobcode ids write four rows.
                                        if (triggerKeyName.compareTo("jobcode_ids") != 0 &&
                                                triggerKeyName.compareTo("id") != 0) {
                                            String triggerKeyValue =
                                                    triggerSettings.get(triggerKeyName).toString();
                                            // Only the text "true", in any letter case, becomes
                                            // "1"; any other value becomes "0", which is what
                                            // getTriggerAppNames filters on.
                                            if (triggerKeyName.compareTo("active") == 0) {
                                                if (triggerKeyValue.toLowerCase().
                                                        compareTo("true") == 0) {
                                                    triggerKeyValue = "1";
                                                } else {
                                                    triggerKeyValue = "0";
                                                }
                                            }
                                            // A missing id makes Integer.parseInt throw, which
                                            // aborts the walk. A write that returns false is
                                            // logged and the loop moves on to the next key.
                                            if (upsertMobileAppIntegrationTriggers(triggerName,
                                                    appName, Integer.parseInt(brivadorId),
                                                    jobcodeIds, triggerKeyName,
                                                    triggerKeyValue) == false) {
                                                TLog.logSyncError(context, LOG_TAG,
                                                                  "Error upserting trigger "
                                                                  + triggerName,
                                                                  null,
                                                                  triggers,
                                                                  null,
                                                                  null);
                                                success = false;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Hooks have no jobcode list, so only "id" is excluded here; any other
                        // key, including a jobcode_ids key, is stored as a hook setting row.
                        if (((JSONObject) appIntegrationAppSettings.
                                get(appName)).has("hooks")) {
                            JSONObject hooks =
                                    (JSONObject) ((JSONObject)appIntegrationAppSettings.
                                            get(appName)).get("hooks");
                            if (hooks != null) {
                                for (Iterator hookNameIterator = hooks.keys();
                                     hookNameIterator.hasNext(); ) {
                                    String hookName = hookNameIterator.next().toString();
                                    // Hook ids are collected into their own set, so hook pruning
                                    // is independent of trigger pruning.
                                    JSONObject hookSettings = (JSONObject) hooks.get(hookName);
                                    for (Iterator hookSettingsIterator = hookSettings.keys();
                                         hookSettingsIterator.hasNext(); ) {
                                        String brivadorId = null;
                                        if (hookSettings.has("id")) {
                                            brivadorId = hookSettings.get("id").toString();
                                        }
                                        if (brivadorId != null) {
                                            if (!hookIdSet.contains(brivadorId)) {
                                                hookIdSet.add(brivadorId);
                                            }
                                        }
                                        String hookKeyName =
                                                hookSettingsIterator.next().toString();
                                        String hookKeyValue =
                                                hookSettings.get(hookKeyName).toString();
                                        // The id key supplies the brivador_id column rather than a
                                        // setting row. "active" is normalized to "1" or "0", the
                                        // same as for triggers.
                                        if (hookKeyName.compareTo("id") != 0) {
                                            if (hookKeyName.compareTo("active") == 0) {
                                                if (hookKeyValue.toLowerCase().
                                                        compareTo("true") == 0) {
                                                    hookKeyValue = "1";
                                                }else {
                                                    hookKeyValue = "0";
                                                }
                                            }
                                            // hookName goes into the parameter named triggerName,
                                            // which that method writes to the hook_name column.
                                            if (upsertMobileAppIntegrationHooks(hookName,
                                                    appName, Integer.parseInt(brivadorId),
                                                    hookKeyName, hookKeyValue) == false) {
                                                TLog.logSyncError(context, LOG_TAG,
                                                        "Error upserting hook " + hookName,
                                                        null,
                                                        hooks,
                                                        null,
                                                        null);
                                                success = false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Pruning treats this payload as the complete set: any stored row whose
                    // brivador_id was not seen above is deleted. A payload whose apps carry no
                    // triggers deletes every trigger row. An exception during the walk jumps to
                    // the catch, so nothing is pruned after a partial read.
                    deleteMobileAppIntegrationTriggersNotFound(triggerIdSet);
                    deleteMobileAppIntegrationHooksNotFound(hookIdSet);
                }
            }
        }catch(Exception e){
            // Any exception during the walk lands here, returns false and leaves stored rows
            // unpruned.
            TLog.logSyncError(context, LOG_TAG,
                                  "BrivaDorApp2AppManager - upsertMobileAppIntegrations - stackTrace: "
                                          + "\n"
                                          + Log.getStackTraceString(e),
                                  null,
                                  null,
                                  null,
                                  null);
            success = false;
        }
        return success;
    }

    /**
     * Writes one hook setting row through the handler's upsert. Returns true when the upsert gives
     * back anything other than -1.
     */
    private boolean upsertMobileAppIntegrationHooks(String triggerName,
                                                          String appName,
                                                          int brivadorId,
                                                          String settingName,
                                                          String settingValue) {
        // -1 stays as the result when the upsert reports failure or when an exception reaches the
        // outer catch, so both cases return false.
        long rowsUpdated = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("app_name", appName);
            values.put("hook_name", triggerName);
            values.put("brivador_id", brivadorId);
            values.put("setting_name", settingName);
            values.put("setting_value", settingValue);

            //Assume error until we get confirmation of an insert
            try {
                rowsUpdated = brivaDorDbHandler.upsert("effective_settings_a2a_hooks", values);
            } catch (Exception e) {
                TLog.logSyncError(context,
                        LOG_TAG,
                        "Error during db insert: " + e.getMessage() + " :: " + e.getCause(),
                        null,
                        dataHelper.getJSONObjectOrNull(e.getMessage()),
                        null,
                        "effective_settings_a2a_hooks");
                // An upsert that throws returns false at once, after logging the exception message
                // as JSON when it parses.
                return false;
            }
            if (rowsUpdated == -1) {
                TLog.logSyncError(context, LOG_TAG,
                        "Failed to insert new app2app hook!",
                        null,
                        null,
                        null,
                        "effective_settings_a2a_hooks");
            }
        } catch (Exception e) {
            TLog.logSyncError(context, LOG_TAG,
                    "BrivaDorApp2AppManager - upsertMobileAppIntegrationHooks - stackTrace: "
                            + "\n"
                            + Log.getStackTraceString(e),
                    null,
                    dataHelper.getJSONObjectOrNull(e.getMessage()),
                    null,	"effective_settings_a2a_hooks");
        }
        return (rowsUpdated != -1) ? true : false;
    }

    /**
     * Writes one row per jobcode id for the same app, trigger, brivador_id and setting. Returns
     * true only when every row was written; with ids [12, 40] and a -1 result on the second, the
     * count is 1 of 2 and the result is false.
     */
    private boolean upsertMobileAppIntegrationTriggers(String triggerName,
                                                          String appName,
                                                          int brivadorId,
                                                          JSONArray jobcodeIdArray,
                                                          String settingName,
                                                          String settingValue) {
        long rowsUpdated = -1;
        int triggersUpserted = 0;

        // A trigger without jobcode_ids is stored under jobcode 0, the default level that the
        // lookup methods query first.
        if(jobcodeIdArray == null) {
            //Without jobcode ids the trigger is stored for jobcode 0
            jobcodeIdArray = new JSONArray();
            jobcodeIdArray.put(0);
        }
        // An empty jobcode_ids array writes no rows, and 0 == 0 then reports success.
        for(int i = 0; i < jobcodeIdArray.length(); i++) {
            try {
                ContentValues values = new ContentValues();
                values.put("app_name", appName);
                values.put("trigger_name", triggerName);
                // getString stores each id as text, so 12 is written as "12".
                values.put("jobcode_id", jobcodeIdArray.getString(i));
                values.put("brivador_id", brivadorId);
                values.put("setting_name", settingName);
                values.put("setting_value", settingValue);

                //Assume error until we get confirmation of an insert
                try {
                    rowsUpdated = brivaDorDbHandler.upsert("effective_settings_a2a_triggers", values);
                } catch (Exception e) {
                    TLog.logSyncError(context,
                            LOG_TAG,
                            "Error during db insert: " + e.getMessage() + " :: " + e.getCause(),
                            null,
                            dataHelper.getJSONObjectOrNull(e.getMessage()),
                            null,
                            "effective_settings_a2a_triggers");
                    // A thrown upsert stops the loop, so later jobcode ids in the array are not
                    // written.
                    return false;
                }
                if (rowsUpdated == -1) {
                    TLog.logSyncError(context, LOG_TAG,
                            "Failed to insert new app2app trigger!",
                            null,
                            null,
                            null,
                            "effective_settings_a2a_triggers");
                }
                else {
                    triggersUpserted++;
                }
            } catch (Exception e) {
                // Other exceptions, such as an unreadable array entry, skip that jobcode id; it is
                // not counted, so the method returns false at the end.
                TLog.logSyncError(context, LOG_TAG,
                        "BrivaDorApp2AppManager - upsertMobileAppIntegrationTriggers - stackTrace: "
                                + "\n"
                                + Log.getStackTraceString(e),
                        null,
                        dataHelper.getJSONObjectOrNull(e.getMessage()),
                        null,
                        "effective_settings_a2a_triggers");
            }
        }
        return triggersUpserted == jobcodeIdArray.length() ? true : false;
    }

    /**
     * Reads each distinct stored brivador_id and deletes all rows for any id missing from the set.
     * The return counts ids, not rows: with stored ids 5 and 7 and the set {"5"}, every row for 7
     * is removed and 1 is returned.
     */
    private int deleteMobileAppIntegrationTriggersNotFound(HashSet<String> triggerIdSet) {
        int triggersDeleted = 0;

        Cursor cursor = null;
        // The statement has no placeholders, so the argument array is empty.
        String[] selectionArgs = new String[] {};
        try {
            String query =
                    "SELECT DISTINCT(brivador_id) FROM effective_settings_a2a_triggers;";

            cursor = brivaDorDbHandler.rawQuery(query, selectionArgs);
            // An empty table skips the loop and returns 0.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    // Read as text so it can be compared with the set of ids that the payload walk
                    // collected as strings.
                    String brivadorId = cursor.getString(0);
                    if (!triggerIdSet.contains(brivadorId)) {
                        String selection = "brivador_id = ?";
                        String[] whereArgs = new String[]{brivadorId};
                        brivaDorDbHandler.delete("effective_settings_a2a_triggers",
                                selection, whereArgs);
                        triggersDeleted++;
                    }
                }
            }
        } catch (Exception e) {
            // On error the count so far is returned; the caller ignores it.
            TLog.error(LOG_TAG,
                    "BrivaDorApp2AppManager - deleteMobileAppIntegrationTriggersNotFound - stackTrace: "
                            + "\n"
                            + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return triggersDeleted;
    }

    /**
     * Same prune as for triggers, applied to the hooks table with the hook id set.
     */
    private int deleteMobileAppIntegrationHooksNotFound(HashSet<String> hookIdSet) {
        int hooksDeleted = 0;

        Cursor cursor = null;
        String[] selectionArgs = new String[] {};
        try {
            String query =
                    "SELECT DISTINCT(brivador_id) FROM effective_settings_a2a_hooks;";

            cursor = brivaDorDbHandler.rawQuery(query, selectionArgs);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    String brivadorId = cursor.getString(0);
                    if (!hookIdSet.contains(brivadorId)) {
                        String selection = "brivador_id = ?";
                        String[] whereArgs = new String[]{brivadorId};
                        brivaDorDbHandler.delete("effective_settings_a2a_hooks",
                                selection, whereArgs);
                        hooksDeleted++;
                    }
                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG,
                    "BrivaDorApp2AppManager - deleteMobileAppIntegrationHooksNotFound - stackTrace: "
                            + "\n"
                            + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hooksDeleted;
    }

    /**
     * @param query - A query string from the uri of an intent-filter
     * @return - A map containing the query keys and values
     * @throws UnsupportedEncodingException
     */
    private static Map<String, String> splitQuery(String query)
            throws UnsupportedEncodingException {
        // A LinkedHashMap keeps pair order. A repeated key keeps its first position but ends up
        // with its last value.
        Map<String, String> query_pairs = new LinkedHashMap<>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            // The split is at the first "=", so "k=a=b" gives k and "a=b". A pair with no "=",
            // including the single empty pair of an empty query, makes substring throw, and the
            // caller then returns a null bundle.
            int idx = pair.indexOf("=");
            // Splitting happens after token substitution, whose text values are encoded for it.
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                            URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }

    //Replace any tokens contained in the tokenized string with their values (the text ones
    //URL-encoded with asQueryValues, so that splitQuery gives them back unchanged)
    private String getStringFromTokenizedString(String tokenizedString,
                                                int localUserId,
                                                int localJobcodeId,
                                                JSONObject localTimesheetJSONObject,
                                                boolean asQueryValues) {
        // Tokens are handled in a fixed order, and each replace changes every occurrence. An
        // exception stops the work, so the partly substituted string is returned with later tokens
        // still in place.
        try {
            // Built before any token check, so the jobcode is loaded even when no jobcode token
            // appears.
            BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(context, localJobcodeId);

            // Notes are replaced first. In the unencoded mode a note containing another token's
            // text would itself be substituted by the later steps; in query mode its "%" becomes
            // "%25", so it cannot match.
            if (tokenizedString.contains(this.TimesheetNotesToken)) {
                // Notes are read from the json_object text nested in the timesheet row, not from a
                // top-level field.
                JSONObject timesheetData =
                        new JSONObject(localTimesheetJSONObject.getString("json_object"));
                String notes = timesheetData.getString("notes");
                tokenizedString = tokenizedString.replace(this.TimesheetNotesToken, queryValue(notes, asQueryValues));
            }

            if (tokenizedString.contains(this.BrivaDorReturnUrlToken)) {
                //The return url token is cleared
                String returnUri = "";
                tokenizedString = tokenizedString.replace(this.BrivaDorReturnUrlToken, returnUri);
            }

            if (tokenizedString.contains(this.JobCodeBillableRateToken)) {
                // intValue drops any fraction, so a rate of 37.5 from a floating-point value is
                // inserted as "37".
                tokenizedString = tokenizedString.replace(this.JobCodeBillableRateToken,
                        Integer.toString(brivaDorJobcode.getBillableRate().intValue()));
            }

            if (tokenizedString.contains(this.JobCodeBillableToken)) {
                // Inserted as "true" or "false".
                tokenizedString = tokenizedString.replace(this.JobCodeBillableToken,
                        Boolean.toString(brivaDorJobcode.getIsBillable()));
            }

            // The user object is loaded only when the email token is present.
            if (tokenizedString.contains(this.UserEmailToken)) {
                BrivaDorUser brivaDorUser = new BrivaDorUser(context, localUserId);
                tokenizedString = tokenizedString.replace(this.UserEmailToken,
                        queryValue(brivaDorUser.getEmail(), asQueryValues));
            }

            if (tokenizedString.contains(this.TimesheetDurationToken)) {
                // Inserted as stored, without encoding in either mode.
                tokenizedString = tokenizedString.replace(this.TimesheetDurationToken,
                        localTimesheetJSONObject.getString("duration"));
            }

            if (tokenizedString.contains(this.TimesheetIdToken)) {
                // The row's local _id is mapped to the server timesheet id; an unsynced timesheet
                // is sent as "-1".
                Integer localTimesheeetId = Integer.parseInt(localTimesheetJSONObject.getString("_id"));
                Integer brivadorTimesheetId = dataHelper.getTsIdFromLocalId("timesheets", localTimesheeetId);

                String brivadorId = (brivadorTimesheetId != null) ?
                                    Integer.toString(brivadorTimesheetId) : "-1";
                tokenizedString = tokenizedString.replace(this.TimesheetIdToken,
                                                            brivadorId);
            }

            if (tokenizedString.contains(this.JobcodeIdToken)) {
                // The local jobcode id is mapped the same way, with "-1" sent when no server id
                // exists.
                Integer brivadorJobcodeId = dataHelper.getTsIdFromLocalId("jobcodes",
                                                                         localJobcodeId);
                String brivadorId = (brivadorJobcodeId != null) ?
                                    Integer.toString(brivadorJobcodeId) : "-1";
                tokenizedString = tokenizedString.replace(this.JobcodeIdToken,
                                                            brivadorId);
            }

            if (tokenizedString.contains(this.UserIdToken)) {
                // Unlike the two ids above, there is no -1 fallback here: a null id throws on
                // unboxing and ends substitution through the catch.
                Integer brivadorUserId = dataHelper.getTsIdFromLocalId("users", localUserId);
                tokenizedString = tokenizedString.replace(this.UserIdToken,
                                                Integer.toString(brivadorUserId));
            }

            if (tokenizedString.contains(this.StartTimeToken)) {
                // Start, end and date are encoded in query mode, so a value with "&" or "+" cannot
                // split the pair it sits in.
                tokenizedString = tokenizedString.replace(this.StartTimeToken,
                        queryValue(localTimesheetJSONObject.getString("start"), asQueryValues));
            }

            if (tokenizedString.contains(this.EndTimeToken)) {
                tokenizedString = tokenizedString.replace(this.EndTimeToken,
                        queryValue(localTimesheetJSONObject.getString("end"), asQueryValues));
            }

            if (tokenizedString.contains(this.DateToken)) {
                tokenizedString = tokenizedString.replace(this.DateToken,
                        queryValue(localTimesheetJSONObject.getString("date"), asQueryValues));
            }

            if (tokenizedString.contains(this.JobcodeNameToken)) {
                tokenizedString = tokenizedString.replace(this.JobcodeNameToken,
                        queryValue(brivaDorJobcode.getName(), asQueryValues));
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG,
                    "BrivaDorApp2AppManager - stackTrace: "
                            + "\n" + Log.getStackTraceString(e));
        }
        return tokenizedString;
    }

    //A value encoded (when encode is set) so that an '&', '=', '%' or '+' in it stays part of
    //one query value
    private static String queryValue(String value, boolean encode)
            throws UnsupportedEncodingException {
        // For example "R&D x" becomes "R%26D+x", which URLDecoder in splitQuery turns back into
        // "R&D x".
        return encode ? URLEncoder.encode(value, "UTF-8") : value;
    }

    /**
     * Fills the format with encoded values, splits it into decoded pairs and adds each pair as a
     * string extra. For the format "job=%JOBCODE_NAME%" and the name "R&D", the query is
     * "job=R%26D" and the extra job is "R&D". Any exception returns null instead of a partial
     * bundle.
     */
    private Bundle getBundleFromTokenizedString(String tokenizedString,
                                                int localUserId,
                                                int localJobcodeId,
                                                JSONObject localTimesheetJSONObject) {
        Bundle partnerdetailBundle = null;
        try {
            //Build the query from the tokenized string
            String query =
                    getStringFromTokenizedString(tokenizedString,
                                                 localUserId,
                                                 localJobcodeId,
                                                 localTimesheetJSONObject,
                                                 true);
            //Get a Map from the query string
            Map<String,String> map = splitQuery(query);
            // The bundle is created only after splitting succeeds, so an exception during the
            // split leaves the result null.
            partnerdetailBundle = new Bundle();
            for(Map.Entry<String, String> entry : map.entrySet()) {
                partnerdetailBundle.putString(entry.getKey(), entry.getValue());
            }
        }catch(Exception e) {
            TLog.error(LOG_TAG,
                    "BrivaDorApp2AppManager - stackTrace: "
                            + "\n" + Log.getStackTraceString(e));
        }
        return partnerdetailBundle;
    }

    /**
     * Returns true if the package manager knows the given package name; a missing package raises
     * NameNotFoundException, which maps to false.
     */
    public Boolean isAppInstalled(String uri) {
        PackageManager pm = context.getPackageManager();
        Boolean app_installed;
        try {
            // The returned info is discarded; the call matters only because it throws for unknown
            // packages.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Shows the install dialog for the app, using the same default-then-jobcode lookup as the
     * intent builder but reading only the store setting.
     */
    public void startGooglePlayStoreForAppInstallation(String appName,
                                                       String triggerName,
                                                       Integer localJobcodeId) {
        //Get trigger values to determine app store link
        String PlayStoreAppUri = "";
        ArrayList<HashMap<String, String>> triggerValuesArray =
                this.getMatchingTriggers(appName, 0, triggerName);
        //If no default settings, use the jobcode specific ones
        if (triggerValuesArray.isEmpty() && localJobcodeId > 0) {
            Integer brivadorJobcodeId = dataHelper.getTsIdFromLocalId("jobcodes", localJobcodeId);
            triggerValuesArray =
                    this.getMatchingTriggers(appName,
                            brivadorJobcodeId != null ? brivadorJobcodeId : 0, triggerName);
        }

        // As in the intent builder, a later matching row overwrites an earlier one.
        for (HashMap<String, String> hashMap : triggerValuesArray) {
            String settingValue = hashMap.get("setting_name");
            if (settingValue.equalsIgnoreCase
                    ("android_playstore_uri")) {
                PlayStoreAppUri = hashMap.get("setting_value");
            }
        }
        // With no stored store value the method does nothing, and the user sees no prompt.
        if (!PlayStoreAppUri.isEmpty()) {
            AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
            alertDialogHelper.createAppInstallationAlertDialog(context,
                                                               appName, PlayStoreAppUri);
        }
    }
    //END APP2APP HELPERS
    private final String TimesheetNotesToken = "%NOTES%";
    private final String BrivaDorReturnUrlToken = "%BRIVADOR_RETURN_URL%";
    /**
     * The billable and billable-rate tokens do not overlap, because the rate token has "_RATE"
     * before its closing "%", so the order of their replacements does not matter.
     */
    private final String JobCodeBillableRateToken = "%JOBCODE_BILLABLE_RATE%";
    private final String JobCodeBillableToken = "%JOBCODE_BILLABLE%";
    private final String UserEmailToken = "%EMAIL%";
    private final String TimesheetDurationToken = "%DURATION%";
    /**
     * The timesheet, jobcode and user id tokens receive server ids mapped from local ids, not the
     * local row ids.
     */
    private final String TimesheetIdToken = "%TIMESHEET_ID%";
    private final String JobcodeIdToken = "%JOBCODE_ID%";
    private final String UserIdToken = "%USER_ID%";
    private final String StartTimeToken = "%START_TIME%";
    private final String EndTimeToken = "%END_TIME%";
    private final String JobcodeNameToken = "%JOBCODE_NAME%";
    private final String DateToken = "%DATE%";
    private final String ResultToken = "%RESULT_ID%";
}
