/*
 * Runs one background request for the timesheets of given users within a date range through
 * BrivaDorAPISyncEngine, and reports back through TimesheetRequestListener. The constructor maps
 * user ids on the calling thread. onPreExecute notifies the listener, doInBackground calls the
 * sync engine and releases it in finally, and onPostExecute passes the result on.
 */
package com.brivador.android.modules.TimesheetList;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brivador.android.api.BrivaDorAPISyncEngine;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorSyncEngineException;

import java.util.ArrayList;
import java.util.HashMap;

public class TimesheetRequest extends AsyncTask<Void, Void, Boolean>{
    private Context context;
    private ArrayList<Integer> brivadorUserIds = new ArrayList<>();
    private String startDate;
    private String endDate;
    private TimesheetRequestListener callback;
    private String LOG_TAG = getClass().getName();

    /**
     * AsyncTask calls onPreExecute and onPostExecute on the main thread, so these callbacks run
     * there.
     */
    public interface TimesheetRequestListener {
        void onPreExecute();
        void onRequestSuccess(Boolean success);
        void onRequestFailure();
    }

    public TimesheetRequest(Context context, ArrayList<Integer> userIds, String startDate, String endDate, TimesheetRequestListener callback) {
        super();
        this.context = context;
        this.startDate = startDate;
        this.endDate = endDate;
        this.callback = callback;

        // Local user ids are turned into BrivaDor ids. Users with no mapping are dropped, and if
        // none remain, user_ids is an empty string.
        for (Integer localUserId: userIds) {
            Integer brivadorUserId = BrivaDorDbHandler.getInstance(context).getTsIdFromLocalId("users", localUserId);

            if (brivadorUserId != null) {
                this.brivadorUserIds.add(brivadorUserId);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // callback is called here without a null check, so it must be non-null.
        this.callback.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Controls whether finally releases the engine; it is cleared only when another sync
        // already owns it.
        Boolean isCompleted = true;
        Boolean success = false;

        try {
            HashMap<String, String> getParams = new HashMap<String, String>();
            getParams.put("start_date", startDate);
            getParams.put("end_date", endDate);
            // Mapped ids are joined with commas, e.g. [12, 7] becomes "12,7".
            getParams.put("user_ids", TextUtils.join(",", this.brivadorUserIds));
            // Asks the server for page 1 with up to 50 timesheets per page.
            getParams.put("per_page", "50");
            getParams.put("page", "1");

            BrivaDorAPISyncEngine syncEngine = new BrivaDorAPISyncEngine(this.context);
            success = syncEngine.syncDownEndPoint("timesheets", getParams, 0, 1);
        } catch (BrivaDorSyncEngineException e) {
            TLog.error(LOG_TAG, "Problem with sync: "+e.getMessage());

            // another sync owns the engine, so it must not be released here
            if (e.getReasonLabel().equals("SyncAlreadyInProgress")) {
                isCompleted = false;
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception encountered attempting to get timesheets! Stack Trace - " + e.getMessage());
            success = false;
        } finally {
            if (isCompleted) {
                BrivaDorAPISyncEngine.finished();
            }
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        // Any non-null result, false included, goes to onRequestSuccess, so the listener must
        // check the value it receives.
        if (aBoolean != null && this.callback != null) {
            this.callback.onRequestSuccess(aBoolean);
        } else {
            this.callback.onRequestFailure();
        }
    }

}
