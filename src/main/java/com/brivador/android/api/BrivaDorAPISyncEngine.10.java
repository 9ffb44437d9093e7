package com.brivador.android.api;

import android.content.ContentValues;
import android.content.Context;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.objects.BrivaDorCustomFieldItem;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies sync results from the BrivaDor API to the local database and records whether any sync-up
 * step failed.
 */
public class BrivaDorAPISyncEngine {

    public final String LOG_TAG = getClass().getName();
    private Context context = null;
    /**
     * Set on local write failures and unrecognized status codes, but not on 417 rejections, which
     * are only logged and sent to analytics.
     */
    private Boolean reportSyncUpFailure = false;
    private BrivaDorDbHandler db = null;
    private BrivaDorDataHelper dataHelper = null;

    /**
     * Builds timesheet columns from a server entry, mapping jobcode and user ids to local row ids
     * and marking the row synchronized. Throws JSONException if a required field is missing.
     */
    private ContentValues prepTimesheetForUpsert(JSONObject entry) throws JSONException {

        int activeVal = 0;
        ContentValues insertValues = new ContentValues();

        insertValues.put("date", entry.getString("date"));
        insertValues.put("start", entry.getString("start"));
        insertValues.put("end", entry.getString("end"));
        insertValues.put("duration", entry.getString("duration"));

        //Lookup local jobcode ID from the jobcode record
        HashMap<String, String> localJobcodeRecord = db.getRecordByTsId("jobcodes", Integer.parseInt(entry.getString("jobcode_id")));
        // An unknown jobcode is stored as 0 rather than failing the row.
        if (localJobcodeRecord == null) {
            insertValues.put("jobcode_id", 0);
        } else {
            insertValues.put("jobcode_id", localJobcodeRecord.get("_id"));
        }

        String customfields = BrivaDorCustomFieldItem.translateCustomFieldItemNamesToBrivaDorIds(entry);
        // The stored JSON is a parsed copy, so replacing "customfields" does not change the entry
        // that later lines read from.
        JSONObject customFieldsJSONEntry = new JSONObject(entry.toString());
        customFieldsJSONEntry.put("customfields", customfields);
        String jsonObjectString = customFieldsJSONEntry.toString();

        insertValues.put("json_object", jsonObjectString);
        insertValues.put("mtime", entry.getString("last_modified"));
        insertValues.put("synchronized", "1");

        //Use on_the_clock when present, otherwise the active field
        if (entry.has("on_the_clock")) {
            // "on_the_clock" takes precedence when present: true gives active 1, false leaves it
            // 0. Only without it is the numeric "active" field used as is.
            if (entry.getBoolean("on_the_clock")) {
                activeVal = 1;
            }
        } else {
            activeVal = entry.getInt("active");
        }

        insertValues.put("active", activeVal);
        insertValues.put("type", entry.getString("type"));

        // A user id of "0" is stored unchanged; any other id is swapped for the local _id of the
        // matching users row.
        if (!entry.getString("user_id").equals("0")) {
            //Need to lookup the local user id to go with the timesheet
            insertValues.put("user_id", db.getRecordByTsId("users",Integer.parseInt(entry.getString("user_id"))).get("_id"));
        } else {
            insertValues.put("user_id", entry.getString("user_id"));
        }

        return(insertValues);
    }

    /**
     * Builds schedule calendar columns from a server entry and marks the row synchronized.
     */
    private ContentValues prepScheduleCalendarForUpsert(JSONObject entry) throws JSONException {

        ContentValues contentValues = new ContentValues();

        contentValues.put("name", entry.getString("name"));
        // Calendars keep the server JSON unchanged, with no custom field translation.
        contentValues.put("json_object", entry.toString());
        contentValues.put("mtime", entry.getString("last_modified"));
        contentValues.put("synchronized", 1);

        return(contentValues);
    }

    /**
     * Builds schedule event columns with local ids and a JSON copy whose "customfields" holds the
     * translated value.
     */
    private ContentValues prepScheduleEventForUpsert(JSONObject entry) throws JSONException {

        // User, calendar and jobcode ids are all mapped from BrivaDor ids to local row ids before
        // storage.
        int localUserId = dataHelper.getLocalIdFromTsId("users", entry.getInt("user_id"));
        int localScheduleCalendarId = dataHelper.getLocalIdFromTsId("schedule_calendars", entry.getInt("schedule_calendar_id"));
        int localJobcodeId = dataHelper.getLocalIdFromTsId("jobcodes", entry.getInt("jobcode_id"));
        String assigned_user_ids = "";
        
        // Without "assigned_user_ids" the column gets an empty string, not null.
        if(entry.has("assigned_user_ids")) {
            assigned_user_ids = dataHelper.translateToLocalIdsFromBrivaDorIds(entry.getString("assigned_user_ids"), "users");
        }

        String customfields = BrivaDorCustomFieldItem.translateCustomFieldItemNamesToBrivaDorIds(entry);
        JSONObject customFieldsJSONEntry = new JSONObject(entry.toString());
        customFieldsJSONEntry.put("customfields", customfields);
        String jsonObjectString = customFieldsJSONEntry.toString();

        ContentValues contentValues = new ContentValues();

        contentValues.put("user_id", localUserId);
        contentValues.put("schedule_calendar_id", localScheduleCalendarId);
        contentValues.put("jobcode_id", localJobcodeId);
        contentValues.put("start", entry.getString("start"));
        contentValues.put("end", entry.getString("end"));
        contentValues.put("active", entry.getString("active"));
        contentValues.put("draft", entry.getString("draft"));
        contentValues.put("all_day", entry.getString("all_day"));
        contentValues.put("timezone", entry.getString("timezone"));
        contentValues.put("title", entry.getString("title"));
        contentValues.put("notes", entry.getString("notes"));
        contentValues.put("color", entry.getString("color"));
        contentValues.put("assigned_user_ids", assigned_user_ids);
        contentValues.put("location", entry.getString("location"));
        contentValues.put("unassigned", entry.getString("unassigned"));
        contentValues.put("json_object", jsonObjectString);
        contentValues.put("mtime", entry.getString("last_modified"));
        contentValues.put("synchronized", 1);

        return(contentValues);
    }

    /**
     * Builds break rule columns from a server entry and marks the row synchronized.
     */
    private ContentValues prepBreakRuleForUpsert(JSONObject entry) throws JSONException {

        ContentValues contentValues = new ContentValues();
        Integer localJobcodeId = db.getLocalIdFromTsId("jobcodes", entry.getInt("jobcode_id"));
        // Break rules store the server JSON as is; only jobcode_id is mapped to a local id.
        String breakRuleObjectJSONString = entry.toString();

        contentValues.put("name", entry.getString("name"));
        contentValues.put("active", entry.getString("active"));
        contentValues.put("jobcode_id", localJobcodeId);
        contentValues.put("paid", entry.getString("paid"));
        contentValues.put("allow_manual", entry.getString("allow_manual"));
        contentValues.put("auto_apply", entry.getString("auto_apply"));
        contentValues.put("config", entry.getString("config"));
        contentValues.put("json_object", breakRuleObjectJSONString);
        contentValues.put("mtime", entry.getString("last_modified"));
        contentValues.put("synchronized", 1);

        return(contentValues);
    }

    /**
     * Applies per-timesheet results of an edit request. Each result's status code decides whether
     * the local row is updated, marked synchronized, deleted or left unchanged.
     */
    private Boolean processSyncUpTimesheetEdits(JSONObject timesheetResultData, HashMap<String, String> localTimesheetIdHashMap) throws Exception {

        JSONObject timesheetResults = timesheetResultData.getJSONObject("results").getJSONObject("timesheets");

        String key = "";
        String localId = "";
        Integer statusCode = 0;
        String statusMessage = "";
        int rowResult = 0;
        // Stays true only if every entry was handled. Local write failures break out of the loop
        // and leave later entries untouched, while 417 and unknown codes only flip this flag and
        // carry on.
        Boolean timesheetUpdateResult = true;
        // Supplemental data belongs to the whole response, not to one entry, so it is processed at
        // most once per call however many entries succeed.
        Boolean hasProcessedSupplementalData = false;
        String statusExtra = "";
        String timesheetDisplayDetails = "";

        // Loop through results and update timesheet records
        for (Iterator iter = timesheetResults.keys(); iter.hasNext(); ) {

            key = (String) iter.next();
            JSONObject entry = (JSONObject) timesheetResults.get(key);
            // Result keys are 1-based positions in the request, while the local id map is keyed
            // from 0, so result "1" reads map entry "0". A non-numeric key or a missing map entry
            // ends in a NumberFormatException once localId is parsed below.
            localId = localTimesheetIdHashMap.get(String.valueOf(Integer.valueOf(key) - 1));

            TLog.debug(LOG_TAG,"Processing local timesheet id " + localId);
            statusCode = entry.getInt("_status_code");
            statusMessage = entry.getString("_status_message");

            statusExtra = "";
            if (entry.has("_status_extra")) statusExtra = entry.getString("_status_extra");

            timesheetDisplayDetails = "";
            if (entry.has("id")) {
                timesheetDisplayDetails = "id: " + entry.getString("id");

                // Details are only for log text; entries without "type" log the id alone.
                if (entry.has("type")) {
                    // Build up timesheet details for logging purposes
                    if (entry.getString("type").equals("regular")) {
                        timesheetDisplayDetails = timesheetDisplayDetails + " (" + entry.getString("start") + " -- " + entry.getString("end") + " )";
                    } else {
                        timesheetDisplayDetails = timesheetDisplayDetails + " (" + entry.getString("date") + " -- " + entry.getString("duration") + " seconds )";
                    }
                }
            }

            if (statusCode == 200) {

                // Success, update the local object
                Boolean updated = updateLocalTimesheetRecord(Integer.valueOf(localId), entry);
                if (updated == false) {

                    // Something went wrong trying to update the timesheet record
                    TLog.logSyncError(context, LOG_TAG,"Problem updating local timesheet record while processing sync up results", statusCode, entry, "up", "timesheets");
                    reportSyncUpFailure = true;
                    timesheetUpdateResult = false;
                    break;

                } else {
                    TLog.info(LOG_TAG,"Timesheet " + timesheetDisplayDetails + " sync'd up successfully");

                    // Try to get more data from supplementalData
                    if (!hasProcessedSupplementalData) {
                        if (processSupplementalData(timesheetResultData)) {
                            hasProcessedSupplementalData = true;
                        } else {
                            timesheetUpdateResult = false;
                            break;
                        }
                    }
                }

            }  else if (statusCode == 201) {

                // Success, update the local object
                Boolean updated = updateLocalTimesheetRecord(Integer.valueOf(localId), entry);

                if (updated == false) {

                    //Something went wrong trying to update the timesheet record
                    TLog.logSyncError(context, LOG_TAG,"Problem updating local timesheet record while processing sync up (with supplemental data) results", statusCode, entry, "up", "timesheets");
                    reportSyncUpFailure = true;
                    timesheetUpdateResult = false;
                    break;

                } else {
                    TLog.info(LOG_TAG,"Timesheet " + timesheetDisplayDetails + " sync'd up successfully. More timesheets referenced in supplemental data.");

                    // Try to get more data from supplementalData
                    if (!hasProcessedSupplementalData) {
                        if (processSupplementalData(timesheetResultData)) {
                            hasProcessedSupplementalData = true;
                        } else {
                            timesheetUpdateResult = false;
                            break;
                        }
                    }
                }

            } else if (statusCode == 202) {

                //Locally mark this record as synchronized
                ContentValues updateValues = new ContentValues();
                updateValues.put("synchronized", 1);
                // 202 means accepted but not yet processed, so only the synchronized flag is set
                // and no server fields are copied in. A zero row count only skips the debug log.
                rowResult = db.update("timesheets", updateValues, "_id = ?", new String[]{localId});

                if (rowResult > 0) {
                    TLog.debug5(LOG_TAG,"Marked timesheet id: " + localId + " as synchronized");
                }

                TLog.info(LOG_TAG,"Timesheet " + timesheetDisplayDetails + " was accepted for processing");

                //Try to get more data from supplementalData
                if (!hasProcessedSupplementalData) {
                    if (processSupplementalData(timesheetResultData)) {
                        hasProcessedSupplementalData = true;
                    } else {
                        timesheetUpdateResult = false;
                        break;
                    }
                }

            } else if (statusCode == 404) {

                //This timesheet no longer exists, remove our copy locally
                TLog.info(LOG_TAG,"Timesheet " + timesheetDisplayDetails + " was not accepted, it no longer exists on BrivaDor. Deleting local copy.");

                // Edits that 404 drop the local copy. The flags passed here differ from the 406
                // delete in the adds path.
                Boolean deleted = dataHelper.deleteTimesheet(Integer.valueOf(localId), null, true, true);

                if (deleted == false) {
                    reportSyncUpFailure = true;
                    TLog.logSyncError(context, LOG_TAG,"Problem deleting local timesheet record while processing sync up results", statusCode, entry, "up", "timesheets");
                    timesheetUpdateResult = false;
                    break;
                }

            } else if (statusCode == 409) {

                // On conflict the server copy wins and overwrites the local edit.
                TLog.info(LOG_TAG, "Timesheet " + timesheetDisplayDetails + " was not accepted, conflict would result. Reverting changes");

                //Overwrite the existing local object with the server copy
                Boolean updated = updateLocalTimesheetRecord(Integer.valueOf(localId), entry);

                if (updated == false) {
                    //Something went wrong trying to update the timesheet record
                    reportSyncUpFailure = true;
                    TLog.logSyncError(context, LOG_TAG,"Problem updating local timesheet record while processing sync up results", statusCode, entry, "up", "timesheets");
                    timesheetUpdateResult = false;
                    break;
                } else {

                    //Try to get more data from supplementalData
                    if (!hasProcessedSupplementalData) {
                        if (processSupplementalData(timesheetResultData)) {
                            hasProcessedSupplementalData = true;
                        } else {
                            timesheetUpdateResult = false;
                            break;
                        }
                    }
                }

            } else if (statusCode == 417) {
                // A 417 rejection leaves the local record unchanged and does not stop the loop or
                // set reportSyncUpFailure.
                TLog.info(LOG_TAG,"Timesheet with local id " + localId + " was not accepted. Reason: " + statusMessage + " / " + statusExtra);
                timesheetUpdateResult = false;
                createFailureSyncAnalyticsEvent("TimesheetEdits", "PUT", statusCode);
            } else {

                // An unrecognized code fails the batch but still lets the remaining entries be
                // processed.
                TLog.info(LOG_TAG,"Timesheet number " + key + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " ( " + statusExtra + " )");
                timesheetUpdateResult = false;
                reportSyncUpFailure = true;
                createFailureSyncAnalyticsEvent("TimesheetEdits", "PUT", statusCode);
            }
        }

        return timesheetUpdateResult;
    }

    /**
     * Applies per-timesheet results of an add request; 406 conflicts delete the local copy instead
     * of reverting it.
     */
    private Boolean processSyncUpTimesheetAdds(JSONObject timesheetResultData, HashMap<String, String> localTimesheetIdHashMap) throws Exception {

        JSONObject timesheetResults = timesheetResultData.getJSONObject("results").getJSONObject("timesheets");

        String key = "";
        String localId = "";
        int statusCode = 0;
        String statusMessage = "";
        int rowResult = 0;
        Boolean timesheetUpdateResult = true;
        Boolean hasProcessedSupplementalData = false;
        String statusExtra = "";
        String timesheetDisplayDetails = "";

        // Loop through results and update timesheet records
        for (Iterator iter = timesheetResults.keys(); iter.hasNext(); ) {

            key = (String) iter.next();
            JSONObject entry = (JSONObject) timesheetResults.get(key);
            // Same 1-based result key to 0-based map key shift as for edits: result "3" reads map
            // entry "2".
            localId = localTimesheetIdHashMap.get(String.valueOf(Integer.valueOf(key) - 1));

            TLog.debug(LOG_TAG,"Processing local timesheet id " + localId);

            statusCode = entry.getInt("_status_code");
            statusMessage = entry.getString("_status_message");

            statusExtra = "";
            if (entry.has("_status_extra")) statusExtra = entry.getString("_status_extra");

            timesheetDisplayDetails = "";
            if (entry.has("id")) {
                // Unlike the edits path, "type" is read without a has() check, so an entry with
                // "id" but no "type" throws JSONException and aborts the whole method.
                timesheetDisplayDetails = "id: " + entry.getString("id");

                // Build up timesheet details for logging purposes
                if (entry.getString("type").equals("regular")) {
                    timesheetDisplayDetails = timesheetDisplayDetails + " (" + entry.getString("start") + " -- " + entry.getString("end") + " )";
                } else {
                    timesheetDisplayDetails = timesheetDisplayDetails + " (" + entry.getString("date") + " -- " + entry.getString("duration") + " seconds )";
                }
            }

            if (statusCode == 200) {

                TLog.info(LOG_TAG,"Timesheet " + timesheetDisplayDetails + " sync'd up successfully");

                // Success, update the local object
                Boolean updated = updateLocalTimesheetRecord(Integer.valueOf(localId), entry);

                if (updated == false) {
                    //Something went wrong trying to update the timesheet record
                    reportSyncUpFailure = true;
                    TLog.logSyncError(context, LOG_TAG,"Problem updating local timesheet record while processing sync up results", statusCode, entry, "up", "timesheets");
                    timesheetUpdateResult = false;
                    break;
                } else {

                    // Try to get more data from supplementalData
                    if (!hasProcessedSupplementalData) {
                        if (processSupplementalData(timesheetResultData)) {
                            hasProcessedSupplementalData = true;
                        } else {
                            timesheetUpdateResult = false;
                            break;
                        }
                    }
                }

            }  else if (statusCode == 201) {

                // Success, update the local object
                Boolean updated = updateLocalTimesheetRecord(Integer.valueOf(localId), entry);

                if (updated == false) {

                    //Something went wrong trying to update the timesheet record
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local timesheet record while processing sync up (with supplemental data) results", statusCode, entry, "up", "timesheets");
                    reportSyncUpFailure = true;
                    timesheetUpdateResult = false;
                    break;

                } else {
                    TLog.info(LOG_TAG, "Timesheet " + timesheetDisplayDetails + " sync'd up successfully. More timesheets referenced in supplemental data.");

                    // Try to get more data from supplementalData
                    if (!hasProcessedSupplementalData) {
                        if (processSupplementalData(timesheetResultData)) {
                            hasProcessedSupplementalData = true;
                        } else {
                            timesheetUpdateResult = false;
                            break;
                        }
                    }
                }

            } else if (statusCode == 202) {

                //Locally mark this record as synchronized
                ContentValues updateValues = new ContentValues();
                updateValues.put("synchronized", 1);
                rowResult = db.update("timesheets", updateValues, "_id = ?", new String[]{localId});

                if (rowResult > 0) TLog.debug5(LOG_TAG,"Marked timesheet id: " + localId + " as synchronized");

                TLog.info(LOG_TAG,"Timesheet " + timesheetDisplayDetails + " was accepted for processing");

                // Try to get more data from supplementalData
                if (!hasProcessedSupplementalData) {
                    if (processSupplementalData(timesheetResultData)) {
                        hasProcessedSupplementalData = true;
                    } else {
                        timesheetUpdateResult = false;
                        break;
                    }
                }

            } else if (statusCode == 406) {

                //Some timesheet conflict results
                TLog.info(LOG_TAG,"Timesheet " + timesheetDisplayDetails + " was not accepted, conflict would result. Deleting local copy");

                // A failed delete here is reported to analytics and fails the batch, but does not
                // break the loop or set reportSyncUpFailure.
                Boolean deleted = dataHelper.deleteTimesheet(Integer.valueOf(localId), null, true, false);

                if (deleted == false) {
                    // Report the failed local delete
                    createFailureSyncAnalyticsEvent("TimesheetAdds", "POST", statusCode);
                    timesheetUpdateResult = false;
                }

            } else if (statusCode == 417) {
                TLog.info(LOG_TAG,"Timesheet with local id " + localId + " was not accepted. Reason: " + statusMessage + " / " + statusExtra);
                timesheetUpdateResult = false;
                createFailureSyncAnalyticsEvent("TimesheetAdds", "POST", statusCode);
            } else {

                TLog.info(LOG_TAG,"Timesheet number " + key + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " ( " + statusExtra + " )");
                timesheetUpdateResult = false;
                reportSyncUpFailure = true;
                createFailureSyncAnalyticsEvent("TimesheetAdds", "POST", statusCode);
            }
        }

        return timesheetUpdateResult;
    }

    /**
     * Applies per-timesheet results of a delete request, keyed by BrivaDor id, clearing or marking
     * rows in deleted_timesheets.
     */
    private Boolean processSyncUpTimesheetDeletes(JSONObject timesheetResultData) throws Exception {

        JSONObject timesheetResults = timesheetResultData.getJSONObject("results").getJSONObject("timesheets");

        String key = "";
        int statusCode = 0;
        String statusMessage = "";
        int rowResult = 0;
        Boolean timesheetUpdateResult = true;
        Boolean hasProcessedSupplementalData = false;
        String statusExtra = "";

        // Loop through results and update timesheet records
        for (Iterator iter = timesheetResults.keys(); iter.hasNext(); ) {

            key = (String) iter.next();
            JSONObject entry = (JSONObject) timesheetResults.get(key);

            statusCode = entry.getInt("_status_code");
            statusMessage = entry.getString("_status_message");
            statusExtra = "";
            if (entry.has("_status_extra")) statusExtra = entry.getString("_status_extra");

            if (statusCode == 200) {

                //Locally mark this record as synchronized
                ContentValues updateValues = new ContentValues();
                updateValues.put("synchronized", 1);
                // For deletes the result key is the BrivaDor timesheet id itself, not a request
                // position, so it matches ts_timesheet_id directly.
                rowResult = db.update("deleted_timesheets", updateValues, "ts_timesheet_id = ?", new String[]{key});

                if (rowResult > 0) TLog.debug5(LOG_TAG,"Marked deleted timesheet with ts_timesheet_id: " + key + " as synchronized.");

                TLog.info(LOG_TAG,"Timesheet deletion for id " + key + " sync'd up successfully.");

            } else if (statusCode == 404) {

                //Locally mark this record as synchronized
                ContentValues updateValues = new ContentValues();
                updateValues.put("synchronized", 1);
                // A 404 on delete is treated the same as a 200: the timesheet is already gone on
                // the server.
                rowResult = db.update("deleted_timesheets", updateValues, "ts_timesheet_id = ?", new String[]{key});

                if (rowResult > 0) TLog.debug5(LOG_TAG,"Marked deleted timesheet with ts_timesheet_id: " + key + " as synchronized.");

                TLog.info(LOG_TAG,"Timesheet deletion for id " + key + " was not accepted, it no longer exists on BrivaDor. Treating as successful delete.");

            } else if (statusCode == 409) {

                // On conflict the server copy is force-upserted back into the local table; -1 from
                // upsertTimesheet means that failed.
                TLog.info(LOG_TAG,"Timesheet " + key + " was not accepted, conflict would result. Reverting changes");

                //Force overwrite the existing local object
                if (upsertTimesheet(entry, true) == -1) {
                    //Something went wrong trying to update the timesheet record
                    reportSyncUpFailure = true;
                    TLog.logSyncError(context, LOG_TAG,"Problem updating local timesheet record while processing sync up results", statusCode, entry, "up", "timesheets");
                    timesheetUpdateResult = false;
                    break;
                } else {
                    // The pending delete row is removed only after the restore succeeds, so a
                    // failed restore leaves the delete queued.
                    rowResult = db.delete("deleted_timesheets", "ts_timesheet_id = ?", new String[]{key});
                    if (rowResult > 0) TLog.info(LOG_TAG,"Removed deleted timesheet with ts_timesheet_id: " + key + ".");

                    //Try to get more data from supplementalData
                    if (!hasProcessedSupplementalData) {
                        if (processSupplementalData(timesheetResultData)) {
                            hasProcessedSupplementalData = true;
                        } else {
                            timesheetUpdateResult = false;
                            break;
                        }
                    }
                }
            } else if (statusCode == 417) {
                TLog.info(LOG_TAG,"Timesheet deletion for id " + key + " was not accepted. Reason: " + statusMessage + " / " + statusExtra);

                // Exact, case-sensitive match on the server message. A locked timesheet is
                // repaired locally and not counted as a failure; any other 417 fails the batch.
                if (statusExtra.compareTo("Delete failed, that timesheet is locked!") == 0) {
                    fixDeletedTimesheetTableForLockedBrivaDorTimesheetId(key);
                } else {
                    timesheetUpdateResult = false;
                    createFailureSyncAnalyticsEvent("TimesheetDeletes", "DELETE", statusCode);
                }
            } else {
                TLog.info(LOG_TAG,"Timesheet deletion for id " + key + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " ( " + statusExtra + " )");
                timesheetUpdateResult = false;
                reportSyncUpFailure = true;
                createFailureSyncAnalyticsEvent("TimesheetDeletes", "DELETE", statusCode);
            }
        }

        return timesheetUpdateResult;
    }

}
