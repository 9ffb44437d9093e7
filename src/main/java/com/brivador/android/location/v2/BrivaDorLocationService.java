/*
 * Gathers device location for a signed-in user through the Google Play services fused location
 * API, stores accepted points as geolocation records and re-arms tracking with an exit geofence
 * centred on the latest point. Work arrives as intents: the static helpers each put one extra key
 * on an explicit intent, and onStartCommand dispatches on those keys. Fused updates are sent to a
 * pending intent served by the nested IntentService, which feeds each point back through
 * onStartCommand under "newLocation", then into receivedLocation, whose worker thread validates,
 * saves, moves the geofence and either ends the gathering or forces a new burst. The paths share
 * the static and instance flags, the event source string, the last saved local id and the current
 * LocationConfiguration, which is serialized to preferences whenever updates start and reloaded on
 * a restart command. Timeouts run on short-lived looper threads that end a gathering when no
 * acceptable point arrives in time.
 */
package com.brivador.android.location.v2;

import android.Manifest;
import android.app.IntentService;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorGeolocationException;
import com.brivador.android.exceptions.BrivaDorObjectException;
import com.brivador.android.location.BrivaDorLocationChangedService;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.objects.BrivaDorGeolocation;
import com.brivador.android.objects.BrivaDorLocationLog;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.DateTimeHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements the GoogleApiClient callbacks so the client built in init reports connect, suspend
 * and failure events to this instance, which then resumes any work deferred while connecting.
 */
public class BrivaDorLocationService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * True while continuous (non-event) updates are meant to be running; cleared by
     * stopLocationUpdates, and receivedLocation stops the service when a point arrives with this
     * and the event flag both false.
     */
    protected static Boolean mLocationUpdating = false;
    /**
     * True while a forced burst for an event is running; startTimeoutThread only acts when it is
     * still set, and getCurrentLocation skips its own request while it is set.
     */
    protected static Boolean mLocationUpdatingFromEvent = false;
    /**
     * Static so eventGetCurrentLocation can store it before any service instance exists; it
     * receives the single point, or -1, -1, -1 when the wait times out.
     */
    private static GetLocationListener locationListener;
    /**
     * Used both as the expiry of the one-shot request in getCurrentLocation and as the delay of
     * the single-location timeout thread, so both give up at the same moment.
     */
    private static final int SINGLE_LOCATION_TIMEOUT_DURATION = 30000;

    /**
     * createGeofence registers under this request id and removeLocationTrackingGeofence removes by
     * the same id, so both act on the same tracking geofence.
     */
    private static final String LOCATION_GEOFENCE_ID = "location_service_geofence";
    /**
     * These source names travel as the intent action in eventLocationUpdate, land in
     * mEventLocationSource and are compared with equals to choose burst length, cached-point
     * reuse, geofence checks and retry behaviour.
     */
    public static String locationEventAppOpened = "app-opened";
    public static String locationEventSignOut = "signed-out";
    public static String locationEventAccuracy = "accuracy";
    public static String locationEventBackground = "background";
    public static String locationEventClockIn = "clock-in";
    public static String locationEventClockOut = "clock-out";
    public static String locationEventSwitch = "switch";
    public static String locationEventCrewClockIn = "crew-clock-in";
    public static String locationEventCrewClockOut = "crew-clock-out";
    public static String locationEventLocationButton = "location-button";
    public static String locationEventFirstStart = "location-start-permission-granted";
    public static String locationEventGeofenceEvent = "location-geofence-event";

    private final static String LOG_TAG = BrivaDorLocationService.class.getName();

    /**
     * Source of the current gathering; resetLocationValues sets it back to background, and
     * isSafeToGetLocation calls equals on it, so it has to stay non-null, which init guarantees
     * before any command is handled.
     */
    private String mEventLocationSource;
    /**
     * Holds the priority, distance, accuracy, duration and geofence settings read throughout;
     * loadConfiguration can replace the whole object.
     */
    private LocationConfiguration currentConfiguration = new LocationConfiguration();

    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    /**
     * Built in init with request code 1 and used for both requestLocationUpdates and
     * removeLocationUpdates, so removal cancels exactly the requests that startLocationUpdates
     * registered; the one-shot request uses code 2, a different PendingIntent that this removal
     * does not touch.
     */
    protected PendingIntent mPendingIntent;

    /**
     * Handler of the event timeout thread, assigned on that thread; resetLocationValues uses it to
     * cancel the pending timeout and quit the thread's looper.
     */
    private Handler locationTimeoutHandler;
    /**
     * Handler of the single-location timeout thread; the stop command and a delivered single point
     * use it to cancel the pending failure report.
     */
    private Handler currentLocationHandler;

    protected Boolean mRequestingLocationUpdates = false;
    /**
     * Set when an event command arrives before the client is connected, so onConnected knows to
     * run onEventLocationRequest; onEventLocationRequest clears it.
     */
    protected Boolean mLocationEventRequestingUpdate = false;
    /**
     * Set by resetLocationServices when it restarts continuous updates, so receivedLocation drops
     * the first point that the restarted request delivers.
     */
    protected Boolean ignoreLocationPoint = false;
    /**
     * True while a point is being processed; onStartCommand drops new points while it is set, and
     * every exit of the worker thread, plus stopLocationUpdates, clears it.
     */
    private boolean evaluatingLocation;
    /**
     * True while a nearby-jobcode request waits for a point; the next "newLocation" is handed to
     * locationListener before normal evaluation.
     */
    private boolean getSingleLocation;

    /**
     * Local id of the last geolocation saved in the current gathering, -1 when none; it decides
     * whether start and stop gathering logs are written and is passed to validLocation.
     */
    private int geolocationLocalId;

    /**
     * Created at field initialization with the application context from BrivaDorMobile, so it is
     * usable before onCreate.
     */
    private BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
    private DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

    private final IBinder mBinder = new BrivaDorLocationServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding clients get the binder whose getService returns this instance; handing out the
        // instance directly only works for clients in the same process.
        return mBinder;
    }

    /**
     * Local binder: it carries no IPC methods, only a way back to the running service object.
     */
    public class BrivaDorLocationServiceBinder extends Binder
    {
        public BrivaDorLocationService getService()
        {
            // Return this service instance so clients can call public methods
            return BrivaDorLocationService.this;
        }
    }

    @Override
    public void onCreate() {
        // Runs before init so the first location request built there reads the configuration with
        // the default engine mode in place.
        super.onCreate();

        // Set the default engine mode to the one in our config
        setmCurrentEngineMode(currentConfiguration.engineModeDefault);

        // Initialize our location service
        init();
    }

    @Override
    public void onDestroy() {
        // Flags and the local id are cleared first; stopLocationUpdates must run before
        // disconnect, because it only removes the fused request while the client is still
        // connected.
        super.onDestroy();
        TLog.info(LOG_TAG, "onDestroy called");

        mRequestingLocationUpdates = false;
        mLocationEventRequestingUpdate = false;

        geolocationLocalId = -1;

        stopLocationUpdates();
        mGoogleApiClient.disconnect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Support users never track location: the service stops and START_NOT_STICKY keeps the
        // system from recreating it for this command.
        if (dataHelper.isSupportUser()) {
            TLog.info(LOG_TAG, "Received start command for location gathering as support user. Shutting off location tracking...");
            TLog.info(LOG_TAG, "Stopping the location service.");
            stopSelf();
            return START_NOT_STICKY;
        }

        // Make sure we connected to the API
        if (!mGoogleApiClient.isConnected()) {
            // connect is asynchronous, so the isConnected checks below usually fail on a first
            // start; onConnected then picks up the deferred work through
            // mLocationEventRequestingUpdate and getSingleLocation.
            mGoogleApiClient.connect();
        }

        // Check the extras of the intent to handle certain events
        if (intent != null && intent.getExtras() != null) {

            // Remotely requesting a location gather for an event
            if (intent.getExtras().containsKey("eventUpdate")) {
                // Set before the connection check so that, if the client is not connected yet,
                // onConnected still runs the event request.
                mLocationEventRequestingUpdate = true;

                // Save our location source
                mEventLocationSource = intent.getAction();
                if (mEventLocationSource == null) mEventLocationSource = locationEventBackground;

                // If our google api client is connected, request a location update
                if (mGoogleApiClient.isConnected()) {
                    // Log the starting of the location gathering
                    if (geolocationLocalId == -1) {
                        BrivaDorLocationLog location_log = new BrivaDorLocationLog(getApplicationContext());
                        location_log.setType("start gathering");
                        location_log.setDetail("Location event source: " + mEventLocationSource + "\tGetting location for nearby jobcode = " + getSingleLocation);
                        location_log.setCtime(DateTimeHelper.getInstance().dateToISO8601String(null));
                        try {
                            location_log.save();
                        } catch (BrivaDorObjectException e) {
                            TLog.error(LOG_TAG, "onStartCommand - unable to save location_log - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }
                    onEventLocationRequest();
                }
            }

            // Stop the currentLocationHandler
            if (intent.getExtras().containsKey("stopCurrentLocationTimeoutThread")) {
                // Removing the callbacks and quitting the looper keeps the 30 s runnable from
                // reporting -1 to the listener; services are reset unless an event burst still
                // needs the running request.
                if (currentLocationHandler != null) {
                    currentLocationHandler.removeCallbacksAndMessages(null);
                    currentLocationHandler.getLooper().quit();
                    if (!mLocationUpdatingFromEvent) {
                        resetLocationServices();
                    }
                }
                // Cleared even when no timeout thread exists, so a later point is not routed to
                // the listener.
                getSingleLocation = false;
            }

            // Only getting location for nearby jobcodes (getCurrentLocation)
            if (intent.getExtras().containsKey("getCurrentLocation")) {
                // Set before the connection check so onConnected calls getCurrentLocation once the
                // client connects.
                getSingleLocation = true;

                // Log the request to start gathering single location
                BrivaDorLocationLog location_log = new BrivaDorLocationLog(getApplicationContext());
                location_log.setType("start gathering");
                location_log.setDetail("Location event source: Nearby jobcodes");
                location_log.setCtime(DateTimeHelper.getInstance().dateToISO8601String(null));
                try {
                    location_log.save();
                } catch (BrivaDorObjectException e) {
                    TLog.error(LOG_TAG, "onStartCommand - unable to save location_log - stackTrace: \n" + Log.getStackTraceString(e));
                }

                // Request a new location
                if (mGoogleApiClient.isConnected()) {
                    getCurrentLocation();
                }
            }

            // Restart the location service
            if (intent.getExtras().containsKey("restartService")) {

                // Load the BrivaDorLocation configuration
                loadConfiguration();
            }

            // Remove our location tracking geofence
            if (intent.getExtras().containsKey("removeLocationTrackingGeofence")) {
                removeLocationTrackingGeofence();
            }

            // Remove our location tracking geofence and stop the service
            if (intent.getExtras().containsKey("removeLocationTrackingGeofenceAndStopService")) {
                // Geofence removal runs first while the client is still connected;
                // stopLocationServices then stops updates, logs and calls stopSelf.
                removeLocationTrackingGeofence();
                stopLocationServices();
            }

            // Received a location update via our fused location API
            if (intent.getExtras().containsKey("newLocation")) {

                // locationListener is used without a null check, so a single request must have
                // gone through eventGetCurrentLocation; the same point still falls through to the
                // normal evaluation below.
                if (getSingleLocation) {
                    Location location = intent.getParcelableExtra("newLocation");
                    locationListener.onGetLocationHandler(location.getLatitude(), location.getLongitude(), location.getAccuracy());
                    getSingleLocation = false;

                    // Destroy the last current location thread
                    if (currentLocationHandler != null) {
                        currentLocationHandler.removeCallbacksAndMessages(null);
                        currentLocationHandler.getLooper().quit();

                        // If not on clock or on break stop the location services
                        if (!isSafeToGetLocation()) {
                            resetLocationServices();
                        }
                    }
                }

                // Do not handle the location if we are already evaluating a location
                if (!evaluatingLocation && isSafeToGetLocation()) {
                    receivedLocation(intent.getParcelableExtra("newLocation"));
                }
                else {
                    if (!isSafeToGetLocation()) {
                        TLog.info(LOG_TAG, "Received a location, but the user is off the clock!");
                        resetLocationServices();
                    }
                    else {
                        TLog.info(LOG_TAG, "Received a location, but already evaluating a location or user is off the clock. On the clock: " + dataHelper.isUserOnTheClock() + " ");
                    }
                }
            }
        }

        // START_STICKY lets the system recreate the service with a null intent, which the null
        // check above handles by only reconnecting.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Starts a forced burst of updates for an event, or reuses a recent cached fix for clock-out
     * events; it returns early when tracking is not allowed or a burst is already running.
     */
    public void onEventLocationRequest() {
        mLocationEventRequestingUpdate = false;

        // If supposed to be tracking location, kick it off
        if (!isSafeToGetLocation()) {
            TLog.info(LOG_TAG, "Received location request but shouldn't be tracking location. Stopping the location service.");
        }
        else {

            if (mLocationUpdatingFromEvent) {
                TLog.info(LOG_TAG, "Already requesting a location point! Ignoring additional call to get a location event point.");
                return;
            }

            // Broadcast that we are requesting a single location point
            Intent intent = new Intent();
            // Local broadcast only, so only receivers registered in this app's process see the
            // requesting_location signal.
            intent.setAction("requesting_location");
            LocalBroadcastManager.getInstance(BrivaDorMobile.getContext()).sendBroadcast(intent);

            // Here we are checking to see if we grabbed a location over the last two minutes
            Location location = null;
            try {
                location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }
            catch (SecurityException e) {
                TLog.error(LOG_TAG, "onEventLocationRequest - Security Exception: " + e.toString());
            }

            // If we have a location within a time event window, use it and exit location gathering
            if (location != null && (mEventLocationSource.equals(BrivaDorLocationService.locationEventClockOut) || mEventLocationSource.equals(BrivaDorLocationService.locationEventCrewClockOut))) {
                // Math.abs covers a fix time ahead of the device clock. Example: a fix 90 s old
                // with accuracy 20 and maxAccuracy 50 gives 90000 < 120000, so it is saved
                // directly; at 150 s old it is rejected and a burst starts.
                double timeDelta = Math.abs(System.currentTimeMillis() - location.getTime());
                if (timeDelta < 120000 && location.getAccuracy() < currentConfiguration.maxAccuracy) {
                    TLog.info(LOG_TAG, "Previous location is within last 2 minutes (" + (timeDelta/1000) + "s), logging location and exiting.");
                    // Set before receivedLocation so that method treats the cached point as an
                    // event point and ends the gathering through resetLocationServices once it is
                    // accepted.
                    mLocationUpdatingFromEvent = true;
                    receivedLocation(location);
                    return;
                }
                else {
                    TLog.info(LOG_TAG, "Previous location is " + (timeDelta/1000) + " seconds ago, not accepting this location as it's not within 2 minutes.");
                }
            }

            // Flag used to determine how to handle force location point grabbing.
            //  True: We grab as many points as we can in the specified 'locationBackgroundDurationRequest_seconds'
            //  False: We grab as many points as we can in the specified 'eventDurationRequest_seconds'
            boolean isLocationUpdatingInBackground = false;
            // Geofence and background sources use the background duration; every other source uses
            // the event duration.
            if (mEventLocationSource.equals(BrivaDorLocationService.locationEventGeofenceEvent) || mEventLocationSource.equals(BrivaDorLocationService.locationEventBackground)) isLocationUpdatingInBackground = true;

            // Set our force location duration in milliseconds
            long duration;
            if (isLocationUpdatingInBackground) {
                // The cast to long comes before multiplying, so large second counts do not
                // overflow int; for example 60 s becomes 60000 ms.
                duration = ((long)currentConfiguration.locationBackgroundDurationRequest_seconds)*1000;
            }
            else {
                duration = ((long)currentConfiguration.eventDurationRequest_seconds) * 1000;
            }
            TLog.info(LOG_TAG, "onEventLocationRequest - Force grabbing new location point!");

            // Stop any existing updates
            stopLocationUpdates();

            // Reset our location request
            mLocationRequest = new LocationRequest()
                    .setInterval(5000)
                    .setFastestInterval(5000)
                    .setNumUpdates(15)
                    .setExpirationDuration(duration)
                    .setPriority(currentConfiguration.getCurrentPriority());

            // Start our timeout timer
            startTimeoutThread(2000 + duration);

            // Sets our flags
            mLocationUpdatingFromEvent = true;

            // Proceeds because stopLocationUpdates cleared mLocationUpdating, and
            // startLocationUpdates only returns early when both flags are true.
            startLocationUpdates();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        TLog.info(LOG_TAG, "Connected to Google API Client (Location Services)");

        // A pending single request takes precedence; otherwise an event deferred in onStartCommand
        // runs, or continuous updates start when tracking is allowed.
        if (getSingleLocation) {
            getCurrentLocation();
        }
        // If we are supposed to be tracking location, then go for it!
        else if (isSafeToGetLocation()) {

            // If we are requesting an event
            if (mLocationEventRequestingUpdate) {
                onEventLocationRequest();
            }
            else {

                // The flag for determining if we are updating location is important to reset before starting updates
                mLocationUpdating = true;
                startLocationUpdates();
            }
        }

        // The start log is written on every connection, whether or not any request was started.
        BrivaDorLocationLog location_log = new BrivaDorLocationLog(getApplicationContext());
        location_log.setType("start location service");
        location_log.setCtime(DateTimeHelper.getInstance().dateToISO8601String(null));
        try {
            location_log.save();
        } catch (BrivaDorObjectException e) {
            TLog.error(LOG_TAG, "startLocationUpdates - unable to save location_log - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onConnectionSuspended(int reason) {

        TLog.info(LOG_TAG, "Suspended connection to Google API Client (Location Services)");

        // These reason codes are constants inherited from GoogleApiClient.ConnectionCallbacks.
        if (reason == CAUSE_NETWORK_LOST) {
            TLog.info(LOG_TAG, "Suspension reason: NETWORK LOST");
        }
        else if (reason == CAUSE_SERVICE_DISCONNECTED) {
            TLog.info(LOG_TAG, "Suspension reason: SERVICE DISCONNECTED");
        }

        // Disconnect from the Google Api Client if still available
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
            stopLocationUpdates();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logged; a later onStartCommand retries because the client is still not connected.
        TLog.error(LOG_TAG, "Connection to Google API Client Failed!!!");
    }

    private void init() {

        // Runs first so mEventLocationSource and geolocationLocalId hold values before
        // onStartCommand or onConnected reads them.
        resetLocationValues();

        // Create our Google Api Client
        mGoogleApiClient = new GoogleApiClient.Builder(BrivaDorMobile.getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        TLog.info(LOG_TAG, "Creating GoogleApiClient. Current client: " + mGoogleApiClient);

        // Create our LocationRequest for the google api client
        resetLocationRequest();

        // Create pending intent for fused location api
        mPendingIntent = PendingIntent
                .getService(this, 1, new Intent(this, BrivaDorLocationIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Ends a gathering: if the user is on the clock and not on break, continuous updates restart;
     * otherwise the service shuts down. This check does not look at sign-in or the event source,
     * unlike isSafeToGetLocation.
     */
    private void resetLocationServices() {
        resetLocationValues();

        // If user is still on clock, setup the next location update
        if (dataHelper.isUserOnTheClock() && !dataHelper.isUserOnBreak(BrivaDorUser.getLoggedInUserId())) {

            // Kick off a new location gathering
            TLog.info(LOG_TAG, "Current user is ON THE CLOCK, so we are scheduling location gathering. Engine: " + currentConfiguration.getEngineModeString());

            // Ignore the next location point that comes
            ignoreLocationPoint = true;

            // Don't forget to stop our current location updates
            stopLocationUpdates();

            // Rebuilding drops the burst's interval, update count and expiry, so the restarted
            // updates are governed only by priority and minimum displacement.
            resetLocationRequest();

            // Set our location updating flag
            mLocationUpdating = true;

            // Start our location updates again
            startLocationUpdates();

        }
        else {
            // If user is not clocked in, stop everything
            stopLocationServices();
        }
    }

    /**
     * No interval is set here, so the library's default interval applies and the minimum
     * displacement filters updates.
     */
    private void resetLocationRequest() {
        mLocationRequest = new LocationRequest()
                .setPriority(currentConfiguration.getCurrentPriority())
                .setSmallestDisplacement(currentConfiguration.getCurrentMinimumDistanceTraveled());
    }

    /**
     * Cancels any event timeout thread so it cannot end a gathering that has already finished, and
     * marks the stored active location id as "-1".
     */
    private void resetLocationValues() {
        // Cancel any location timeout threads currently running
        if (locationTimeoutHandler != null) {
            locationTimeoutHandler.removeCallbacksAndMessages(null);
            locationTimeoutHandler.getLooper().quit();
        }

        geolocationLocalId = -1;
        mEventLocationSource = locationEventBackground;

        dataHelper.savePreference("locationEngineActiveLocationId", "-1");
    }

    /**
     * Full shutdown: updates are removed, a stop log is saved, the engine mode returns to the
     * default and stopSelf ends the started service.
     */
    private void stopLocationServices() {
        // Stop location updates from the google api client
        stopLocationUpdates();

        // Log "stop location service"
        BrivaDorLocationLog location_log = new BrivaDorLocationLog(getApplicationContext());
        location_log.setType("stop location service");
        location_log.setCtime(DateTimeHelper.getInstance().dateToISO8601String(null));
        try {
            location_log.save();
        } catch (BrivaDorObjectException e) {
            TLog.error(LOG_TAG, "stopLocationUpdates - unable to save location_log - stackTrace: \n" + Log.getStackTraceString(e));
        }

        TLog.info(LOG_TAG, "Current user is " + (dataHelper.isUserOnTheClock() ? "ON" : "OFF") + " the clock, stopping location services.");

        // Set back to default
        setmCurrentEngineMode(currentConfiguration.engineModeDefault);

        // Stop our service
        TLog.info(LOG_TAG, "Stopping the location service.");
        stopSelf();
    }

    private void startLocationUpdates() {
        // Avoids a duplicate registration while both continuous and event gathering are flagged.
        if (mLocationUpdatingFromEvent && mLocationUpdating) return;

        AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
        // When the helper reports the permission still has to be requested, any running updates
        // are removed and nothing is registered.
        if (alertDialogHelper.shouldAskForPermission(
        		BrivaDorLocationService.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            TLog.info(LOG_TAG, "Starting location updates (Mode: " + currentConfiguration.getEngineModeString() + ")");
            TLog.info(LOG_TAG, "Attempted to start location updates, but don't have the ACCESS_FINE_LOCATION permission.");

            stopLocationUpdates();
            return;
        }

        // Updates are registered only with the fine-location permission granted; without it the
        // method returns silently and no configuration is saved.
        if (ContextCompat.checkSelfPermission(BrivaDorMobile.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient,
                    mLocationRequest,
                    mPendingIntent
            );

            // Save our configuration
            saveConfiguration();

        }
    }

    /**
     * The fused request is removed only when connected, but the three flags are cleared in every
     * case, so callers can rely on them being false afterwards.
     */
    private void stopLocationUpdates() {

        TLog.info(LOG_TAG, "Stopping location updates");

        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient,
                    mPendingIntent
            );
        }

        // Sets our flags to false
        mLocationUpdatingFromEvent = false;
        mLocationUpdating = false;
        evaluatingLocation = false;

    }

    /**
     * Runs the drop checks and logging on the calling thread, then hands saving, reverse geocoding
     * and geofence work to a new thread so the onStartCommand caller on the main thread returns at
     * once.
     */
    private void receivedLocation(Location location) {

        // Set before any check so points delivered meanwhile are dropped by onStartCommand.
        evaluatingLocation = true;

        // If we were told to skip the next location point
        if (ignoreLocationPoint) {

            // Reset the ignore location point flag
            ignoreLocationPoint = false;
            evaluatingLocation = false;

            TLog.info(LOG_TAG, "Ignoring location point as we just gathered one via a event.");
            return;
        }

        // A point that arrives after gathering has stopped is discarded and the service stops.
        if (!mLocationUpdating && !mLocationUpdatingFromEvent) {
            TLog.info(LOG_TAG, "Ignoring location point and shutting down location services since we are not currently gathering locations.");
            TLog.info(LOG_TAG, "Stopping the location service.");
            stopSelf();
            return;
        }

        if (mEventLocationSource == null) mEventLocationSource = locationEventBackground;

        // Log "location received"
        BrivaDorLocationLog location_log = new BrivaDorLocationLog(getApplicationContext());
        location_log.setType("location received");
        location_log.setDetail("Source: " + mEventLocationSource + " Location: " + location.getLatitude() + ", " + location.getLongitude() + ", " + location.getAccuracy() + ", " + new Date(location.getTime()));
        location_log.setCtime(DateTimeHelper.getInstance().dateToISO8601String(null));

        try {
            location_log.save();
        } catch (BrivaDorObjectException e) {
            TLog.error(LOG_TAG, "stopLocationUpdates - unable to save location_log - stackTrace: \n" + Log.getStackTraceString(e));
        }

        TLog.info(LOG_TAG, "receivedLocation: received a location: " + location.toString() + " Source: " + mEventLocationSource);

        // Save a new location
        new Thread(new Runnable() {
            @Override
            public void run() {

                final double lat = location.getLatitude();
                final double lon = location.getLongitude();
                final double alt = location.getAltitude();
                final float acc = location.getAccuracy();
                final float spe = location.getSpeed();
                // The provider is recorded as "gps" whatever location.getProvider() reports.
                final String provider = "gps";
                // Bearing rounded to whole degrees.
                final int hed = Math.round(location.getBearing());
                // Fix age in whole seconds by integer division; a fix taken 4500 ms ago gives 4.
                final long fage = (System.currentTimeMillis() - location.getTime()) / 1000;
                final String deviceIdentifier = dataHelper.getDeviceIdentifier();
                final Integer userId = BrivaDorUser.getLoggedInUserId();

                evaluatingLocation = true;

                // print out the location
                TLog.debug5(LOG_TAG, "############################################\n");
                TLog.debug5(LOG_TAG, "[Current Location]");
                TLog.debug5(LOG_TAG, "Latitude = " + String.valueOf(lat));
                TLog.debug5(LOG_TAG, "Longitude = " + String.valueOf(lon));
                TLog.debug5(LOG_TAG, "Altitude = " + String.valueOf(alt));
                TLog.debug5(LOG_TAG, "Accuracy = " + String.valueOf(acc));
                TLog.debug5(LOG_TAG, "Speed = " + String.valueOf(spe));
                TLog.debug5(LOG_TAG, "Location Provider = " + provider);
                TLog.debug5(LOG_TAG, "############################################\n");

                // Flag the location as inaccurate if its accuracy is outside the configured range
                boolean inaccurateLocation = false;
                // Outside the closed range counts as inaccurate; with min 0 and max 50, an
                // accuracy of 80 is flagged. The point can still be saved if validLocation accepts
                // it, but the gathering then continues below.
                if (acc < currentConfiguration.minAccuracy || acc > currentConfiguration.maxAccuracy) {
                    TLog.info(LOG_TAG, "Accuracy is not between min and max variables. Min: " + currentConfiguration.minAccuracy + ", Max: " + currentConfiguration.maxAccuracy + ", Current: " + acc);
                    inaccurateLocation = true;
                }

                // Determine our address
                final String address = BrivaDorLocationHelper.reverseGeocodeLatLongToAddress(lat, lon);

                // Save our location
                Date mTime = new Date();
                // mTime carries the fix's own time, while FixTime is set with the same
                // dateToISO8601String(null) call used for log timestamps.
                mTime.setTime(location.getTime());

                // Location.isFromMockProvider was introduced in API 18
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // A mock-provider point is only logged; it is still saved and evaluated like
                    // any other.
                    if (location.isFromMockProvider()) {
                        TLog.info(LOG_TAG, "Location is from a mock provider!");
                    }
                }

                // Insert our BrivaDorGeolocation object
                final BrivaDorGeolocation geo = new BrivaDorGeolocation(BrivaDorMobile.getContext());
                geo.setUserId(userId)
                        .setLatitude(lat)
                        .setLongitude(lon)
                        .setAltitude(alt)
                        .setAccuracy(acc)
                        .setSpeed(spe)
                        .setHeading(hed)
                        .setFixAge(String.valueOf(fage))
                        .setFixTime(dateTimeHelper.dateToISO8601String(null))
                        .setAddress(address)
                        .setProvider(provider)
                        .setDeviceIdentifier(deviceIdentifier)
                        .setMTime(mTime)
                        .setLocalId(geolocationLocalId);

                TLog.info(LOG_TAG, "Geolocation: " + geo.toString());

                // validLocation alone decides whether the point is stored; the current source and
                // last local id are passed so it can compare against this gathering.
                boolean validLocation = BrivaDorLocationHelper.validLocation(geo, mEventLocationSource, geolocationLocalId);
                if (validLocation) {
                    try {
                        // The id returned by save becomes the active location id preference until
                        // resetLocationValues writes "-1" again.
                        dataHelper.savePreference("locationEngineActiveLocationId", String.valueOf(geo.save()));

                        // If we are not the ones who forced this location point
                        if (   !mEventLocationSource.equals(BrivaDorLocationService.locationEventAccuracy)
                            && !mEventLocationSource.equals(BrivaDorLocationService.locationEventClockIn)
                            && !mEventLocationSource.equals(BrivaDorLocationService.locationEventGeofenceEvent)
                            ) {

                            // Check the points vs the current geofence
                            if (!BrivaDorLocationHelper.isLocationInCurrentGeofence(geo)) {
                                TLog.info(LOG_TAG, "Missed geofence exit event.");

                                // Update our missed geofence exit counter
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext());
                                int missedGeofenceExitCounter = prefs.getInt("com.brivador.analyticsengine.missedGeofenceExitCounter", 0);

                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("com.brivador.analyticsengine.missedGeofenceExitCounter", missedGeofenceExitCounter+1);
                                editor.apply();

                            }
                        }

                        // Save our returned localId
                        geolocationLocalId = geo.getLocalId();
                        TLog.debug(LOG_TAG, "Location inserted with id: " + geolocationLocalId);

                        // Reset our min distance back to the balanced distance, unless the location was inaccurate.
                        currentConfiguration.minDistanceOverride = (inaccurateLocation) ? (int) acc : currentConfiguration.minDistanceBalanced;

                        // Remove our previous location tracking geofence
                        removeLocationTrackingGeofence();

                        // If not with an event clock out, create our geofence based on current location
                        if (!mEventLocationSource.equals(locationEventClockOut)) {
                            createGeofence(geo);
                        }

                        // Send a broadcast that we saved a location point
                        Intent intent = new Intent();
                        intent.setAction("location_gathered");
                        LocalBroadcastManager.getInstance(BrivaDorMobile.getContext()).sendBroadcast(intent);

                    } catch (BrivaDorGeolocationException e) {
                        TLog.error(LOG_TAG, "Failed to insert location!");
                        evaluatingLocation = false;
                        return;
                    }
                }

                // If the location is accurate and either valid or inside the current geofence
                if (!inaccurateLocation && (validLocation || BrivaDorLocationHelper.isLocationInCurrentGeofence(geo))) {

                    // Log our stop gathering event
                    if (geolocationLocalId != -1) {
                        // We received an acceptable location, update our geofence details with our current configuration
                        BrivaDorLocationHelper.setCurrentGeofenceParams(currentConfiguration);

                        BrivaDorLocationLog location_log = new BrivaDorLocationLog(getApplicationContext());
                        location_log.setType("stop gathering");
                        location_log.setDetail("Location event source: " + mEventLocationSource);
                        location_log.setLocation_id(geolocationLocalId);
                        location_log.setCtime(DateTimeHelper.getInstance().dateToISO8601String(null));
                        try {
                            location_log.save();
                        } catch (BrivaDorObjectException e) {
                            TLog.error(LOG_TAG, "stopLocationUpdates - unable to save location_log - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }

                    // Let's check and see if we were initiating for an event
                    if (mLocationUpdatingFromEvent) {
                        // Set local flag back to false
                        mLocationUpdatingFromEvent = false;

                        // Reset the services
                        resetLocationServices();
                    }
                    else {
                        resetLocationValues();
                    }

                    evaluatingLocation = false;
                }
                else {
                    // Inaccurate, or not valid and not in the geofence
                    TLog.info(LOG_TAG, "Forcing a location request since the last was inaccurate or invalid and not in the current geofence");
                    evaluatingLocation = false;

                    if (mEventLocationSource.equals(BrivaDorLocationService.locationEventBackground)) {
                        mEventLocationSource = BrivaDorLocationService.locationEventAccuracy;
                        onEventLocationRequest();
                    }

                    // Checked after the background branch, whose source change means the two
                    // branches never both run for one point.
                    if (mEventLocationSource.equals(BrivaDorLocationService.locationEventClockOut)) {
                        resetLocationServices();
                    }

                    // Any later point in this gathering is treated as an accuracy retry, which
                    // also skips the missed geofence check above.
                    mEventLocationSource = BrivaDorLocationService.locationEventAccuracy;
                }
            }
        }).start();
    }

    /**
     * Java-serializes the configuration and stores it as Base64 with flags 0 under one preference
     * key; on an IOException only the stack trace is printed and the previously stored value
     * stays.
     */
    private void saveConfiguration() {
        // Save our configuration object to the preferences
        try {
            // Convert class to blob
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(currentConfiguration);
            oos.close();

            // Save as base64 encoded string
            dataHelper.savePreference("locationEngineConfiguration", "" + Base64.encodeToString(baos.toByteArray(), 0));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no stored value the defaults are used; a failed read, including an
     * InvalidClassException after the configuration class changes, leaves the current
     * configuration in place.
     */
    private void loadConfiguration() {
        try {
            if (dataHelper.getPreference("locationEngineConfiguration") != null) {
                // Convert from base64 encoded string
                byte[] data = Base64.decode(dataHelper.getPreference("locationEngineConfiguration"), 0);

                // Convert blob into LocationConfiguration class
                ObjectInputStream ois = new ObjectInputStream(
                        new ByteArrayInputStream(data));

                LocationConfiguration config = (LocationConfiguration) ois.readObject();
                ois.close();

                // readObject returns null only if null was written, in which case the current
                // configuration is kept.
                if (config != null) {
                    // Use the config we loaded from the preferences
                    currentConfiguration = config;
                }
            }
            else {
                currentConfiguration = new LocationConfiguration();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the mode only in memory; it reaches preferences the next time startLocationUpdates
     * saves the configuration.
     */
    public void setmCurrentEngineMode(int mCurrentEngineMode) {
        this.currentConfiguration.currentEngineMode = mCurrentEngineMode;
    }

    /**
     * The static helpers below each send an explicit intent to this service; startService creates
     * the service if needed and delivers the intent to onStartCommand.
     */
    public static void startLocationService() {
        Intent startServiceIntent = new Intent(BrivaDorMobile.getContext(), BrivaDorLocationService.class);
        BrivaDorMobile.getContext().startService(startServiceIntent);
    }

    /**
     * Carries only the restartService key, so onStartCommand reloads the configuration without
     * changing the running requests.
     */
    public static void restartLocationService() {
        Intent startServiceIntent = new Intent(BrivaDorMobile.getContext(), BrivaDorLocationService.class);
        startServiceIntent.putExtra("restartService", true);
        BrivaDorMobile.getContext().startService(startServiceIntent);
    }

    public static void stopLocationService() {
        TLog.info(LOG_TAG, "Stopping the location service.");
        // stopService ends the started state; onDestroy then clears flags, removes updates and
        // disconnects.
        BrivaDorMobile.getContext().stopService(new Intent(BrivaDorMobile.getContext(), BrivaDorLocationService.class));
    }

    /**
     * The event name travels as the intent action, which onStartCommand copies into
     * mEventLocationSource.
     */
    public static void eventLocationUpdate(String event) {
        Intent startServiceIntent = new Intent(BrivaDorMobile.getContext(), BrivaDorLocationService.class);
        startServiceIntent.putExtra("eventUpdate", true);
        startServiceIntent.setAction(event);
        BrivaDorMobile.getContext().startService(startServiceIntent);
    }

    public static void handleLocationPoint(Location location) {
        // Pass this location to the location service
        Intent startServiceIntent = new Intent(BrivaDorMobile.getContext(), BrivaDorLocationService.class);
        // Location is Parcelable, so the whole fix travels as an extra to onStartCommand.
        startServiceIntent.putExtra("newLocation", location);
        BrivaDorMobile.getContext().startService(startServiceIntent);
    }

    public static void eventGetCurrentLocation(GetLocationListener getLocationListener) {
        // Stored statically before the intent is sent so the service can call it from
        // getCurrentLocation, onStartCommand or the timeout thread.
        locationListener = getLocationListener;

        Intent startServiceIntent = new Intent(BrivaDorMobile.getContext(), BrivaDorLocationService.class);
        startServiceIntent.putExtra("getCurrentLocation", true);
        BrivaDorMobile.getContext().startService(startServiceIntent);
    }

    public static void eventStopCurrentLocationTimeoutThread() {
        Intent startServiceIntent = new Intent(BrivaDorMobile.getContext(), BrivaDorLocationService.class);
        startServiceIntent.putExtra("stopCurrentLocationTimeoutThread", true);
        BrivaDorMobile.getContext().startService(startServiceIntent);
    }

    public static void eventRemoveLocationTrackingGeofence() {
        Intent startServiceIntent = new Intent(BrivaDorMobile.getContext(), BrivaDorLocationService.class);
        startServiceIntent.putExtra("removeLocationTrackingGeofence", true);
        BrivaDorMobile.getContext().startService(startServiceIntent);
    }

    public static void eventRemoveLocationTrackingGeofenceAndStopService() {
        Intent startServiceIntent = new Intent(BrivaDorMobile.getContext(), BrivaDorLocationService.class);
        startServiceIntent.putExtra("removeLocationTrackingGeofenceAndStopService", true);
        BrivaDorMobile.getContext().startService(startServiceIntent);
    }

    /**
     * Reports the device location setting as one of the Settings.Secure mode constants, defaulting
     * to off.
     */
    public static int getCurrentLocationSettingMode() {

        // Default setting is off
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            int locationMode1;
            try {
                locationMode1 = Settings.Secure.getInt(BrivaDorMobile.getContext().getContentResolver(), Settings.Secure.LOCATION_MODE);

                // Only the four known modes are copied; any other value leaves the result at off.
                switch (locationMode1) {
                    case Settings.Secure.LOCATION_MODE_OFF:
                        locationMode = Settings.Secure.LOCATION_MODE_OFF;
                        break;

                    case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                        locationMode = Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
                        break;

                    case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                        locationMode = Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
                        break;

                    case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                        locationMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
                        break;
                }

                return locationMode;
            } catch (Settings.SettingNotFoundException e) {
                // A missing setting falls through to the final return, which reports off.
                e.printStackTrace();
            }
        }
        else {
            // Before API 19 only the allowed-providers list exists, so any non-empty list is
            // reported as high accuracy, with no finer distinction.
            String locationProviders = Settings.Secure.getString(BrivaDorMobile.getContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (!locationProviders.isEmpty()) {
                locationMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            }
        }

        return locationMode;
    }

    public static boolean isUpdatingLocation() {
        // True while an event request is active here or while BrivaDorLocationChangedService
        // reports it is updating.
        return (mLocationUpdatingFromEvent || BrivaDorLocationChangedService.isUpdatingLocation());
    }

    /**
     * Receives the single point's latitude, longitude and accuracy, or -1, -1, -1 when no fix came
     * in time.
     */
    public interface GetLocationListener {
        public void onGetLocationHandler(double lat, double lon, float acc);
    }

    /**
     * Starts a thread with its own Looper that, after the given delay, ends a still-running event
     * burst: it broadcasts location_timed_out, logs the stop, reports failure to a waiting single
     * request and calls resetLocationServices.
     */
    public void startTimeoutThread(final long expirationDuration) {
        Thread t = new Thread() {
            @Override
            public void run() {
                Looper.prepare();

                // Assigned on the new thread, so resetLocationValues can only cancel it once this
                // line has run.
                locationTimeoutHandler = new Handler();
                locationTimeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // If we are still requesting location updates, then stop them
                        if (mLocationUpdatingFromEvent == true) {
                            TLog.info(LOG_TAG, "Timeout on location gathering for a force location request.");

                            // Broadcast that location gathering timed out
                            Intent intent = new Intent();
                            intent.setAction("location_timed_out");
                            LocalBroadcastManager.getInstance(BrivaDorMobile.getContext()).sendBroadcast(intent);

                            if (geolocationLocalId != -1) {
                                // We received an acceptable location, update our geofence details with our current configuration
                                BrivaDorLocationHelper.setCurrentGeofenceParams(currentConfiguration);
                            }

                            BrivaDorLocationLog location_log = new BrivaDorLocationLog(getApplicationContext());
                            location_log.setType("stop gathering");
                            location_log.setDetail("Location event source: " + mEventLocationSource);
                            location_log.setLocation_id(geolocationLocalId);
                            location_log.setCtime(DateTimeHelper.getInstance().dateToISO8601String(null));
                            try {
                                location_log.save();
                            } catch (BrivaDorObjectException e) {
                                TLog.error(LOG_TAG, "stopLocationUpdates - unable to save location_log - stackTrace: \n" + Log.getStackTraceString(e));
                            }

                            if (getSingleLocation) {
                                locationListener.onGetLocationHandler(-1, -1, -1);
                                getSingleLocation = false;
                            }

                            resetLocationServices();
                        }

                        // Kill this thread
                        Looper.myLooper().quit();
                    }
                    }, expirationDuration);

                Looper.loop();
            }
        };
        t.start();
    }

    /**
     * Same looper-thread pattern as startTimeoutThread, but with the fixed 30 s delay and only for
     * a waiting single request.
     */
    private void startCurrentLocationTimeoutThread() {
        Thread t = new Thread() {
            @Override
            public void run() {
                Looper.prepare();

                currentLocationHandler = new Handler();
                currentLocationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // If we are still waiting for a single location, report a failure
                        if (getSingleLocation) {
                            locationListener.onGetLocationHandler(-1, -1, -1);

                            // An event burst in progress keeps its own request, so services are
                            // reset only when none is running.
                            if (!mLocationUpdatingFromEvent) {
                                resetLocationServices();
                            }
                            getSingleLocation = false;
                        }

                        // Kill this thread
                        Looper.myLooper().quit();
                    }
                }, SINGLE_LOCATION_TIMEOUT_DURATION);

                // Need to make sure we loop
                Looper.loop();
            }
        };
        t.start();
    }

    /* Intent Service for Fused Location API.. called from pending intent */
    public static class BrivaDorLocationIntentService extends IntentService {
        /**
         * Instance tag for this nested class, separate from the outer service's LOG_TAG.
         */
        private String LOG_TAG = getClass().getSimpleName();

        public BrivaDorLocationIntentService() {
            // The name given to IntentService labels its worker thread.
            super("Fused Location");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            TLog.info(LOG_TAG, "onHandleIntent: " + intent.toString());

            // Availability-only intents carry no LocationResult and so send nothing to the
            // service.
            if (LocationAvailability.hasLocationAvailability(intent)) {
                LocationAvailability.extractLocationAvailability(intent);
            }

            if (LocationResult.hasResult(intent)) {
                LocationResult locationResult = LocationResult.extractResult(intent);
                // Only the newest location of a batched result is forwarded; earlier ones in the
                // same result are not saved.
                handleLocationPoint(locationResult.getLastLocation());
            }
        }
    }

    /*
     * GeoFencing Helper Methods
     */

    private void createGeofence(BrivaDorGeolocation location) {
         // Enlarge the geofence radius based on the user's speed to help against false exit geofence callbacks
         float speed = 0;
         // Speed comes from the helper with a null first location and is scaled by
         // speedMultiplier; a speed of zero or less leaves the extra radius at 0.
         double speedVal = BrivaDorLocationHelper.getSpeedBetweenLocations(null, location);
         if (speedVal > 0) {
              speed = (float) speedVal * currentConfiguration.speedMultiplier;
         }

         // Radius should be at least the min geofence radius
         float radius = 0;
         // Radius is the larger of accuracy and minGeofenceRadius, plus the speed term; with min
         // 100, accuracy 30, speed 2 and multiplier 10 it is 120, and with accuracy 150 it is 170.
         if (location.getAccuracy() < currentConfiguration.minGeofenceRadius) {
              radius += currentConfiguration.minGeofenceRadius + speed;
         }
         else {
              radius += location.getAccuracy() + speed;
         }

         // Build the geofence from our geo center point
         final Geofence geofence = new Geofence.Builder()
                 .setRequestId(LOCATION_GEOFENCE_ID)
                 .setCircularRegion( location.getLatitude(), location.getLongitude(), radius )
                 .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                 .setExpirationDuration(Geofence.NEVER_EXPIRE)
                 .build();

         TLog.info(LOG_TAG, "createGeofence - Lat: " + location.getLatitude() + " Long: " + location.getLongitude() + " Radius: " + radius);

         // Geofence request builder
         GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
         builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
         builder.addGeofence(geofence);

         // Create our geofence pending intent
         PendingIntent locationGeofencePendingIntent = PendingIntent
                 .getService(this, 0, new Intent(BrivaDorMobile.getContext(), BrivaDorLocationGeofenceIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT);

         // Add the geofence to the service
         try {
            // Registration is asynchronous; the callback only logs success or failure, and a
            // missing permission is caught and logged.
            LocationServices.GeofencingApi.addGeofences(mGoogleApiClient, builder.build(), locationGeofencePendingIntent)
                    .setResultCallback(new ResultCallback<Status>() {
                         @Override
                         public void onResult(Status status) {
                             if (status.isSuccess()) {
                                 TLog.info(LOG_TAG, "createGeofence - Added geofence successfully");
                             } else {
                                 TLog.info(LOG_TAG, "createGeofence - Registering geofence failed: " + status.getStatusMessage() + " : " + status.getStatusCode());
                             }
                         }
                    });
         }
         catch (SecurityException e) {
            TLog.error(LOG_TAG, "createGeofence - Security Exception: " + e.toString());
         }
    }

    public void removeLocationTrackingGeofence() {

        // Without a connected client nothing is removed and the stored geofence preference is left
        // unchanged.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return;
        }

        // Remove our current geofence marker
        TLog.info(LOG_TAG, "removeLocationTrackingGeofence - Removing geofence with id location_service_geofence");
        ArrayList<String> geofencIds = new ArrayList<String>();
        geofencIds.add(LOCATION_GEOFENCE_ID);
        // Removal is not awaited; the preference below is cleared straight away.
        LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient, geofencIds);

        dataHelper.savePreference("locationServiceCurrentGeofence", "");
    }

    /*
     * Location Helper Methods
     */

    public void getCurrentLocation() {

        // Here we are checking to see if we grabbed a location over the last minute
        Location location = null;
        try {
            location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        catch (SecurityException e) {
            TLog.error(LOG_TAG, "onEventLocationRequest - Security Exception: " + e.toString());
        }

        // If we have a recent location, use it and exit location gathering
        if (location != null) {
            double timeDelta = System.currentTimeMillis() - location.getTime();
            if (timeDelta < 60000) {
                TLog.info(LOG_TAG, "Previous location is within last 2 minutes ("+ (timeDelta /1000) +"s), use this for nearby jobcodes.");

                locationListener.onGetLocationHandler(location.getLatitude(),
                                                        location.getLongitude(),
                                                        location.getAccuracy());
                // Cleared so the next "newLocation" is not also routed to the listener.
                getSingleLocation = false;
                return;
            }
        }

        // During a burst no separate request is made; the burst's next point reaches the listener
        // through the getSingleLocation branch in onStartCommand.
        if (!mLocationUpdatingFromEvent) {
            if (ContextCompat.checkSelfPermission(BrivaDorMobile.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // One update at most, asked for every second, expiring after 30 s to match the
                // timeout thread's delay.
                LocationRequest locationRequest = new LocationRequest()
                        .setInterval(1000)
                        .setFastestInterval(1000)
                        .setPriority(currentConfiguration.getCurrentPriority())
                        .setNumUpdates(1)
                        .setExpirationDuration(SINGLE_LOCATION_TIMEOUT_DURATION);
                // Uses request code 2, so stopLocationUpdates does not cancel this one-shot
                // request.
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, locationRequest, PendingIntent.getService(this, 2,
                                new Intent(this, BrivaDorLocationIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT));
                startCurrentLocationTimeoutThread();
            }
        }
    }

    /**
     * True when signed in and either on the clock and not on break, or off the clock or on break
     * while the source is clock-out or crew-clock-out. Example: off the clock with source
     * clock-out gives true; the same user with source background gives false.
     */
    private boolean isSafeToGetLocation() {
        if (dataHelper.isUserSignedIn() && ((dataHelper.isUserOnTheClock() && !dataHelper.isUserOnBreak(BrivaDorUser.getLoggedInUserId())) || ((!dataHelper.isUserOnTheClock() || dataHelper.isUserOnBreak(BrivaDorUser.getLoggedInUserId())) && (mEventLocationSource.equals(BrivaDorLocationService.locationEventClockOut) || mEventLocationSource.equals(BrivaDorLocationService.locationEventCrewClockOut))))) {
            return true;
        }
        else {
            return false;
        }

    }

}
