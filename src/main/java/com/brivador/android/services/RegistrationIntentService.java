/*
 * Fetches a push registration token on the IntentService worker thread, but only when needed. A
 * fetch happens when no token is recorded yet, when the saved "app_version" differs from the
 * current version, or when the intent carries "token_refresh_force_update" set to true. After a
 * fetch, the token and the current version are written to default shared preferences, so a later
 * run with no version change skips the fetch.
 */
package com.brivador.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceID;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";
    private String LOG_TAG = getClass().getName();
    private String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * The tag passed to the superclass names the worker thread that IntentService uses.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Because of the short-circuit, the force-update extra is read only when the
            // stored-state check says no refresh is needed.
            boolean shouldUpdate = shouldUpdateGCMRegistrationId() ||
                    intent.getBooleanExtra("token_refresh_force_update", false);

            if (shouldUpdate) {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(GCM_SENDER_ID,
                        "GCM", null);

                TLog.info(LOG_TAG, "GCM Registration Token = " + token);

                // Nothing is saved unless getToken returns, so a failed fetch leaves the previous
                // state in place and the next run decides again.
                setGCMRegistrationId(token);
                setAppVersion();
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Failed to complete token refresh");
        }
    }

    private boolean shouldUpdateGCMRegistrationId() {
        // Starts as true so that a missing token always forces a fetch. It only becomes false when
        // a token exists and the versions match.
        Boolean update = true;

        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //see if there is a token, if not, force a new to be generated.
        if (!dataHelper.getGCMRegistrationId().isEmpty()) {
            //see if the app version has changed, if so, force a new to be generated.
            int registeredVersion = prefs.getInt("app_version", 0);
            // A version that was never saved reads as 0, so it differs from any nonzero current
            // version.
            int currentVersion = dataHelper.getAppVersion();

            if (registeredVersion != currentVersion) {
                TLog.info(LOG_TAG, "GCM: App version changed.");
            } else {
                update = false;
            }
        }

        return update;
    }

    public void setGCMRegistrationId(String registrationId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("gcm_registration_id", registrationId);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public void setAppVersion() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("app_version", new BrivaDorDataHelper(this).getAppVersion());
        editor.apply();
    }
}
