/*
 * Runs a blocking down-sync on an AsyncTask background thread and reports the result to a listener
 * on the main thread. doInBackground picks the first-sync or re-login path from SyncCoordinator's
 * flag, and both paths call SyncOperations.syncDownFirstSyncBlocking and return an empty
 * JSONObject. An exception from the sync is stored in error, and onPostExecute then reports a
 * failure instead of a success.
 */
package com.brivador.android.modules.network;

import android.content.Context;
import android.os.AsyncTask;

import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncOperations;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class SyncToDeviceRequest extends AsyncTask<Void, Void, JSONObject> {
    /**
     * A weak reference, so a pending task does not keep the context from being garbage-collected.
     */
    private WeakReference<Context> context;
    private SyncToDeviceRequestListener callback;
    private HashMap<String, String> params;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask makes background writes
     * visible to onPostExecute.
     */
    private Exception error;

    private BrivaDorDataHelper dataHelper;

    public interface SyncToDeviceRequestListener {
        void onRequestSuccess(JSONObject result);
        void onRequestFailure(Exception error);
    }

    public SyncToDeviceRequest(Context context, HashMap<String, String> params, SyncToDeviceRequestListener callback) {
        this.context = new WeakReference<Context>(context);
        this.callback = callback;
        // Built while the caller still holds the context strongly, so get() returns the object
        // just passed in.
        dataHelper = new BrivaDorDataHelper(this.context.get());

        // The defaults are page 1 and per_page 100. The caller's entries are added after them, so
        // they win on duplicate keys. params must not be null, because size() is called on it.
        this.params = new HashMap<>();
        this.params.put("page","1");
        this.params.put("per_page","100");
        if (params.size() > 0) {
            this.params.putAll(params);
        }
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        TLog.debug("BEGIN: loadDataFromNetwork");

        boolean first_sync = SyncCoordinator.INSTANCE.isFirstSync();
        if (first_sync) {
            return performFirstSync();
        } else {
            return performReLoginSync();
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // With no listener, the outcome is dropped.
        if (callback == null) {
            return;
        }

        if (error != null) {
            callback.onRequestFailure(error);
            return;
        }

        // Both sync paths return a new JSONObject, so the success callback fires whenever no error
        // was stored.
        if (result != null) {
            callback.onRequestSuccess(result);
        }
    }

    private JSONObject performFirstSync() {

        try {
            SyncOperations.syncDownFirstSyncBlocking();
        } catch (Exception e) {
            error = e;
        }

        return new JSONObject();
    }

    private JSONObject performReLoginSync() {

        try {
            SyncOperations.syncDownFirstSyncBlocking();
        } catch (Exception e) {
            error = e;
        }


        return new JSONObject();
    }
}
