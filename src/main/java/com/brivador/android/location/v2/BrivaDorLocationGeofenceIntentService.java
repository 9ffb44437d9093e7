/*
 * Handles geofence transition intents on the IntentService worker thread. An exit from the
 * tracking geofence by a user who is on the clock and not on break forces a location update
 * through BrivaDorLocationManager, tagged as a geofence event. An exit at any other time removes
 * the geofence instead. Errors are logged with their code, and other transition types are ignored.
 */
package com.brivador.android.location.v2;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.objects.BrivaDorUser;

public class BrivaDorLocationGeofenceIntentService extends IntentService {

    private static final String TAG = "LocationGeofenceIntentService";
    private final String LOG_TAG = getClass().getName();

    public BrivaDorLocationGeofenceIntentService(){
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent){
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(getApplicationContext());
        if((!dataHelper.isUnitTesting()) || (!dataHelper.isUserSignedIn()) || (!dataHelper.isSupportUser()))
        {
            // A null event, from an intent that carries no geofencing data, is dropped without
            // logging.
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            if(geofencingEvent != null) {
                if (geofencingEvent.hasError()) {
                    onError(geofencingEvent.getErrorCode());
                } else {
                    // Get the transition type.
                    int geofenceTransition = geofencingEvent.getGeofenceTransition();

                    // Test that the reported transition was of interest.
                    if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                        if (dataHelper.isUserOnTheClock() && (!dataHelper.isUserOnBreak(BrivaDorUser.getLoggedInUserId()))) {
                            TLog.info(LOG_TAG, "Force grabbing location from geofence exit event");
                            BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventGeofenceEvent);
                        } else {
                            // Off the clock or on break, no location is recorded; the tracking
                            // geofence is removed instead.
                            BrivaDorLocationManager.removeLocationTrackingGeofence();
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs through android.util.Log instead of TLog, so the error code only appears in logcat.
     */
    private void onError(int errorCode) {
        Log.e(LOG_TAG, "Geofencing Error: " + errorCode);
    }
}
