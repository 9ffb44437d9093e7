/*
 * Runs a full sync, then fetches a payroll report for a set of users from the reports/payroll
 * endpoint and turns it into one string map per user. The ids start as the single user from the
 * first constructor, or empty with the second, and setDbUserIds then fills or replaces them based
 * on the logged-in user's permissions. doInBackground returns a list, an Exception or null, and
 * onPostExecute turns those into the success, failure and sync-failed callbacks.
 */
package com.brivador.android.rtb.modules.approveTime;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brivador.android.modules.network.BrivaDorAPI;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncOperations;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.TLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ApproveTimeRequest extends AsyncTask<Void, Void, Object> {

    /**
     * API ids of the users to request; setDbUserIds may swap this list for a new one.
     */
    protected List<Long> brivadorUserIds = new ArrayList<>();

    /**
     * Held weakly so the running task does not keep the Context alive; doInBackground returns null
     * if it has been collected.
     */
    private WeakReference<Context> context;
    private String startDate;
    private String endDate;
    private boolean canApproveTime;
    private BrivaDorDbHandler db;

    private final ApproveTimeRequestListener callback;

    /**
     * Resolves the local user id to its API id, so a user with no API id is requested as id 0.
     */
    ApproveTimeRequest(Context context, Integer localUserId, String startDate, String endDate, boolean canApproveTime, ApproveTimeRequestListener listener) {
        this.context = new WeakReference<>(context);
        this.callback = listener;
        this.startDate = startDate;
        this.endDate = endDate;
        this.canApproveTime = canApproveTime;
        db = BrivaDorDbHandler.getInstance(this.context.get());

        Long brivadorId = TimeDatabase.Companion.getUserDao().getApiIdForLocalId(localUserId);
        //fall back to 0 if there is no api id
        if (brivadorId == null) {
            brivadorId = 0L;
        }
        brivadorUserIds.add(brivadorId);
    }

    //gets time by both the logged in user and by all logged in users managed user ids
    ApproveTimeRequest(Context context, String startDate, String endDate, boolean canApproveTime, ApproveTimeRequestListener listener) {
        this.context = new WeakReference<>(context);
        this.callback = listener;
        this.startDate = startDate;
        this.endDate = endDate;
        this.canApproveTime = canApproveTime;
        db = BrivaDorDbHandler.getInstance(this.context.get());

    }

    @Override
    protected Object doInBackground(Void... voids) {
        Context context = this.context.get();
        if (context == null) {
            return null;
        }

        TLog.info("Starting sync from approve time");
        // The report is only requested after the full sync succeeds; a failed sync falls through
        // to null, which onPostExecute reports as onSyncFailed.
        if (SyncOperations.legacyFullSync(true, SyncSource.OTHER)) {
            try {
                ArrayList<HashMap<String, String>> userTimeWorked = new ArrayList<>();
                BrivaDorAPI apiHandler = new BrivaDorAPI(context);
                JSONObject params = new JSONObject();
                params.put("start_date", startDate);
                params.put("end_date", endDate);
                params.put("include_zero_time", "yes");
                params.put("advanced_overtime", "yes");

                // The ids must be settled before batching, because this call may replace the list
                // the loop below reads.
                setDbUserIds();

                // prevent API call if cancelled
                if (isCancelled()) {
                    return userTimeWorked;
                }

                // request the user ids in blocks of at most 250
                for (int i = 0; i < brivadorUserIds.size(); ) {
                    //add new block of user ids
                    int remainingIds = brivadorUserIds.size() - i;
                    // Blocks hold at most 250 ids: 600 ids give blocks of 250, 250 and 100, with i
                    // moving to 250, 500 and 600. Copying the subList into a new ArrayList
                    // detaches the block from the backing list.
                    ArrayList<Long> idsToAdd =
                            new ArrayList<>(brivadorUserIds.subList(i, i + (remainingIds < 250 ? remainingIds : 250)));
                    i += (remainingIds < 250 ? remainingIds : 250);

                    //build api url and call
                    params.put("user_ids", TextUtils.join(",", idsToAdd));
                    // The same params object serves every block, with only user_ids overwritten. A
                    // missing results, supplemental_data or payroll_report object makes
                    // getJSONObject throw, which ends the whole request as a failure.
                    JSONObject result = apiHandler.apiPost("reports/payroll", params);
                    JSONObject resultsObject = result.getJSONObject("results");
                    JSONObject supplementalDataJsonObject = result.getJSONObject("supplemental_data");
                    JSONObject payrollReportJsonObject = resultsObject.getJSONObject("payroll_report");

                    // Each key of payroll_report is an API user id as a string, and rows from all
                    // blocks collect in one list.
                    Iterator<String> payrollUserIdIterator = payrollReportJsonObject.keys();
                    while (payrollUserIdIterator.hasNext()) {
                        HashMap<String, String> userTimeWorkedHash = new HashMap<>();
                        String brivadorUserIdString = payrollUserIdIterator.next();

                        //get the local user id to pass around the app instead of the brivador user id
                        Integer userId = TimeDatabase.Companion.getUserDao().getLocalIdForApiId(Long.parseLong(brivadorUserIdString));
                        // Users with no local record are logged and left out rather than failing
                        // the request.
                        if (userId == null) {
                            TLog.error("Unable to find a local record for BrivaDor user id: " + brivadorUserIdString +
                                    ". Not adding user to our approve time response");
                        } else {
                            JSONObject payrollUserJsonObject = payrollReportJsonObject.getJSONObject(brivadorUserIdString);

                            userTimeWorkedHash.put("local_user_id", String.valueOf(userId));
                            userTimeWorkedHash.put("brivador_user_id", brivadorUserIdString);
                            // Names and email come from supplemental_data.users under the same id;
                            // a missing first_name, last_name or email throws, while display_name
                            // defaults to an empty string.
                            userTimeWorkedHash.put("first_name", supplementalDataJsonObject.getJSONObject("users").getJSONObject(brivadorUserIdString).getString("first_name"));
                            userTimeWorkedHash.put("last_name", supplementalDataJsonObject.getJSONObject("users").getJSONObject(brivadorUserIdString).getString("last_name"));
                            userTimeWorkedHash.put("display_name", supplementalDataJsonObject.getJSONObject("users").getJSONObject(brivadorUserIdString).optString("display_name", ""));
                            userTimeWorkedHash.put("email", supplementalDataJsonObject.getJSONObject("users").getJSONObject(brivadorUserIdString).getString("email"));
                            // Second counts are stored as strings; fixed_rate_seconds defaults to
                            // empty, and timesheet_count, stored as total_timesheets, defaults to
                            // "0".
                            userTimeWorkedHash.put("total_work_seconds", payrollUserJsonObject.getString("total_work_seconds"));
                            userTimeWorkedHash.put("total_re_seconds", payrollUserJsonObject.getString("total_re_seconds"));
                            userTimeWorkedHash.put("overtime_seconds", payrollUserJsonObject.getString("overtime_seconds"));
                            userTimeWorkedHash.put("fixed_rate_seconds", payrollUserJsonObject.optString("fixed_rate_seconds", ""));
                            userTimeWorkedHash.put("total_pto_seconds", payrollUserJsonObject.getString("total_pto_seconds"));
                            userTimeWorkedHash.put("total_timesheets", payrollUserJsonObject.optString("timesheet_count", "0"));
                            userTimeWorkedHash.put("start_date", startDate);
                            userTimeWorkedHash.put("end_date", endDate);
                            // full_name is built from the three name fields already put in this
                            // map.
                            userTimeWorkedHash.put("full_name", UserService.INSTANCE.generateName(
                                    userTimeWorkedHash.get("first_name"),
                                    userTimeWorkedHash.get("last_name"),
                                    userTimeWorkedHash.get("display_name")));
                            userTimeWorked.add(userTimeWorkedHash);
                        }
                    }
                }

                return userTimeWorked;
            } catch (Exception e) {
                TLog.error("Exception encountered attempting to get payroll report! Stack Trace - " + e.getMessage());
                return e;
            }

        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (callback != null) {
            // The unchecked cast holds because the only lists doInBackground returns are lists of
            // string maps.
            if (result instanceof ArrayList<?>) {
                callback.onRequestSuccess((ArrayList<HashMap<String, String>>) result);
            } else if (result instanceof Exception) {
                callback.onRequestFailure(((Exception) result));
            } else if (result == null) {
                callback.onSyncFailed();
            }
        }
    }

    /**
     * With approval rights and no preset id, an admin gets every user when showing the admin crew
     * and otherwise only the users they manage; a non-admin with approve_timesheets gets every
     * user; anyone else gets managed users. Without approval rights the list is always replaced
     * with every user, including an id set by the first constructor.
     */
    private void setDbUserIds() {
        // load user ids to fetch based on canApproveTime
        if (this.canApproveTime) {
            if (brivadorUserIds.isEmpty()) {
                if (PermissionService.INSTANCE.isAdmin(UserService.getLoggedInUserId())) {
                    if (PreferenceService.INSTANCE.isShowingAdminCrew(UserService.getLoggedInUserId())) {
                        brivadorUserIds = UserService.INSTANCE.getAllApiUserIds(true);
                    } else {
                        brivadorUserIds = UserService.INSTANCE.getUserApiIdsManagedByUser(UserService.getLoggedInUserId(), true);
                    }
                } else if (PermissionService.INSTANCE.checkUserPermission(UserService.getLoggedInUserId(), "approve_timesheets")) {
                    brivadorUserIds = UserService.INSTANCE.getAllApiUserIds(true);
                } else {
                    brivadorUserIds = UserService.INSTANCE.getUserApiIdsManagedByUser(UserService.getLoggedInUserId(), true);
                }
            }
        } else {
            this.brivadorUserIds = UserService.INSTANCE.getAllApiUserIds(true);
        }
    }

    /**
     * Callbacks run on the main thread: onPreExecute before the work, then one of the other three
     * chosen by the result type.
     */
    public interface ApproveTimeRequestListener {
        void onPreExecute();

        void onRequestSuccess(ArrayList<HashMap<String, String>> userTimeWorked);

        void onRequestFailure(Exception e);

        void onSyncFailed();
    }
}
