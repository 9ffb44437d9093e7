/*
 * Reads a jobcode's break rules from the break_rules table and answers three questions: whether a
 * break ends automatically, whether the full break is required, and how long the break lasts in
 * seconds. getBreakRule turns the matching row into a JSON string that maps column names to text
 * values. Each public method parses that string, parses its config column again from text into an
 * object, and reads one field. Missing rows, missing keys and parse errors all fall back to false
 * or 0. getInstance hands out one shared instance.
 */
package com.brivador.android.data;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobcodeHelper extends BaseObjectHelper {

    /**
     * Hides the base class field of the same name; both hold the runtime class name.
     */
    public final String LOG_TAG = getClass().getName();

    private static JobcodeHelper jobcodeHelper = null;

    /**
     * Constructor.
     */
    public JobcodeHelper(Context context) {
        // Passes the application context to the base, so the shared instance keeps no reference to
        // the caller's shorter-lived context.
        super(context.getApplicationContext());
    }

    public static JobcodeHelper getInstance(Context context) {
        // The context from the first call builds the instance, and later calls ignore their
        // context.
        if(jobcodeHelper == null) {
            jobcodeHelper = new JobcodeHelper(context);
        }
        return jobcodeHelper;
    }


    public boolean isAutoBreak(int localJobcodeId) {
        // check if break is automatic
        String rules = getBreakRule(localJobcodeId);
        if (rules != null) {
            try {
                JSONObject breakRulesJson = new JSONObject(rules);
                if (breakRulesJson.has("config")) {
                    // getBreakRule stores every column as text, so config has to be parsed again
                    // as its own JSON object.
                    JSONObject configJson = new JSONObject(breakRulesJson.getString("config"));
                    if (configJson.has("manual_rules")) {
                        JSONObject manualRulesJson = configJson.getJSONObject("manual_rules");
                        if (manualRulesJson.has("auto_end_break")) {
                            // Boolean.valueOf gives true only for the text "true" in any case; any
                            // other value gives false.
                            return Boolean.valueOf(manualRulesJson.getString("auto_end_break"));
                        }
                    }
                }
            } catch (Exception e) {
                TLog.error(LOG_TAG, "JobcodeHelper - isAutoBreak - stackTrace: \n" +Log.getStackTraceString(e));
            }
        }
        return false;
    }

    public boolean isFullBreakRequired(int localJobcodeId) {
        String rules = getBreakRule(localJobcodeId);
        if (rules != null) {
            try {
                JSONObject breakRulesJson = new JSONObject(rules);
                if (breakRulesJson.has("config")) {
                    JSONObject configJson = new JSONObject(breakRulesJson.getString("config"));
                    if (configJson.has("manual_rules")) {
                        JSONObject manualRulesJson = configJson.getJSONObject("manual_rules");
                        if (manualRulesJson.has("min_required_break")) {
                            // Parses the same way as isAutoBreak but reads min_required_break
                            // instead.
                            return Boolean.valueOf(manualRulesJson.getString("min_required_break"));
                        }
                    }
                }
            } catch (Exception e) {
                TLog.error(LOG_TAG, "JobcodeHelper - isFullBreakRequired - stackTrace: \n" +Log.getStackTraceString(e));
            }
        } else {
            TLog.error(LOG_TAG, "JobcodeHelper - isFullBreakRequired - Unable to find break rule with local jobcode id: " + String.valueOf(localJobcodeId));
        }
        return false;
    }

    public int getBreakDurationTimeSeconds(int localJobcodeId) {
        String rules = getBreakRule(localJobcodeId);
        if (rules != null) {
            try {
                JSONObject breakRulesJson = new JSONObject(rules);
                if (breakRulesJson.has("config")) {
                    JSONObject configJson = new JSONObject(breakRulesJson.getString("config"));
                    if (configJson.has("break_duration")) {
                        // getInt accepts a number or numeric text; a non-numeric value throws, is
                        // logged, and the method returns 0.
                        return configJson.getInt("break_duration");
                    }
                }
            } catch (Exception e) {
                TLog.error(LOG_TAG, "JobcodeHelper - getBreakDurationTimeSeconds - stackTrace: \n" +Log.getStackTraceString(e));
            }
        } else {
            TLog.error(LOG_TAG, "JobcodeHelper - getBreakDurationTimeSeconds - Unable to find break rule with local jobcode id: " + String.valueOf(localJobcodeId));
        }
        return 0;
    }

    private String getBreakRule(Integer localJobcodeId) {
        JSONObject jobcode = null;
        // A null map means no row matched; the local jobcode id is passed as text for the
        // placeholder.
        HashMap<String,String> dbDataMap = brivaDorDbHandler.getRecordWithWhereArgs("break_rules", "jobcode_id = ?", new String[]{localJobcodeId.toString()});
        if (dbDataMap != null ) {
            jobcode = new JSONObject();
            Iterator it = dbDataMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry)it.next();
                try {
                    // Each value is stored as its toString text, so nested JSON columns such as
                    // config come out as strings.
                    jobcode.put((String)pairs.getKey(), pairs.getValue().toString());
                }
                catch (JSONException e) {
                    TLog.error(LOG_TAG, "JobcodeHelper - getBreakRule - stackTrace: \n" +Log.getStackTraceString(e));
                }
                // Entries are removed from the returned map as they are copied, so the map is
                // empty afterwards.
                it.remove();
            }
        }
        // A JSONObject's text is never empty (an empty object prints "{}"), so any non-null map
        // gives a string; "{}" has no config key, so callers fall back to false or 0.
        return (jobcode != null && !jobcode.toString().isEmpty()) ? jobcode.toString() : null;
    }

}
