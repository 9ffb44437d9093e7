/*
 * Logs a user in on a background thread. doInBackground posts the supplied params to the grant
 * endpoint, and when a response comes back, processSuccessfulLoginRequest parses the token fields,
 * switches the current user and database handler, and saves the user's preferences and auth row.
 * After a post that succeeds, it also pulls the vital endpoints on the first sync and releases the
 * sync engine when this task started it. Errors are kept in the error field rather than thrown,
 * and onPostExecute reports either that error or the grant JSON to the listener on the main
 * thread.
 */
package com.brivador.android.network;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brivador.android.api.BrivaDorAPI;
import com.brivador.android.api.BrivaDorAPISyncEngine;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorSyncEngineException;
import com.brivador.android.utils.DateTimeHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

// Async task that posts login credentials to the grant endpoint and stores the returned auth data
public class LoginRequest extends AsyncTask<Void, Void, JSONObject> {

    public interface LoginRequestListener {
        void onRequestFailure(Exception error);

        void onRequestSuccess(JSONObject results);
    }
    private String LOG_TAG = getClass().getName();
    private LoginRequestListener callback;
    private Context context;
    private BrivaDorAPI api;
    private String endPoint;
    private HashMap<String, String> params;
    /**
     * Read from the API right after the post and later used to seed last_sync_down, so that first
     * value follows the server's clock rather than the device's.
     */
    private Date lastServerDateTime;
    private Exception error;
    private BrivaDorDbHandler db;
    private DateTimeHelper dateTimeHelper;
    private BrivaDorDataHelper dataHelper;

    public LoginRequest(Context context, HashMap<String, String> params, LoginRequestListener callback) {
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.api = new BrivaDorAPI(this.context, false);
        this.endPoint = "grant";
        this.dataHelper = new BrivaDorDataHelper(this.context);
        this.db = BrivaDorDbHandler.getInstance(this.context);
        this.dateTimeHelper = DateTimeHelper.getInstance();
    }

    protected JSONObject doInBackground(Void... noParams) {
        TLog.info(LOG_TAG, "BEGIN: loadDataFromNetwork");

        JSONObject postResults;
        boolean finishSync = false;
        try {
            postResults = api.apiPost(endPoint, params);
            lastServerDateTime = api.getLastServerDateTime();
            // A null response skips processing while the sync step still runs; the task then
            // returns null with no error, so onPostExecute calls neither listener method.
            if (postResults != null) {
                processSuccessfulLoginRequest(postResults);
                // processSuccessfulLoginRequest reports a missing grant field through error
                // instead of throwing, so it is checked here to return before the sync.
                if (error != null) {
                    return null;
                }
            }
        } catch (Exception exception) {
            TLog.error(LOG_TAG, "API request failed: " + exception.getMessage());
            error = exception;

            String exceptionMesage = exception.getMessage();
            String responseCode = "";
            // The exception message is parsed for the HTTP response code; when no code is found,
            // responseCode stays the empty string.
            HashMap<String, String> apiResponse = BrivaDorAPI.parseApiResponse(exceptionMesage);
            if (!apiResponse.get("responseCode").isEmpty()) {
                responseCode = apiResponse.get("responseCode");
            }
            // Codes 418, 402 and 400 skip the host lookup. Any other failure, including one with
            // no code, forces getApiServerHost(true), and a failure there is dropped so the
            // login's own exception is the one reported.
            boolean isNotApiServer = (responseCode.equalsIgnoreCase("418") || responseCode.equalsIgnoreCase("402") || responseCode.equalsIgnoreCase("400"));
            if (!isNotApiServer) {
                // unexpected failure, look up the api server host again
                try {
                    api.getApiServerHost(true);
                } catch (Exception apiException) {
                    // ignored
                }
            }
            return null;
        }

        try {
            // first sync needs the vital endpoints
            if (dataHelper.isFirstSync()) {
                BrivaDorAPISyncEngine sync = new BrivaDorAPISyncEngine(context, new HashMap<String, String>());
                // Set before the call, so the finally block releases the engine even if
                // syncDownVitals throws.
                finishSync = true;
                sync.syncDownVitals();
            }
        } catch (BrivaDorSyncEngineException syncException) {
            TLog.error(LOG_TAG, "Error syncing down vital endpoints! "+syncException.getMessage());
            // If another sync already holds the engine, this task did not start one and must not
            // end it.
            finishSync = !syncException.getReasonLabel().equals("SyncAlreadyInProgress");
        } catch (Exception exception) {
            // Sync failures are only logged, and the login still succeeds with the grant result.
            TLog.error(LOG_TAG, "Error syncing down vital endpoints! "+exception.getMessage());
        } finally {
            // This runs after success and after other exceptions too, so when this task started a
            // sync the engine is released in every case except the one above.
            if (finishSync) {
                BrivaDorAPISyncEngine.finished();
            }
        }

        TLog.info(LOG_TAG, "END: loadDataFromNetwork");
        return postResults;
    }

    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        if ((callback!=null)) {
            if (error!=null) {
                callback.onRequestFailure(error);
            } else if (result != null) {
                callback.onRequestSuccess(result);
            }
        }
    }

    private Date getLastServerDateTime() {
        return this.lastServerDateTime;
    }

    private void processSuccessfulLoginRequest(JSONObject grantResult) {

        // The whole grant JSON is saved under apiToken before any field is parsed, so it stays
        // saved even when the parsing below fails.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("apiToken", grantResult.toString()).commit();

        // Spaces, tabs and newlines are stripped, and Locale.US lowercasing gives the same result
        // under any device locale; for example " Ab Cd\t" becomes "abcd".
        String username = params.get("username").replace(" ", "").replace("\t", "").replace("\n", "").toLowerCase(Locale.US);
        TLog.debug(LOG_TAG, "Username = " + username);

        String clientUrl = "";
        String access_token = "";
        String refresh_token = "";
        String scope = "";
        String token_type = "";
        long access_token_utc_ctime = 0;
        int expires_in = 0;
        String user_id = "";
        String company_id = "";

        TLog.debug(LOG_TAG, "##### AUTH - GRANT RESPONSE #####");

        // The first missing field stops parsing, and the login is reported as failed without
        // saving any of the fields below.
        try {
            clientUrl = grantResult.getString("client_url");
            TLog.debug(LOG_TAG, "clientUrl: " + clientUrl);

            access_token = grantResult.getString("access_token");
            TLog.debug(LOG_TAG, "access_token received");

            expires_in = grantResult.getInt("expires_in");
            TLog.debug(LOG_TAG, "expires_in: " + expires_in);

            refresh_token = grantResult.getString("refresh_token");
            TLog.debug(LOG_TAG, "refresh_token received");

            scope = grantResult.getString("scope");
            TLog.debug(LOG_TAG, "scope: " + scope);

            token_type = grantResult.getString("token_type");
            TLog.debug(LOG_TAG, "token_type: " + token_type);

            // Milliseconds since the epoch divided by 1000, giving the token's creation time in
            // whole seconds.
            access_token_utc_ctime = Calendar.getInstance().getTime().getTime() / 1000;
            TLog.debug(LOG_TAG, "access_token_utc_ctime: " + access_token_utc_ctime);

            user_id = grantResult.getString("user_id");
            TLog.debug(LOG_TAG, "user_id: " + user_id);

            company_id = grantResult.getString("company_id");
            TLog.debug(LOG_TAG, "company_id: " + company_id);

        } catch (JSONException e) {
            TLog.error(LOG_TAG, e.getMessage());
            error = e;
            return;
        }

        String currentDatabaseUserIdentifier = user_id+"@"+company_id;

        // write this info to preferences
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("current_user", currentDatabaseUserIdentifier);
        prefsEditor.putString(currentDatabaseUserIdentifier, "BrivaDorMobile-"+currentDatabaseUserIdentifier+".db");
        // The commit comes before the handler is closed and fetched again, so the handler used for
        // the writes below is obtained after the new current user is in preferences.
        prefsEditor.commit();

        TLog.debug(LOG_TAG, "Current db name was "+db.getDatabaseName());
        db.close();
        db = BrivaDorDbHandler.getInstance(context);
        TLog.debug(LOG_TAG, "Current db name is now "+db.getDatabaseName());

        dataHelper.savePreference("user_id", user_id);
        dataHelper.savePreference("company_id", company_id);
        dataHelper.savePreference("username", username);
        dataHelper.savePreference("client_url", clientUrl);

        try {
            // Reset first, so a flag left by an earlier support login does not carry over to this
            // one.
            dataHelper.savePreference("support_logon", "false");

            if (grantResult.getString("scope").equals("support_logon")) {
                TLog.info(LOG_TAG, "Support user authenticated as " + username + ", geolocation data will be ignored and syncs will only occur when forced");
                dataHelper.savePreference("support_logon", "true");
            }
        }catch (JSONException jsonException) {
            TLog.error(LOG_TAG, "Problem pulling scope from auth token response - stackTrace: \n" + Log.getStackTraceString(jsonException));
        }


        ContentValues authValues = new ContentValues();
        authValues.put("access_token", access_token);
        authValues.put("expires_in", expires_in);
        authValues.put("refresh_token", refresh_token);
        authValues.put("scope", scope);
        authValues.put("token_type", token_type);
        authValues.put("access_token_utc_ctime", access_token_utc_ctime);

        // The token fields go into the auth table through the handler fetched after the user
        // switch.
        db.insert("auth", authValues);

        // Copies two settings from the helper's preferences into the default SharedPreferences as
        // booleans, with defaults false and true; Boolean.valueOf gives true only for a
        // case-insensitive "true".
        prefsEditor.putBoolean("treat_admin_as_manager", Boolean.valueOf(dataHelper.getPreference("treat_admin_as_manager", "false")));
        prefsEditor.putBoolean("track_location", Boolean.valueOf(dataHelper.getPreference("track_location", "true")));
        prefsEditor.commit();

        dataHelper.updateApplicationLastUsedTime();

        // seed the last sync down time from the server time
        if (dataHelper.getPreference("last_sync_down") == null) {
            // getLastServerDateTime returns the time captured in doInBackground, and only an
            // absent last_sync_down reaches this line, so an existing value is never overwritten.
            String isoDateNow = dateTimeHelper.dateToISO8601String(getLastServerDateTime());
            dataHelper.savePreference("last_sync_down", isoDateNow);
        }
    }
}
