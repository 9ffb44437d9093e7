/*
 * Routes location work to one of two engines, chosen each time by the internal beta option
 * "feature_gate_location_engine_v2.0": the value "1" sends calls to BrivaDorLocationService, and
 * any other value sends them to the alarm-driven BrivaDorLocationChangedReceiver. The start and
 * forced-update paths first check whether location tracking is on and whether fine-location
 * permission still has to be asked for. If so, they ask through the current activity instead of
 * starting anything. All state is read through BrivaDorMobile's context and activity and the
 * logged-in user, so every method is static.
 */
package com.brivador.android.location;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.Flags;

public class BrivaDorLocationManager {

    private static String LOG_TAG = BrivaDorLocationManager.class.getName();

    /**
     * Stops only the engine that the gate selects at the time of the call, so an engine started
     * under the other gate value keeps running.
     */
    public static void stopLocationServices(){
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        if(BrivaDorSetting.getInternalBetaOptions("feature_gate_location_engine_v2.0").equals("1")){
            BrivaDorLocationService.eventRemoveLocationTrackingGeofenceAndStopService();
        }else{
            //old location engine
            BrivaDorLocationChangedReceiver.cancelAlarm(BrivaDorMobile.getContext());
        }
    }

    /**
     * Works through three branches in order. A pending permission request wins and starts no
     * engine in this call. Next, the new engine starts when tracking is on and the gate is "1".
     * Last, the old engine's alarm is set whenever the gate is not "1", whether or not tracking is
     * on. If tracking is off and the gate is "1", no branch matches and nothing starts.
     */
    public static void startLocationServices(boolean loadPrevious){
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
        if (BrivaDorLocationHelper.isTrackingLocations(BrivaDorMobile.getContext()) && alertDialogHelper.shouldAskForPermission(BrivaDorMobile.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (BrivaDorMobile.getActivity() != null) {
                TLog.info(LOG_TAG, "Requesting location permission");
                alertDialogHelper.askForPermission(BrivaDorMobile.getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION, Flags.FLAG_PERMISSION_LOCATION_BACKGROUND);
            } else {
                TLog.info(LOG_TAG, "Was going to request location permission but current activity is null, ignoring.");
            }
        //new engine is feature gated
        }else if (BrivaDorLocationHelper.isTrackingLocations(BrivaDorMobile.getContext()) && BrivaDorSetting.getInternalBetaOptions("feature_gate_location_engine_v2.0").equals("1")){
            // The new engine needs Google Play Services. Without them, the logged-in user is
            // clocked out instead of being tracked.
            boolean isGooglePlayServicesInstalled = dataHelper.checkForGooglePlayServices();
            if (!isGooglePlayServicesInstalled) {
                //clock user out
                try{
                    DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
                    dataHelper.clockOutUser(BrivaDorUser.getLoggedInUserId(), dateTimeHelper.dateToISO8601String(null), true);
                }catch (TimesheetInvalidException e){
                    //do nothing
                }
            }else{
                // loadPrevious picks restartLocationService over startLocationService;
                // loadEngineFromFeatureGateValue always passes false.
                if(loadPrevious){
                    BrivaDorLocationService.restartLocationService();
                }else{
                    BrivaDorLocationService.startLocationService();
                }
            }
        }else if (!BrivaDorSetting.getInternalBetaOptions("feature_gate_location_engine_v2.0").equals("1")){
            //old location engine
            BrivaDorLocationChangedReceiver.setAlarm(BrivaDorMobile.getContext(), 0, BrivaDorLocationChangedService.CHECK_FOR_LOCATION_INTERVAL, false);
        }
    }

    /**
     * Support users never trigger an update. Otherwise it follows the same permission-first order
     * as startLocationServices, but does nothing when tracking is off. The eventId reaches only
     * the new engine; the old engine's forced update takes no event tag.
     */
    public static void forceLocationUpdate(String eventId){
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        if(dataHelper.isSupportUser()) {
            TLog.info(LOG_TAG, "Requesting location permission as support user. Do not force update location");
        } else{
            AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
            if (BrivaDorLocationHelper.isTrackingLocations(BrivaDorMobile.getContext()) && alertDialogHelper.shouldAskForPermission(BrivaDorMobile.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (BrivaDorMobile.getActivity() != null) {
                    TLog.info(LOG_TAG, "Requesting location permission");
                    alertDialogHelper.askForPermission(BrivaDorMobile.getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION, Flags.FLAG_PERMISSION_LOCATION_BACKGROUND);
                } else {
                    TLog.info(LOG_TAG, "Was going to request location permission but current activity is null, ignoring.");
                }
            } else if (BrivaDorLocationHelper.isTrackingLocations(BrivaDorMobile.getContext())) {
                if (BrivaDorSetting.getInternalBetaOptions("feature_gate_location_engine_v2.0").equals("1")) {
                    //new engine is feature gated
                    BrivaDorLocationService.eventLocationUpdate(eventId);
                } else {
                    //old location engine
                    BrivaDorLocationChangedReceiver.forceLocationUpdate(BrivaDorMobile.getContext());
                }
            }
        }
    }

    /**
     * Stops both engines, not just the gated one, because an engine started under the previous
     * gate value would otherwise keep running. It then starts whichever engine the current gate
     * selects. A user who is off the clock is left untouched.
     */
    public static void loadEngineFromFeatureGateValue(){
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        Boolean onTheClock = dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId());
        //stop whichever engine currently running
        if(onTheClock) {
            //old engine
            BrivaDorLocationChangedReceiver.cancelAlarm(BrivaDorMobile.getContext());
            //new engine
            BrivaDorLocationService.stopLocationService();
        }
        //start selected engine if user is on the clock
        if(onTheClock) {
            startLocationServices(false);
        }
    }

    /**
     * Always uses the new engine, whatever the gate value.
     */
    public static void getCurrentLocation(BrivaDorLocationService.GetLocationListener locationListener){
        BrivaDorLocationService.eventGetCurrentLocation(locationListener);
    }

    public static void stopCurrentLocationTimeoutThread(){
        // Only acts when device location services are on and fine location is granted; otherwise
        // the call does nothing.
        if(BrivaDorLocationHelper.deviceLocationServicesAreEnabled(BrivaDorMobile.getContext()) && ContextCompat.checkSelfPermission(BrivaDorMobile.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            BrivaDorLocationService.eventStopCurrentLocationTimeoutThread();
        }
    }

    public static void removeLocationTrackingGeofence(){
        BrivaDorLocationService.eventRemoveLocationTrackingGeofence();
    }
}
