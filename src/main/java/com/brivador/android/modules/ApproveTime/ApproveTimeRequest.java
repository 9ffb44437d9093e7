/*
 * Runs in the background to force a full sync with the server and then fetch a payroll report for
 * a date range. It turns that report into one map of strings per user for the approve-time
 * screens. doInBackground calls performFullSync first, and only if that succeeds does it choose
 * the user ids, post them in blocks and collect the parsed rows into one list. The value it
 * returns decides the callback in onPostExecute: a list goes to onRequestSuccess, an exception to
 * onRequestFailure, and null to onSyncFailed. Either constructor sets the date range, and the one
 * taking a user id also fixes the users up front.
 */
package com.brivador.android.modules.ApproveTime;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.brivador.android.api.BrivaDorAPI;
import com.brivador.android.api.BrivaDorAPISyncEngine;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorSyncEngineException;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ApproveTimeRequest extends AsyncTask<Void, Void, Object> {

    public final String LOG_TAG = this.getClass().getName();
    private Context context;
    private final ApproveTimeRequestListener callback;
    /**
     * BrivaDor user ids to report on. It stays empty with the date-only constructor until
     * doInBackground fills it from the logged-in user's role.
     */
    private ArrayList<Integer> brivadorUserIds = new ArrayList<Integer>();
    /**
     * Both dates are passed to the report unchanged as start_date and end_date, and no format is
     * checked here.
     */
    private String startDate, endDate;
    private BrivaDorDbHandler db = null;

    // Construct request given a range of dates
    public ApproveTimeRequest(final Context inputContext, final String startDate, final String endDate,
                              final ApproveTimeRequestListener callback) {
        this.context = inputContext;
        this.callback = callback;
        this.startDate = startDate;
        this.endDate = endDate;
        this.db = BrivaDorDbHandler.getInstance(this.context);
    }

    /**
     * Converts the local user id to its BrivaDor id here, so the list is non-empty and the
     * role-based user selection in doInBackground is skipped.
     */
    public ApproveTimeRequest(final Context inputContext, final Integer userId, final String startDate,
                              final String endDate, final ApproveTimeRequestListener callback) {
        this.context = inputContext;
        this.callback = callback;
        this.startDate = startDate;
        this.endDate = endDate;
        this.db = BrivaDorDbHandler.getInstance(this.context);

        // Whatever the lookup returns, null included, is stored as the only entry, so no
        // role-based selection happens later.
        Integer brivadorId = this.db.getTsIdFromLocalId("users", userId);
        this.brivadorUserIds.add(brivadorId);
    }

    @Override
    protected Object doInBackground(Void... voids) {
        final Object result;

        // The sync runs before any report request. When it fails, no report is requested and null
        // reaches onPostExecute.
        Boolean synced = this.performFullSync();

        try {
            if (!synced) {
                // Failed to do a full sync, return null and let the calling method handle this
                result = null;
            } else {
                ArrayList<HashMap<String, String>> payrollResponses = new ArrayList<HashMap<String, String>>();
                // The list becomes the result at once and is filled in place, so an empty list
                // still counts as success when no ids were chosen or no rows came back.
                result = payrollResponses;

                BrivaDorAPI tsAPI = new BrivaDorAPI(context);
                JSONObject requestParams = new JSONObject();
                requestParams.put("start_date", this.startDate);
                requestParams.put("end_date", this.endDate);
                requestParams.put("include_zero_time", "yes");

                // Admins get every user when showing the admin crew, and otherwise only the users
                // of groups they manage. Non-admins with the approve_timesheets permission get
                // every user, and anyone else gets the users of groups they manage.
                if (this.brivadorUserIds.isEmpty()) {
                    int loggedInUserId = BrivaDorUser.getLoggedInUserId();
                    if (BrivaDorUser.isAdmin(loggedInUserId)) {
                        if (BrivaDorPreference.isShowingAdminCrew(loggedInUserId)) {
                            this.brivadorUserIds = BrivaDorUser.getAllBrivaDorUserIds(true);
                        } else {
                            this.brivadorUserIds = BrivaDorUser.getAllBrivaDorUserIdsOfGroupsManagedWithLocalManagerId(
                                    BrivaDorUser.getLoggedInUserId(), true);
                        }
                    } else if (BrivaDorUser.checkUserPermission(loggedInUserId, "approve_timesheets")) {
                        this.brivadorUserIds = BrivaDorUser.getAllBrivaDorUserIds(true);
                    } else {
                        this.brivadorUserIds = BrivaDorUser.getAllBrivaDorUserIdsOfGroupsManagedWithLocalManagerId(
                                BrivaDorUser.getLoggedInUserId(), true);
                    }
                }

                // Cancellation is checked once, before the first block, so a cancel during the
                // loop does not stop later posts.
                if (!this.isCancelled()) {
                    // Request the user ids in blocks of at most 500
                    int intProgress = 0;
                    while (intProgress < this.brivadorUserIds.size()) {

                        // With 1200 ids the blocks cover indexes 0-499 and then 500-999. After
                        // that amountLeft is 200, so the last block covers 1000-1199, intProgress
                        // reaches 1200 and the loop ends.
                        int amountLeft = this.brivadorUserIds.size() - intProgress;
                        final ArrayList<Integer> tempSet = new ArrayList<Integer>(this.brivadorUserIds.subList(intProgress,
                                intProgress + (amountLeft < 500 ? amountLeft : 500)));

                        if (amountLeft < 500) {
                            intProgress = intProgress + amountLeft;
                        } else {
                            intProgress = intProgress + 500;
                        }
                        // requestParams is shared by all blocks, and only user_ids changes, each
                        // post replacing the previous list.
                        requestParams.put("user_ids", TextUtils.join(",", tempSet));

                        JSONObject payrollReport = tsAPI.apiPost("reports/payroll", requestParams);

                        // A response missing results, supplemental_data or payroll_report throws
                        // JSONException. The catch turns that into a failure of the whole request,
                        // and rows from earlier blocks are discarded.
                        JSONObject payrollResults = payrollReport.getJSONObject("results");
                        JSONObject supplementalData = payrollReport.getJSONObject("supplemental_data");

                        JSONObject payrollData = payrollResults.getJSONObject("payroll_report");

                        // The keys of payrollData are the BrivaDor user ids, so iterate over them
                        Iterator payrollCollection = payrollData.keys();

                        while (payrollCollection.hasNext()) {
                            HashMap<String, String> payrollResponse = new HashMap<String, String>();
                            // Report keys are BrivaDor ids as strings; a non-numeric key throws
                            // NumberFormatException and fails the whole request.
                            String userBrivaDorId = (String) payrollCollection.next();
                            // Users with no local record are skipped below instead of failing the
                            // request.
                            Integer localUserId = this.db.getLocalIdFromTsId("users", Integer.valueOf(userBrivaDorId));

                            // If for some reason we can't find a local record for this user, let's not add them to the approve time response
                            if (localUserId == null) {
                                TLog.error(LOG_TAG, "Unable to find a local record for BrivaDor user id: " + userBrivaDorId +
                                        ". Not adding user to our approve time response");
                                continue;
                            }

                            // Create the record object
                            JSONObject payrollRecord = payrollData.getJSONObject(userBrivaDorId);

                            payrollResponse.put("local_user_id", String.valueOf(localUserId));
                            payrollResponse.put("brivador_user_id", userBrivaDorId);
                            // Name and email come from supplemental_data.users under the same id,
                            // and a user missing there throws and fails the request.
                            payrollResponse.put("first_name", supplementalData.getJSONObject("users").getJSONObject(userBrivaDorId)
                                    .getString("first_name"));
                            payrollResponse.put("last_name", supplementalData.getJSONObject("users").getJSONObject(userBrivaDorId)
                                    .getString("last_name"));
                            payrollResponse.put("email", supplementalData.getJSONObject("users").getJSONObject(userBrivaDorId)
                                    .getString("email"));
                            // The totals are copied as strings and stay in seconds.
                            // timesheet_count is optional and becomes "0" when absent.
                            payrollResponse.put("total_work_seconds", payrollRecord.getString("total_work_seconds"));
                            payrollResponse.put("total_re_seconds", payrollRecord.getString("total_re_seconds"));
                            payrollResponse.put("total_ot_seconds", payrollRecord.getString("total_ot_seconds"));
                            payrollResponse.put("total_dt_seconds", payrollRecord.getString("total_dt_seconds"));
                            payrollResponse.put("total_pto_seconds", payrollRecord.getString("total_pto_seconds"));
                            payrollResponse.put("total_timesheets", payrollRecord.optString("timesheet_count", "0"));

                            payrollResponses.add(payrollResponse);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            TLog.error(LOG_TAG, "Exception encountered attempting to get payroll report! Stack Trace - " + ex.getMessage());
            // The exception is returned rather than thrown, so onPostExecute can pass it to
            // onRequestFailure on the UI thread.
            return ex;
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Delegate a pre-execute callback
        this.callback.onPreExecute();
    }

    @Override
    protected void onPostExecute(final Object result) {
        super.onPostExecute(result);

        if (this.callback != null) {
            // The list check comes first, so an empty list is reported as success. doInBackground
            // returns null only when the sync failed, which keeps that case distinct from a
            // request exception.
            if (result instanceof ArrayList) {
                // Send back payroll responses to the callback on success
                this.callback.onRequestSuccess((ArrayList<HashMap<String, String>>) result);
            } else if (result instanceof Exception) {
                // Send the exception back to the calling method to handle it
                this.callback.onRequestFailure((Exception) result);
            } else if (result == null) {
                // If the result is null, it means sync failed
                this.callback.onSyncFailed();
            }
        }
    }

    /**
     * Reports every sync failure as false instead of throwing, so doInBackground only has to test
     * the result.
     */
    private Boolean performFullSync() {

        Boolean success;
        // This is cleared only when the engine reports SyncAlreadyInProgress. In that case this
        // task skips finished() for a sync it did not start.
        boolean finishSync = true;

        try {

            // Attempt to force a sync (BrivaDor records) with the server
            BrivaDorAPISyncEngine tsAPISyncEngine = new BrivaDorAPISyncEngine(this.context, new HashMap<String, String>());
            success = tsAPISyncEngine.performFullSync();

        } catch (BrivaDorSyncEngineException ex) {

            success = false;
            TLog.error(LOG_TAG, "Problem with sync: " + ex.getMessage());
            if (ex.getReasonLabel().equals("SyncAlreadyInProgress")) {
                finishSync = false;
            }

        } catch (Exception ex) {

            // Something unexpected happened. This will likely need attention.
            success = false;
            TLog.debug(LOG_TAG,"Problem with sync: " + ex.getMessage());
            TLog.error(LOG_TAG, "BrivaDorSyncService - runnableTask - stackTrace: " + "\n" +
                    Log.getStackTraceString(ex));

        } finally {
            if (finishSync) {
                BrivaDorAPISyncEngine.finished();
            }
        }

        return success;
    }

    /**
     * The methods run on the UI thread: onPreExecute before the background work, then one of the
     * other three for each completed run.
     */
    public interface ApproveTimeRequestListener {
        public void onPreExecute();
        public void onRequestSuccess(final ArrayList<HashMap<String, String>> payrollData);

        // Problems during request
        public void onRequestFailure(final Exception ex);

        // Problems during sync
        public void onSyncFailed();
    }
}
