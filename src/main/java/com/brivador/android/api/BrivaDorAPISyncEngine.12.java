package com.brivador.android.api;
import android.content.Context;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.objects.BrivaDorFile;
import com.brivador.android.objects.BrivaDorReminder;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONObject;

/**
 * Turns the server's per-record sync-up results into local database changes, with one method per
 * table and operation. A failed local upsert makes a method return false at once, and the
 * remaining records of that response are left unprocessed.
 */
public class BrivaDorAPISyncEngine {

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    public final String LOG_TAG = getClass().getName();

    private Context context;
    /**
     * Among these methods, only the 403 branch of schedule event edits sets this, and only when
     * its revert upsert fails.
     */
    private Boolean reportSyncUpFailure = false;
    
    private BrivaDorDbHandler db = null;
    private BrivaDorDataHelper dataHelper = null;

    /**
     * Process sync up results for newly added Schedule Events
     */
    private Boolean processSyncUpScheduleEventAdds(JSONObject scheduleEventResultData, HashMap<String, String> localScheduleEventIdHashMap) throws Exception {
        // Adds keep going after a rejected record and report false only at the end, so every
        // accepted record still gets its id mapped. A failed upsert still stops the method at
        // once. A 403 deletes the local record and does not count as a failure.
        String tableName = "schedule_events";
        JSONObject scheduleEventResults = scheduleEventResultData.getJSONObject("results").getJSONObject(tableName);
        Boolean allScheduleEventSyncedSuccessfully = true;
        Boolean hasProcessedSupplementalData = false;

        // Each key is a request position. Each value is the server's copy of that record with its
        // status fields mixed in.
        for (Iterator<String> syncedItemIds = scheduleEventResults.keys(); syncedItemIds.hasNext() ; ) {
            String currentItemId = (String)syncedItemIds.next();
            JSONObject currentScheduleEvent = (JSONObject)scheduleEventResults.get(currentItemId);
            // Result keys start at 1 while the local id map starts at 0, so result "1" looks up
            // map entry "0" and result "3" looks up "2". A missing entry leaves the local id null,
            // and the Integer.valueOf on it further down throws NumberFormatException. A
            // non-numeric key throws here.
            String currentScheduleEventLocalId = localScheduleEventIdHashMap.get(String.valueOf(Integer.valueOf(currentItemId) - 1) );
            int statusCode;
            String statusMessage;
            // Stays empty when the server sends no extra, so the log messages then end with a bare
            // "/".
            String statusExtra = "";

            TLog.debug(LOG_TAG, "Processing local schedule event id " + currentScheduleEventLocalId);

            //evaluate the response code for each record and handle accordingly
            statusCode = currentScheduleEvent.getInt("_status_code");
            statusMessage = currentScheduleEvent.getString("_status_message");

            // Some errors provide a message extra
            if( currentScheduleEvent.has("_status_extra") ) {
                statusExtra = currentScheduleEvent.getString("_status_extra");
                currentScheduleEvent.remove("_status_extra");
            }

            // Remove response values from the objects
            currentScheduleEvent.remove("_status_code");
            // The stripped object is handed to upsert as record data, so both status keys must be
            // gone before that call.
            currentScheduleEvent.remove("_status_message");

            if (statusCode == 200) {
                // Okay
                TLog.info(LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId  + " sync'd up successfully.");

                // Map the local id to the real id
                db.updateBrivadorIdInMappingTable(tableName, currentScheduleEvent.getInt("id"), Integer.valueOf(currentScheduleEventLocalId));

                // The server id is mapped before this upsert, so the mapping stays even if the
                // upsert fails and the method returns false.
                if (upsertScheduleEvent(currentScheduleEvent, true) == -1){
                    // Logs the whole results object, not just this record.
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local schedule event id: " + currentScheduleEventLocalId + " while processing sync up results", statusCode, scheduleEventResults, "up", tableName);
                   return false;
                }

            }
            else if (statusCode == 201) {
                // Created with supplemental data
                TLog.info(LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId + " sync'd up successfully. More schedule events referenced in supplemental data.");

                // Map the local id to the real id
                db.updateBrivadorIdInMappingTable(tableName, currentScheduleEvent.getInt("id"), Integer.valueOf(currentScheduleEventLocalId));

                if (upsertScheduleEvent(currentScheduleEvent, true) == -1){
                	TLog.logSyncError(context, LOG_TAG, "Problem updating local schedule event id: " + currentScheduleEventLocalId + " while processing sync up results", statusCode, scheduleEventResults, "up", tableName);
                    return false;
                }

                // Process supplemental data
                if (!hasProcessedSupplementalData) {
                	// Supplemental data sits on the whole response rather than on one record, so
                	// it is processed once however many records come back 201. If it fails, the
                	// method returns false.
                	if (processSupplementalData(scheduleEventResultData)) {
	                    hasProcessedSupplementalData = true;
	                } else {
	                    return false;
	                }
                }
             }
             else if (statusCode == 403) {
                 // Permission denied
            	 TLog.info(LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId + " was not accepted. We received a 403 " +
            			 			"permission denied. Deleting local copy. Full reason: " + statusMessage + "/" + statusExtra);
            	 // Remove from the local copy.
            	 dataHelper.deleteScheduleEvent(Integer.valueOf(currentScheduleEventLocalId));
             }
             else if (statusCode == 417) {
            	 // Record failed, not okay
            	 TLog.logSyncError(context, LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, scheduleEventResults, "up", tableName);
            	 createFailureSyncAnalyticsEvent("ScheduleEventAdds", "POST", statusCode);
            	 // Records the failure but lets the loop carry on to the next record.
            	 allScheduleEventSyncedSuccessfully = false;
             }
             else { // Need to handle other response codes
                TLog.logSyncError(context, LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, scheduleEventResults, "up", tableName);
                createFailureSyncAnalyticsEvent("ScheduleEventAdds", "POST", statusCode);
                allScheduleEventSyncedSuccessfully = false;
             }
        }

        // Return whether all added schedule event records were synced successfully
        return (!allScheduleEventSyncedSuccessfully) ? false : true;
    }

    /**
     * Process sync up results for edited Schedule Events
     */
    private Boolean processSyncUpScheduleEventEdits(JSONObject scheduleEventResultData, HashMap<String, String> localScheduleEventIdHashMap) throws Exception {
        // Unlike adds, edits stop at the first record that is not accepted, and later records in
        // the same response are left untouched. Edits never write to the id mapping table.
        String tableName = "schedule_events";
        JSONObject scheduleEventResults = scheduleEventResultData.getJSONObject("results").getJSONObject(tableName);
        Boolean allScheduleEventsSyncedSuccessfully = true;
        Boolean hasProcessedSupplementalData = false;

        for (Iterator<String> syncedItemIds = scheduleEventResults.keys(); syncedItemIds.hasNext() ; ) {
            String currentItemId = (String)syncedItemIds.next();
            JSONObject currentScheduleEvent = (JSONObject)scheduleEventResults.get(currentItemId);
            // Same offset as for adds: result key "1" reads map entry "0".
            String currentScheduleEventLocalId = localScheduleEventIdHashMap.get(String.valueOf(Integer.valueOf(currentItemId) - 1) );
            int statusCode;
            String statusMessage;
            String statusExtra = "";

            TLog.debug(LOG_TAG, "Processing local schedule event id " + currentScheduleEventLocalId);

            //evaluate the response code for each record and handle accordingly
            statusCode = currentScheduleEvent.getInt("_status_code");
            statusMessage = currentScheduleEvent.getString("_status_message");

            // Some errors provide a message extra
            if( currentScheduleEvent.has("_status_extra") )	{
                statusExtra = currentScheduleEvent.getString("_status_extra");
                currentScheduleEvent.remove("_status_extra");
            }

            // Remove response values from the objects
            currentScheduleEvent.remove("_status_code");
            currentScheduleEvent.remove("_status_message");

            if (statusCode == 200) {
                // OK
                TLog.info(LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId  + " sync'd up successfully.");

                //update the local copy
                if (upsertScheduleEvent(currentScheduleEvent, true) == -1){
                	TLog.logSyncError(context, LOG_TAG, "Problem updating local schedule event id: " + currentScheduleEventLocalId + " while processing sync up results", statusCode, scheduleEventResults, "up", tableName);
                    return false;
                }

            }
            else if (statusCode == 201) {
                // Created with supplemental data
                TLog.info(LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId + " sync'd up successfully. More schedule events referenced in supplemental data.");
                if (upsertScheduleEvent(currentScheduleEvent, true) == -1){
                	TLog.logSyncError(context, LOG_TAG, "Problem updating local schedule event id: " + currentScheduleEventLocalId + " while processing sync up results", statusCode, scheduleEventResults, "up", tableName);
                    return false;
                }

                // Process supplemental data
                if (!hasProcessedSupplementalData){
                	if (processSupplementalData(scheduleEventResultData)){
	                    hasProcessedSupplementalData = true;
	                }
	                else {
	                    return false;
	                }
	            }
            }
            else if (statusCode == 403) {
                // Permission denied
            	TLog.info(LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId + " was not accepted. We received a 403 " +
            			 			"permission denied. Reverting local copy. Full reason: " + statusMessage + "/" + statusExtra);

                // Revert it from the local copy.
                if (upsertScheduleEvent(currentScheduleEvent, true) == -1) {
                    // A 403 on an edit writes the server's copy over the local record. Only this
                    // failure path sets the class-wide flag; the other upsert failures return
                    // false without it.
                    reportSyncUpFailure = true;
                    // Unlike the other branches, this logs only the current record rather than the
                    // whole results object.
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local schedule event record while processing sync up results", statusCode, currentScheduleEvent, "up", "schedule_events");
                    return false;
                }

                // Process supplemental data
                if (!hasProcessedSupplementalData){
                	// A 403 may also carry supplemental data, which is processed once per
                	// response, the same as for 201.
                	if (processSupplementalData(scheduleEventResultData)){
	                    hasProcessedSupplementalData = true;
	                }
	                else {
	                    return false;
	                }
	            }

            }
            else if (statusCode == 417) {
                // Record failed, not okay
            	TLog.logSyncError(context, LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, scheduleEventResults, "up", tableName);
            	createFailureSyncAnalyticsEvent("ScheduleEventEdits", "PUT", statusCode);
            	// Setting this ends the method at the check after the branches.
            	allScheduleEventsSyncedSuccessfully = false;
            }
            else { // Need to handle other response codes
                TLog.logSyncError(context, LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, scheduleEventResults, "up", tableName);
                createFailureSyncAnalyticsEvent("ScheduleEventEdits", "PUT", statusCode);
                allScheduleEventsSyncedSuccessfully = false;
            }

            // Check if the sync request was successful
            if (!allScheduleEventsSyncedSuccessfully)
                return false;
        }

        // All schedule event records were successfully updated.
        return true;
    }

    /**
     * Process the results of sync up requests for newly added reminders
     */
    private Boolean processSyncUpReminderAdds(JSONObject reminderResultData, HashMap<String, String> localReminderIdHashMap) throws Exception {
        // Reminder adds stop at the first rejected record, unlike schedule event and file adds.
        // Only a 200 maps the local id to the server id.
        JSONObject reminderResults = reminderResultData.getJSONObject("results").getJSONObject("reminders");
        Boolean allRemindersSyncedSuccessfully = true;
        BrivaDorReminder reminder;

        for (Iterator<String> syncedItemIds = reminderResults.keys(); syncedItemIds.hasNext() ; ) {
            String currentItemId = (String)syncedItemIds.next();
            JSONObject currentReminder = (JSONObject)reminderResults.get(currentItemId);
            // Result key "1" reads map entry "0", and a missing entry makes the later
            // Integer.valueOf throw.
            String currentReminderLocalId = localReminderIdHashMap.get(String.valueOf(Integer.valueOf(currentItemId) - 1) );
            int statusCode;
            String statusMessage;
            String statusExtra = "";

            TLog.debug(LOG_TAG, "Processing local reminder id " + currentReminderLocalId);

            //evaluate the response code for each record and handle accordingly
            statusCode = currentReminder.getInt("_status_code");
            statusMessage = currentReminder.getString("_status_message");

            // Some errors provide a message extra
            if( currentReminder.has("_status_extra") )	{
                statusExtra = currentReminder.getString("_status_extra");
                currentReminder.remove("_status_extra");
            }

            // Remove response values from the objects
            currentReminder.remove("_status_code");
            currentReminder.remove("_status_message");

            if (statusCode == 200) {
            	TLog.info(LOG_TAG, "Reminder id: " + currentReminderLocalId + " sync'd up successfully.");

                // Map the local id to the real id
                db.updateBrivadorIdInMappingTable("reminders", currentReminder.getInt("id"), Integer.valueOf(currentReminderLocalId));

                reminder = new BrivaDorReminder(context, currentReminder.toString(), true);
                if (reminder.upsert(true) == -1){
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local reminder id: " + currentReminderLocalId + " while processing sync up results", statusCode, reminderResults, "up", "reminders");
                    return false;
                }
            }
            else if (statusCode == 202) {
            	// Accepted for processing (merge into local copy)
            	TLog.info(LOG_TAG, "Reminder id: " + currentReminderLocalId + " was accepted for processing. Merging with local copy");
            	// A 202 merges the server's copy without updating the mapping table, so the local
            	// id is not linked to a server id on this path.
            	reminder = new BrivaDorReminder(context, currentReminder.toString(), true);
                if (reminder.upsert(true) == -1){
                	TLog.logSyncError(context, LOG_TAG, "Problem updating local reminder id: " + currentReminderLocalId + " while processing sync up results", statusCode, reminderResults, "up", "reminders");
                    return false;
                }
            }
            else if (statusCode == 417) {
                // Record failed, not okay
            	TLog.logSyncError(context, LOG_TAG, "Reminder id: " + currentReminderLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, reminderResults, "up", "reminders");
            	createFailureSyncAnalyticsEvent("ReminderAdds", "POST", statusCode);
            	allRemindersSyncedSuccessfully = false;
            }
            else if (statusCode == 503) {
                // 503 - Service Unavailable
                TLog.logSyncError(context, LOG_TAG, "Reminder id: " + currentReminderLocalId + " was not accepted. 503 Response detected. Reason: " + statusMessage + "/" + statusExtra, statusCode, reminderResults, "up", "reminders");
                createFailureSyncAnalyticsEvent("ReminderAdds", "POST", statusCode);
                // Treated like a 417: the failure is recorded and the method ends after this
                // record.
                allRemindersSyncedSuccessfully = false;
            }
            else { // Need to handle other response codes
                TLog.logSyncError(context, LOG_TAG, "Reminder id: " + currentReminderLocalId + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, reminderResults, "up", "reminders");
                createFailureSyncAnalyticsEvent("ReminderAdds", "POST", statusCode);
                allRemindersSyncedSuccessfully = false;
            }

            // Check if the sync request was successful
            if (!allRemindersSyncedSuccessfully)
                return false;
        }

        // All remind records were successfully sync'd up
        return true;
    }

    /**
     * Process the results of sync up requests for edited reminders
     */
    private Boolean processSyncUpReminderEdits(JSONObject reminderResultData, HashMap<String, String> localReminderIdHashMap) throws Exception {
        // Edits stop at the first failure. No reminder id is written to the mapping table here.
        JSONObject reminderResults = reminderResultData.getJSONObject("results").getJSONObject("reminders");
        Boolean allRemindersSyncedSuccessfully = true;

        for (Iterator<String> syncedItemIds = reminderResults.keys(); syncedItemIds.hasNext() ; ) {
            String currentItemId = (String)syncedItemIds.next();
            JSONObject currentReminder = (JSONObject)reminderResults.get(currentItemId);
            // Same offset: result key "2" reads map entry "1".
            String currentReminderLocalId = localReminderIdHashMap.get(String.valueOf(Integer.valueOf(currentItemId) - 1) );
            int statusCode;
            String statusMessage;
            String statusExtra = "";

            TLog.debug(LOG_TAG, "Processing local reminder id " + currentReminderLocalId);

            //evaluate the response code for each record and handle accordingly
            statusCode = currentReminder.getInt("_status_code");
            statusMessage = currentReminder.getString("_status_message");

            // Some errors provide a message extra
            if( currentReminder.has("_status_extra") ) {
                statusExtra = currentReminder.getString("_status_extra");
                currentReminder.remove("_status_extra");
            }

            // Remove response values from the objects
            currentReminder.remove("_status_code");
            currentReminder.remove("_status_message");

            if (statusCode == 200) {
                // Okay
                TLog.info(LOG_TAG, "Reminder id: " + currentReminderLocalId + " sync'd up successfully.");

                // Create a BrivaDorReminder object and upsert
                BrivaDorReminder reminder = new BrivaDorReminder(context, currentReminder.toString(), true);
                if (reminder.upsert(true) == -1){
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local reminder id: " + currentReminderLocalId + " while processing sync up results", statusCode, reminderResults, "up", "reminders");
                    return false;
                }
            }
            else if (statusCode == 417) {
                // Record failed, not okay
            	TLog.logSyncError(context, LOG_TAG, "Reminder id: " + currentReminderLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, reminderResults, "up", "reminders");
            	createFailureSyncAnalyticsEvent("ReminderEdits", "PUT", statusCode);
            	allRemindersSyncedSuccessfully = false;
            }
            else if (statusCode == 503) {
                // 503 - Service Unavailable
                TLog.logSyncError(context, LOG_TAG, "Reminder BrivaDor id: " + currentReminder.getInt("id") + " was not found on the server. Deleting local copy. " + statusMessage + "/" + statusExtra, statusCode, reminderResults, "up", "reminders");

                // A 503 on an edit deletes the local reminder. It counts as a failure only when
                // delete returns null, so a successful delete lets the loop continue. The log line
                // above reads the record's id with getInt, which throws if the server left it out.
                BrivaDorReminder reminder = new BrivaDorReminder(context, Integer.valueOf(currentReminderLocalId));
                if (reminder.delete() == null) {
                	createFailureSyncAnalyticsEvent("ReminderEdits", "PUT", statusCode);
                	allRemindersSyncedSuccessfully = false;
                }
            }
            else { // Need to handle other response codes
                TLog.logSyncError(context, LOG_TAG, "Reminder id: " + currentReminderLocalId + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, reminderResults, "up", "reminders");
                // Any status other than 200, 417 or 503 ends the method after this record.
                createFailureSyncAnalyticsEvent("ReminderEdits", "PUT", statusCode);
                allRemindersSyncedSuccessfully = false;
            }

            // Check if the sync request was successful
            if (!allRemindersSyncedSuccessfully)
                return false;
        }

        // All modified records were successfully sync'd up
        return true;
    }

    /**
     * Process sync up results for newly added files
     */
    private Boolean processSyncUpFileAdds(JSONObject fileResultData, HashMap<String, String> localFileIdHashMap) throws Exception {
        // File adds keep processing after a rejected record and return false at the end, but a
        // failed upsert stops the method at once. Files have no 201 or 403 branch, so those codes
        // fall to the unrecognized branch and count as failures.
        String tableName = "files";
        JSONObject fileResults = fileResultData.getJSONObject("results").getJSONObject(tableName);
        Boolean allFileSyncedSuccessfully = true;
        for (Iterator<String> syncedItemIds = fileResults.keys(); syncedItemIds.hasNext() ; ) {
            String currentItemId = (String)syncedItemIds.next();
            JSONObject currentFile = (JSONObject)fileResults.get(currentItemId);
            // Result key "1" reads map entry "0". A missing entry leaves the local id null, and
            // the Integer.valueOf in the mapping call throws.
            String currentFileLocalId = localFileIdHashMap.get(String.valueOf(Integer.valueOf(currentItemId) - 1) );
            int statusCode;
            String statusMessage;
            String statusExtra = "";

            TLog.debug(LOG_TAG, "Processing local file id " + currentFileLocalId);

            //evaluate the response code for each record and handle accordingly
            statusCode = currentFile.getInt("_status_code");
            statusMessage = currentFile.getString("_status_message");

            // Some errors provide a message extra
            if( currentFile.has("_status_extra") ) {
                statusExtra = currentFile.getString("_status_extra");
                currentFile.remove("_status_extra");
            }

            // Remove response values from the objects
            currentFile.remove("_status_code");
            currentFile.remove("_status_message");

            if (statusCode == 200) {
                // OK
                TLog.info(LOG_TAG, "File id: " + currentFileLocalId + " sync'd up successfully.");

                // Map the local id to the real id
                db.updateBrivadorIdInMappingTable(tableName, currentFile.getInt("id"), Integer.valueOf(currentFileLocalId));

                BrivaDorFile file = new BrivaDorFile(context, currentFile.toString(), true);
                // Runs after the id mapping, so the mapping stays even if this upsert fails.
                if (file.upsert() == -1){
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local file id: " + currentFileLocalId + " while processing sync up results", statusCode, fileResults, "up", tableName);
                    return false;
                }
            }
            else if (statusCode == 417) {
                // Record failed, not okay
            	TLog.logSyncError(context, LOG_TAG, "File id: " + currentFileLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, fileResults, "up", tableName);
            	createFailureSyncAnalyticsEvent("FileAdd", "POST", statusCode);
            	allFileSyncedSuccessfully = false;
            }
            else { // Need to handle other response codes
                TLog.logSyncError(context, LOG_TAG, "File id: " + currentFileLocalId + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, fileResults, "up", tableName);
                createFailureSyncAnalyticsEvent("FileAdd", "POST", statusCode);
                // Records the failure but keeps processing later records.
                allFileSyncedSuccessfully = false;
            }
        }

        // Return whether all added file records were synced successfully
        return (!allFileSyncedSuccessfully) ? false : true;
    }

}
