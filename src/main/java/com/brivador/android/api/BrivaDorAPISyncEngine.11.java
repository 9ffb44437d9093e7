package com.brivador.android.api;

import android.content.ContentValues;
import android.content.Context;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.objects.BrivaDorGeolocation;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorJobcodeAssignment;
import com.brivador.android.objects.BrivaDorUser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONObject;

public class BrivaDorAPISyncEngine {
    /**
     * getClass() is evaluated at runtime, so an instance of a subclass logs under the subclass
     * name.
     */
    public final String LOG_TAG = getClass().getName();  //Used for application logging
    private Context context;
    /**
     * Set only when a local write fails or a status code is unrecognized. A 417 rejection returns
     * false from the item loop but leaves this flag unchanged.
     */
    private Boolean reportSyncUpFailure = false;
    private BrivaDorDbHandler db = null;

    /**
     * Applies the per-item results of a jobcode assignment add batch. It returns true only if
     * every item came back 200 and was stored locally.
     */
    private Boolean processSyncUpJobcodeAssignmentAdds(JSONObject jobcodeAssignmentResultData, HashMap<String, String> localJobcodeAssignmentIdHashMap) throws Exception {
        JSONObject jobcodeAssignmentResults = jobcodeAssignmentResultData.getJSONObject("results").getJSONObject("jobcode_assignments");
        String currentJobcodeAssignmentLocalId;
        JSONObject currentJobcodeAssignmentApiJSON;
        Boolean allJobcodeAssignmentsSyncedSuccessfully = true;
        int statusCode;
        String statusMessage;
        String statusExtra;

        Iterator<String> syncedItemIds = jobcodeAssignmentResults.keys();
        while (syncedItemIds.hasNext()) {
            String currentItemId = syncedItemIds.next();
            currentJobcodeAssignmentApiJSON = (JSONObject) jobcodeAssignmentResults.get(currentItemId);

            /*
             * The results from BrivaDor are indexed, need to figure out which record they represent
             * BrivaDor indexes based on 1, so need to move back to 0 based
             * JSONObjects return Integer for some things, so need to convert this to string to process
             */
            currentJobcodeAssignmentLocalId = (localJobcodeAssignmentIdHashMap.get(String.valueOf((Integer.valueOf(currentItemId)) - 1)));
            TLog.debug(LOG_TAG, "Processing local jobcode assignment id " + currentJobcodeAssignmentLocalId);

            statusCode = currentJobcodeAssignmentApiJSON.getInt("_status_code");
            statusMessage = currentJobcodeAssignmentApiJSON.getString("_status_message");
            statusExtra = "";
            if (currentJobcodeAssignmentApiJSON.has("_status_extra")) {
                statusExtra = currentJobcodeAssignmentApiJSON.getString("_status_extra");
                currentJobcodeAssignmentApiJSON.remove("_status_extra");
            }

            // The status fields are stripped so the JSON handed to the model constructor carries
            // only the record's own fields.
            currentJobcodeAssignmentApiJSON.remove("_status_code");
            currentJobcodeAssignmentApiJSON.remove("_status_message");

            TLog.debug3(LOG_TAG, "Processing local jobcode assignment id: " + currentJobcodeAssignmentLocalId);
            if (statusCode == 200) {
                TLog.info(LOG_TAG, "Jobcode assignment id: " + currentJobcodeAssignmentLocalId + " sync'd up successfully.");

                /*
                 * sync'd up successfully, populate the ids mapping table with the newly assigned ID
                 */
                db.updateBrivadorIdInMappingTable("jobcode_assignments", currentJobcodeAssignmentApiJSON.getInt("id"), Integer.valueOf(currentJobcodeAssignmentLocalId));
                // upsert returns -1 on failure. The method returns at once and leaves any
                // remaining results unprocessed.
                if (new BrivaDorJobcodeAssignment(context, currentJobcodeAssignmentApiJSON.toString(), true).upsert() == -1) {
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local jobcode assignment id: " + currentJobcodeAssignmentLocalId + " while processing sync up results", statusCode, jobcodeAssignmentResults, "up", "jobcode_assignments");
                    this.reportSyncUpFailure = true;
                    return false;
                }
            } else if (statusCode == 417) {
                /*
                 * The object was not accepted, report the reason
                 */
                TLog.logSyncError(context, LOG_TAG, "Jobcode assignment id: " + currentJobcodeAssignmentLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, jobcodeAssignmentResults, "up", "jobcode_assignments");
                createFailureSyncAnalyticsEvent("JobcodeAssignmentAdds", "POST", statusCode);
                allJobcodeAssignmentsSyncedSuccessfully = false;
            } else {
                /*
                 * Unrecognized status code, report it and treat the sync up as failed
                 */
                TLog.logSyncError(context, LOG_TAG, "Jobcode assignment id: " + currentJobcodeAssignmentLocalId + "returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, jobcodeAssignmentResults, "up", "jobcode_assignments");
                createFailureSyncAnalyticsEvent("JobcodeAssignmentAdds", "POST", statusCode);
                allJobcodeAssignmentsSyncedSuccessfully = false;
                this.reportSyncUpFailure = true;
            }
            // Processing stops at the first item that is not accepted. Items after it in key order
            // stay unprocessed for this pass.
            if (!allJobcodeAssignmentsSyncedSuccessfully) {
                break;
            }
        }
        return allJobcodeAssignmentsSyncedSuccessfully;
    }

    /**
     * Applies the per-item results of a jobcode edit batch. 200 merges the server copy, 403
     * reverts the local copy, and 404 is taken as a completed delete. Anything else ends the loop
     * with false.
     */
    private Boolean processSyncUpJobcodeEdits(JSONObject jobcodeResultData, HashMap<String, String> localJobcodeIdHashMap) throws Exception {
        JSONObject jobcodeResults = jobcodeResultData.getJSONObject("results").getJSONObject("jobcodes");
        String currentJobcodeLocalId;
        JSONObject currentJobcodeApiJSON;
        Boolean allJobcodesSyncedSuccessfully = true;
        int statusCode;
        String statusMessage;
        String statusExtra;

        Iterator<String> syncedItemIds = jobcodeResults.keys();
        while (syncedItemIds.hasNext()) {
            String currentItemId = syncedItemIds.next();
            currentJobcodeApiJSON = (JSONObject) jobcodeResults.get(currentItemId);

            /*
             * The results from BrivaDor are indexed, need to figure out which record they represent
             * BrivaDor indexes based on 1, so need to move back to 0 based
             * JSONObjects return Integer for some things, so need to convert this to string to process
             */
            currentJobcodeLocalId = (localJobcodeIdHashMap.get(String.valueOf((Integer.valueOf(currentItemId)) - 1)));
            TLog.debug(LOG_TAG, "Processing local jobcode id " + currentJobcodeLocalId);

            statusCode = currentJobcodeApiJSON.getInt("_status_code");
            statusMessage = currentJobcodeApiJSON.getString("_status_message");
            statusExtra = "";
            if (currentJobcodeApiJSON.has("_status_extra")) {
                statusExtra = currentJobcodeApiJSON.getString("_status_extra");
                currentJobcodeApiJSON.remove("_status_extra");
            }

            currentJobcodeApiJSON.remove("_status_code");
            currentJobcodeApiJSON.remove("_status_message");

            TLog.debug3(LOG_TAG, "Processing local jobcode id: " + currentJobcodeLocalId);
            if (statusCode == 200) {
                TLog.info(LOG_TAG, "Jobcode id: " + currentJobcodeLocalId + " sync'd up successfully.");

                BrivaDorJobcode brivaDorJobcode = (new BrivaDorJobcode(context, currentJobcodeApiJSON.toString(), true));
                if (brivaDorJobcode.upsert(false, true) == -1) {
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local jobcode id: " + currentJobcodeLocalId + " while processing sync up results", statusCode, jobcodeResults, "up", "jobcodes");
                    this.reportSyncUpFailure = true;
                    return false;
                }
            } else if (statusCode == 403) {
                TLog.info(LOG_TAG, "Jobcode id " + currentJobcodeLocalId + " was not accepted due to invalid permissions, reverting local copy.");
                BrivaDorJobcode brivaDorJobcode = (new BrivaDorJobcode(context, currentJobcodeApiJSON.toString(), true));
                // Here upsert is called with true as its first argument, where the 200 path passes
                // false. The server copy returned for the refused edit replaces the local one.
                if (brivaDorJobcode.upsert(true, true) == -1) {
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local jobcode id: " + currentJobcodeLocalId + " while processing sync up results", statusCode, jobcodeResults, "up", "jobcodes");
                    this.reportSyncUpFailure = true;
                    return false;
                }

                ArrayList<BrivaDorJobcodeAssignment> jobcodeAssignments = BrivaDorJobcodeAssignment.getActiveJobcodeAssignments(brivaDorJobcode.getLocalId());
                // getActiveJobcodeAssignments may return null, which means there is nothing to
                // reconcile.
                if (jobcodeAssignments != null) {
                    for (BrivaDorJobcodeAssignment jobcodeAssignment : jobcodeAssignments) {
                        if (!jobcodeAssignment.isSynchronized()) {
                            // Unsynchronized assignments are brought back in line with the
                            // reverted jobcode. An assigned-to-all jobcode keeps its assignments
                            // at user id 0, otherwise they go to the logged-in user. Each changed
                            // row is saved as synchronized so it is not sent again.
                            if ((brivaDorJobcode.getIsAssignedToAll()) && (jobcodeAssignment.getUserId() != 0)) {
                                jobcodeAssignment.setUserId(0);
                                jobcodeAssignment.setSynchronized(true);
                                jobcodeAssignment.save();
                            } else if ((!brivaDorJobcode.getIsAssignedToAll()) && (jobcodeAssignment.getUserId() == 0)) {
                                jobcodeAssignment.setUserId(BrivaDorUser.getLoggedInUserId());
                                jobcodeAssignment.setSynchronized(true);
                                jobcodeAssignment.save();
                            }
                        }
                    }
                }
            } else if (statusCode == 404) {
                TLog.info(LOG_TAG, "Jobcode id " + currentJobcodeLocalId + " was not accepted, it no longer exists on BrivaDor. Treating as successful delete.");
                /*
                 * The record no longer exists remotely, mark the local row as synchronized.
                 */
                ContentValues updateValues = new ContentValues();
                // Only the synchronized flag changes. The local row is kept with its current data.
                updateValues.put("synchronized", 1);
                int rowsAffected = db.update("jobcodes", updateValues, "_id = ?", new String[]{currentJobcodeLocalId});

                if (rowsAffected > 0) {
                    TLog.debug5(LOG_TAG, "Marked jobocde with localId: " + currentJobcodeLocalId + " as synchronized.");
                }
            } else if (statusCode == 417) {
                /*
                 * The object was not accepted, report the reason
                 */
                TLog.logSyncError(context, LOG_TAG, "Jobcode id: " + currentJobcodeLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, jobcodeResults, "up", "jobcodes");
                createFailureSyncAnalyticsEvent("JobcodeEdits", "POST", statusCode);
                allJobcodesSyncedSuccessfully = false;
            } else {
                /*
                 * Unrecognized status code, report it and treat the sync up as failed
                 */
                TLog.logSyncError(context, LOG_TAG, "Jobcode id: " + currentJobcodeLocalId + "returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, jobcodeResults, "up", "jobcodes");
                createFailureSyncAnalyticsEvent("JobcodeEdits", "POST", statusCode);
                allJobcodesSyncedSuccessfully = false;
                this.reportSyncUpFailure = true;
            }
            if (!allJobcodesSyncedSuccessfully) {
                break;
            }
        }
        return allJobcodesSyncedSuccessfully;
    }

    /**
     * Applies the per-item results of a jobcode add batch. 200 and 202 both merge the server copy
     * and remap children. Only 200 records the new server id in the mapping table.
     */
    private Boolean processSyncUpJobcodeAdds(JSONObject jobcodeResultData, HashMap<String, String> localJobcodeIdHashMap) throws Exception {
        JSONObject jobcodeResults = jobcodeResultData.getJSONObject("results").getJSONObject("jobcodes");
        String currentJobcodeLocalId;
        JSONObject currentJobcodeApiJSON;
        Boolean hasProcessedSupplementalData = false;
        Boolean allJobcodesSyncedSuccessfully = true;
        int statusCode;
        String statusMessage;
        String statusExtra;

        Iterator<String> syncedItemIds = jobcodeResults.keys();
        while (syncedItemIds.hasNext()) {
            String currentItemId = syncedItemIds.next();
            currentJobcodeApiJSON = (JSONObject) jobcodeResults.get(currentItemId);

            /*
             * The results from BrivaDor are indexed, need to figure out which record they represent
             * BrivaDor indexes based on 1, so need to move back to 0 based
             * JSONObjects return Integer for some things, so need to convert this to string to process
             */
            currentJobcodeLocalId = (localJobcodeIdHashMap.get(String.valueOf((Integer.valueOf(currentItemId)) - 1)));
            TLog.debug(LOG_TAG, "Processing local jobcode id " + currentJobcodeLocalId);

            statusCode = currentJobcodeApiJSON.getInt("_status_code");
            statusMessage = currentJobcodeApiJSON.getString("_status_message");
            statusExtra = "";
            if (currentJobcodeApiJSON.has("_status_extra")) {
                statusExtra = currentJobcodeApiJSON.getString("_status_extra");
                currentJobcodeApiJSON.remove("_status_extra");
            }

            currentJobcodeApiJSON.remove("_status_code");
            currentJobcodeApiJSON.remove("_status_message");

            TLog.debug3(LOG_TAG, "Processing local jobcode id: " + currentJobcodeLocalId);
            if (statusCode == 200) {
                TLog.info(LOG_TAG, "Jobcode id: " + currentJobcodeLocalId + " sync'd up successfully.");
                /*
                 * sync'd up successfully, populate the ids mapping table with the newly assigned ID
                 */
                db.updateBrivadorIdInMappingTable("jobcodes", currentJobcodeApiJSON.getInt("id"), Integer.valueOf(currentJobcodeLocalId));

                BrivaDorJobcode brivaDorJobcode = (new BrivaDorJobcode(context, currentJobcodeApiJSON.toString(), true));
                if (brivaDorJobcode.upsert(false, true) == -1) {
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local jobcode id: " + currentJobcodeLocalId + " while processing sync up results", statusCode, jobcodeResults, "up", "jobcodes");
                    this.reportSyncUpFailure = true;
                    return false;
                }

                // Once this jobcode has its server id, the children that point at it as parent are
                // remapped. A failure here stops the whole batch, like a failed upsert.
                if (!BrivaDorJobcode.remapParentIdOfChildrenJobcode(Integer.valueOf(currentJobcodeLocalId))) {
                    TLog.logSyncError(context, LOG_TAG, "Problem remapping parent id of children jobcode for local jobcode id: " + currentJobcodeLocalId, statusCode, jobcodeResults, "up", "jobcodes");
                    this.reportSyncUpFailure = true;
                    return false;
                }

                // Supplemental data in the response is processed once per batch, on the first item
                // that returns 200. If no item returns 200 it is never processed. A failure there
                // returns false without setting reportSyncUpFailure.
                if (!hasProcessedSupplementalData) {
                    if (!processSupplementalData(jobcodeResultData)) {
                        return false;
                    }
                    hasProcessedSupplementalData = true;
                }


            } else if (statusCode == 202) {
                TLog.info(LOG_TAG, "Jobcode id: " + currentJobcodeLocalId + " was accepted for processing. Merging with local copy");
                BrivaDorJobcode brivaDorJobcode = (new BrivaDorJobcode(context, currentJobcodeApiJSON.toString(), true));
                if (brivaDorJobcode.upsert(true, true) == -1) {
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local jobcode id: " + currentJobcodeLocalId + " while processing sync up results", statusCode, jobcodeResults, "up", "jobcodes");
                    this.reportSyncUpFailure = true;
                    return false;
                }

                if (!BrivaDorJobcode.remapParentIdOfChildrenJobcode(Integer.valueOf(currentJobcodeLocalId))) {
                    TLog.logSyncError(context, LOG_TAG, "Problem remapping parent id of children jobcode for local jobcode id: " + currentJobcodeLocalId, statusCode, jobcodeResults, "up", "jobcodes");
                    this.reportSyncUpFailure = true;
                    return false;
                }
            } else if (statusCode == 403) {
                TLog.info(LOG_TAG, "Jobcode id: " + currentJobcodeLocalId + " was not accepted due to invalid permissions. Deleting local copy.");
                BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(context, Integer.valueOf(currentJobcodeLocalId));
                brivaDorJobcode.delete();
                cleanUnsyncronizedDeletedJobcodeRows();

            } else if (statusCode == 417) {
                /*
                 * The object was not accepted, report the reason
                 */
                TLog.logSyncError(context, LOG_TAG, "Jobcode id: " + currentJobcodeLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, jobcodeResults, "up", "jobcodes");
                createFailureSyncAnalyticsEvent("JobcodeAdds", "POST", statusCode);
                allJobcodesSyncedSuccessfully = false;
            } else {
                /*
                 * Unrecognized status code, report it and treat the sync up as failed
                 */
                TLog.logSyncError(context, LOG_TAG, "Jobcode id: " + currentJobcodeLocalId + "returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, jobcodeResults, "up", "jobcodes");
                createFailureSyncAnalyticsEvent("JobcodeAdds", "POST", statusCode);
                allJobcodesSyncedSuccessfully = false;
                this.reportSyncUpFailure = true;
            }
            if (!allJobcodesSyncedSuccessfully) {
                break;
            }
        }
        return allJobcodesSyncedSuccessfully;
    }

    /**
     * Applies the per-item results of a geolocation add batch. Unlike the other result handlers,
     * this loop never breaks early. Every item is processed, and any failure only makes the final
     * result false. reportSyncUpFailure is never set here.
     */
    private Boolean processSyncUpGeolocationAdds(JSONObject locationResultData, HashMap<String, String> localLocationsIdHashMap) throws Exception {
        JSONObject geolocationResults = locationResultData.getJSONObject("results").getJSONObject("geolocations");
        Boolean allItemsSyncedSuccessfully = true;

        Iterator<String> syncedItemIds = geolocationResults.keys();
        BrivaDorGeolocation geolocation;

        while (syncedItemIds.hasNext()) {
            String itemId = syncedItemIds.next();
            JSONObject entry = (JSONObject) geolocationResults.get(itemId);
            // Same 1-based to 0-based index mapping as the jobcode handlers: result "1" looks up
            // local key "0".
            String localId = (localLocationsIdHashMap.get(String.valueOf(Integer.valueOf(itemId) - 1)));
            TLog.debug(LOG_TAG, "Processing local geolocation id " + localId);

            Integer statusCode = entry.getInt("_status_code");
            String statusMessage = entry.getString("_status_message");
            String statusExtra = "";
            if (entry.has("_status_extra")) {
                statusExtra = entry.getString("_status_extra");
            }

            String itemDisplayDetails = ""; //Used to give some more context to the message being written to the log
            if (entry.has("id")) {
                itemDisplayDetails = "id: " + entry.getString("id");
            }

            if (statusCode == 200) {
                TLog.info(LOG_TAG, "Geolocation " + itemDisplayDetails + " sync'd up successfully");
                db.updateBrivadorIdInMappingTable("geolocations", entry.getInt("id"), Integer.valueOf(localId));
                geolocation = new BrivaDorGeolocation(context, entry.toString(), true);
                // The upsert result is not checked on this path, so a failed local write still
                // counts as success.
                geolocation.upsert();
            } else if (statusCode == 202) {
                TLog.info(LOG_TAG, "Geolocation " + itemDisplayDetails + " was accepted for processing");
                ContentValues updateValues = new ContentValues();

                /*
                  * The server accepted the geolocation, so mark the local row as synchronized.
                  */

                updateValues.put("synchronized", 1);

                // Only the synchronized flag is set. No server id is recorded in the mapping table
                // for a 202.
                int rowsAffected = db.update("geolocations", updateValues, "_id = ?", new String[]{localId});
                if (rowsAffected > 0) {
                    TLog.debug5(LOG_TAG, "Marked geolocation " + localId + " as synchronized");
                }
            } else if (statusCode == 406) {
                /*
                 * Invalid data, delete the local copy
                 */
                TLog.info(LOG_TAG, "Geolocation with local id " + localId + " was not accepted. Reason: " + statusMessage + " / " + statusExtra + ". Deleting local copy");
                geolocation = new BrivaDorGeolocation(context, Integer.valueOf(localId));
                if (geolocation.delete() == null) {
                    //there was an error deleting the local copy of the geolocation, bomb
                    createFailureSyncAnalyticsEvent("GeolocationAdds", "POST", statusCode);
                    allItemsSyncedSuccessfully = false;
                }

            } else if (statusCode == 417) {
                TLog.info(LOG_TAG, "Geolocation with local id " + localId + " was not accepted. Reason: " + statusMessage + " / " + statusExtra);
                createFailureSyncAnalyticsEvent("GeolocationAdds", "POST", statusCode);
                allItemsSyncedSuccessfully = false;
            } else {
                TLog.info(LOG_TAG, "Geolocation number " + itemId + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " ( " + statusExtra + " )");
                createFailureSyncAnalyticsEvent("GeolocationAdds", "POST", statusCode);
                allItemsSyncedSuccessfully = false;
            }
        }
        return allItemsSyncedSuccessfully;
    }

    /**
     * Applies the per-item results of a user edit batch. It returns false at the first item that
     * is not accepted or cannot be stored, and true only if every item returned 200.
     */
    private Boolean processSyncUpUserEdits(JSONObject userResultData, HashMap<String, String> localUserIdHashMap) throws Exception {
        JSONObject userResults = userResultData.getJSONObject("results").getJSONObject("users");
        String currentUserLocalId;
        JSONObject currentUserJsonObject;
        Boolean allUsersSyncedSuccessfully = true;
        int statusCode;
        String statusMessage;
        String statusExtra;

        Iterator<String> syncedItemIds = userResults.keys();
        while (syncedItemIds.hasNext()) {
            String currentItemId = syncedItemIds.next();
            currentUserJsonObject = (JSONObject) userResults.get(currentItemId);

            /*
             * The results from BrivaDor are indexed, need to figure out which record they represent
             * BrivaDor indexes based on 1, so need to move back to 0 based
             * JSONObjects return Integer for some things, so need to convert this to string to process
             */
            currentUserLocalId = (localUserIdHashMap.get(String.valueOf((Integer.valueOf(currentItemId)) - 1)));
            TLog.debug(LOG_TAG, "Processing local user id " + currentUserLocalId);

            statusCode = currentUserJsonObject.getInt("_status_code");
            statusMessage = currentUserJsonObject.getString("_status_message");
            statusExtra = "";
            if (currentUserJsonObject.has("_status_extra")) {
                statusExtra = currentUserJsonObject.getString("_status_extra");
                currentUserJsonObject.remove("_status_extra");
            }

            currentUserJsonObject.remove("_status_code");
            currentUserJsonObject.remove("_status_message");

            if (statusCode == 200) {
                // The user edit was made successfully
                TLog.info(LOG_TAG, "User id: " + currentUserLocalId + " sync'd up successfully.");

                BrivaDorUser currentUser = new BrivaDorUser(context, currentUserJsonObject.toString(), true);

                // If there was a problem updating the local user, report the error
                if (currentUser.upsert() == -1) {
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local user id: " + currentUserLocalId + " while processing sync up results", statusCode, userResults, "up", "users");
                    this.reportSyncUpFailure = true;
                    return false;
                }

            } else if (statusCode == 417) {
				/*
				 * The object was not accepted, report the reason
				 */
                TLog.logSyncError(context, LOG_TAG, "User id: " + currentUserLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, userResults, "up", "users");
                createFailureSyncAnalyticsEvent("UserEdits", "PUT", statusCode);
                allUsersSyncedSuccessfully = false;
            } else {
				/*
				 * Unrecognized status code, report it and treat the sync up as failed
				 */
                TLog.logSyncError(context, LOG_TAG, "User id: " + currentUserLocalId + "returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, userResults, "up", "users");
                createFailureSyncAnalyticsEvent("UserEdits", "PUT", statusCode);
                allUsersSyncedSuccessfully = false;
                this.reportSyncUpFailure = true;
            }

            // Returning here ends processing the same way the break does in the other handlers.
            // Remaining users in the batch are left unprocessed.
            if (!allUsersSyncedSuccessfully) {
                // We hit a problem updating users, return failed
                return false;
            }
        }
        // Updating users successful
        return true;
    }

}
