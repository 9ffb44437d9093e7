/*
 * Runs a two-way data sync off the main thread and reports the outcome through a listener. The
 * constructor merges caller parameters over paging defaults; doInBackground syncs down with
 * BrivaDorAPISyncEngine and syncs up only when sync down returned status 200 and a last_sync_up
 * preference exists. Failures go to the error field, and onPostExecute hands that error or the
 * sync-down JSON to the listener.
 */
package com.brivador.android.network;

import android.content.Context;
import android.os.AsyncTask;

import com.brivador.android.api.BrivaDorAPISyncEngine;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorSyncEngineException;

import java.util.HashMap;

import org.json.JSONObject;

public class SyncToDeviceRequest extends AsyncTask <Void, Void, JSONObject> {
	private String LOG_TAG  = this.getClass().getName();
	// Context variable
	private Context context;
	// Data Helpers
	private BrivaDorDataHelper dataHelper;
	// callback variable
    private SyncToDeviceRequestListener callback;
	/**
	 * Request parameters for the engine; page 1 and 100 per page unless the caller's map overrides
	 * them.
	 */
	private HashMap<String, String> params;
    private Exception error;

    public SyncToDeviceRequest(Context context, HashMap<String, String> params, SyncToDeviceRequestListener callback){
		this.context = context;
        this.callback = callback;
		
		this.dataHelper = new BrivaDorDataHelper(this.context);
		this.params = new HashMap<String, String>();
		this.params.put("page", "1");
		this.params.put("per_page", "100");
		// putAll replaces defaults with equal keys, e.g. {page=3} gives page=3, per_page=100; a
		// null map throws at size().
		if(params.size() > 0)
			this.params.putAll(params);
	}


    @Override
	protected JSONObject doInBackground(Void... unused) {
		TLog.debug(LOG_TAG, "BEGIN: loadDataFromNetwork");
		// Read before syncing; when the preference is absent only sync down runs.
		String lastSyncUp = this.dataHelper.getPreference("last_sync_up");
		JSONObject jsonResults = null;

        // BrivaDorAPISyncEngine.finished() is skipped only when the engine reports
        // SyncAlreadyInProgress. It runs in every other case, including errors, so this task
        // leaves an already running sync alone.
        Boolean finishSync = true;
        try {
            BrivaDorAPISyncEngine engine = new BrivaDorAPISyncEngine(this.context, this.params);
            jsonResults = engine.syncDown();

            // status_code is compared as the string "200"; a missing key or any other value goes
            // to the else branch and fails the task.
            if(jsonResults.has("status_code") && jsonResults.getString("status_code").equals("200")) {

                TLog.debug(LOG_TAG, "----------------  syncDown results: " + jsonResults.toString());

                if(lastSyncUp != null){
                    JSONObject results = engine.syncUp();

                    // A failed sync up is only logged: the task still succeeds with the sync-down
                    // results.
                    if(!results.has("status_code") || !results.getString("status_code").equals("200")) {
                        // status_code was not 200
                        String status_code = "unknown status-code";
                        String description = "unknown description";

                        if(results.has("status_code"))
                            status_code   = results.getString("status_code");
                        if(results.has("description"))
                            description = results.getString("description");

                        TLog.error(LOG_TAG, "Sync up request failed. " + status_code + ", message: " + description );
                    }

                    TLog.debug(LOG_TAG, "----------------  syncUp results: " + results.toString());
                }
            } else {

                // status_code was not 200
                String status_code = "unknown status-code";
                String description = "unknown description";

                if(jsonResults.has("status_code"))
                    status_code   = jsonResults.getString("status_code");
                if(jsonResults.has("description"))
                    description = jsonResults.getString("description");

                TLog.error(LOG_TAG, "Sync down request failed. status_code: " + status_code + ", message: " + description);

                // Caught by the generic handler below, so this message becomes the task's error.
                throw new Exception("Problem syncing down your data, contact support for assistance");
            }
        } catch (BrivaDorSyncEngineException e) {
            TLog.error(LOG_TAG, "Problem with sync: " + e.getMessage());
            error = e;
            if(e.getReasonLabel().equals("SyncAlreadyInProgress"))
                finishSync = false;
        }catch (Exception e) {
            // Anything else, such as a JSONException or a null result from syncDown, is stored
            // without being logged.
            error = e;
        }finally {
            if(finishSync)
                BrivaDorAPISyncEngine.finished();
        }

        // Returned even when error is set; onPostExecute gives the error priority.
        return jsonResults;
	}

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        // A set error wins over any result; with no error and a null result neither callback runs.
        if(this.callback != null) {
            if (this.error != null) {
                this.callback.onRequestFailure(error);
            } else  if (result != null) {
                this.callback.onRequestSuccess(result);
            }
        }
    }

    /**
     * Both methods are called from onPostExecute, so they run on the main thread.
     */
    public interface SyncToDeviceRequestListener {
        public void onRequestFailure(Exception e);

        public void onRequestSuccess(JSONObject response);
    }
}
