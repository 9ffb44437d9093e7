/*
 * Gathers one location fix per start and saves it as a geolocation record for the logged-in user,
 * holding a partial wake lock while it works. onStartCommand checks in order for a support user, a
 * disabled tracking setting and an off-clock user without a forced update, and in those cases it
 * cancels the alarm and stops. Otherwise it acquires the shared wake lock and starts a
 * PollerThread. That thread chooses the network provider on connected Wi-Fi and GPS otherwise,
 * filters incoming fixes by accuracy and count, and falls back on timeout. A fix is stored only if
 * it lies far enough from the last saved one, and the outcome is announced with a local broadcast.
 */
package com.brivador.android.location;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorGeolocationException;
import com.brivador.android.objects.BrivaDorGeolocation;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorLocationChangedService extends Service {

    /**
     * Assigned in onCreate, so it is null until the first instance has been created; the listener
     * and thread code read it as a static.
     */
    public static String LOG_TAG = null;
    private BrivaDorDbHandler db = null;
    /**
     * Created with this service as its context, so it exists before onCreate runs.
     */
    private BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(this);
    private DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
    /**
     * Set to true by a "force_update" action. It then allows a fix while the user is off the clock
     * and bypasses both the 150 m distance rule and the timesheet check in recordLocation.
     */
    private Boolean forceUpdate = false;

    /**
     * Set to true just before a PollerThread starts and set back to false in PollerThread.quit, so
     * other code can see that a gather is in progress.
     */
    public static boolean isUpdatingLocation = false;
    /**
     * Timeout windows in milliseconds for handler.postDelayed: 2 minutes for GPS and 30 seconds
     * for the network provider.
     */
    private static Integer WAIT_FOR_FIX_INTERVAL_GPS = 120000;
    private static Integer WAIT_FOR_FIX_INTERVAL_NETWORK = 30000;
    /**
     * Upper bound in metres on Location.getAccuracy for a fix to count as good; a larger value
     * resets the good-fix counters.
     */
    private static Double MINIMUM_FIX_ACCURACY = 100d;
    /**
     * Passed twice to BrivaDorLocationChangedReceiver.setAlarm as the repeat interval when the
     * device is not on Wi-Fi or has no location access.
     */
    public static Integer CHECK_FOR_LOCATION_INTERVAL = 600;
    /**
     * Number of initial GPS fixes thrown away before any GPS fix is considered.
     */
    private static Integer THROW_AWAY_FIX_COUNT = 4;
    /**
     * Good GPS fixes needed before comparisons start, and then comparisons needed before the fix
     * is accepted. Counted together with the throwaways, at least 10 GPS fixes must arrive: fixes
     * 1-4 are discarded, 5-7 raise goodFixCount to 3, and 8-10 are compared, with fix 10 accepted.
     */
    private static Integer MINIMUM_GOOD_FIX_COUNT = 4;
    private static Integer MINIMUM_FIX_COMPARISONS_COUNT = 3;

    private LocationManager locationManager;
    private ConnectivityManager connectivityManager;

    /**
     * Duplicate-start guard set to a timestamp when a gather begins. While it is non-null, every
     * later onStartCommand on this instance is ignored.
     */
    public String instanceMarker = null;

    private static final String LOCK_NAME_STATIC
            = "com.brivador.location.BrivaDorLocationChangedService";

    private final IBinder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            return (super.onTransact(code, data, reply, flags));
        }
    };

    /**
     * A single wake lock for the whole process, created lazily by getLock and shared by every
     * start of the service.
     */
    private volatile static PowerManager.WakeLock lockStatic = null;

    /**
     * Synchronized, so concurrent first calls cannot create two locks. It uses the application
     * context so the lock does not keep a reference to a service instance.
     */
    synchronized private static PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager mgr = (PowerManager)
                    context.getApplicationContext().getSystemService(Context.POWER_SERVICE);

            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME_STATIC);
            // With reference counting, every acquire needs a matching release before the CPU may
            // sleep again.
            lockStatic.setReferenceCounted(true);
        }

        return (lockStatic);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LOG_TAG = this.getClass().getName()+":LOCATION:";

        db = BrivaDorDbHandler.getInstance(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        if (intent != null) {
            // A second start while a gather is running on this instance does nothing, so no second
            // PollerThread or second lock acquire happens.
            if (instanceMarker != null) {
                TLog.debug(LOG_TAG, "Ignoring duplicate request to gather location, already doing it!!" + " (instanceMarker:" + instanceMarker + ") ---------------------------------------------------------------------------");
            } else {
                // Each of these early exits cancels the repeating alarm and stops the service
                // without touching the wake lock.
                if (dataHelper.isSupportUser()) {
                    TLog.info(LOG_TAG, "Skipping location gathering, user is logged on as a support user");
                    BrivaDorLocationChangedReceiver.cancelAlarm(getApplicationContext());
                    stopSelf();
                } else if (!BrivaDorLocationHelper.isTrackingLocations(getApplicationContext())) {
                    TLog.info(LOG_TAG, "Skipping location gathering, user is not tracking locations");
                    BrivaDorLocationChangedReceiver.cancelAlarm(getApplicationContext());
                    stopSelf();
                } else {
                    // Gather our instance marker for this service.
                    this.instanceMarker = dateTimeHelper.dateToISO8601String(null);

                    // Only the action string "force_update" turns on forceUpdate; any other action
                    // leaves it false.
                    if (intent.getAction().equals("force_update")) {
                        this.forceUpdate = true;
                    }

                    Integer userId = BrivaDorUser.getLoggedInUserId();

                    // A non-null active timesheet means the user is on the clock, and the value is
                    // JSON that holds a "start" field, as acceptableDistanceFromLastLocation reads
                    // it.
                    String timesheet = dataHelper.getActiveTimesheet(userId);

                    if (timesheet != null || this.forceUpdate) {

                        // Set before the thread starts so observers see the gather as busy at
                        // once; PollerThread.quit clears it.
                        isUpdatingLocation = true;

                        TLog.debug(LOG_TAG, "User is on the clock or forceUpdate. forceUpdate: " + this.forceUpdate.toString());

                        PowerManager.WakeLock lock = getLock(this.getApplicationContext());

                        // Acquires when the lock is not yet held, or on a redelivered intent.
                        // Because the lock is reference counted, every acquire made here must be
                        // balanced by a release on the thread side.
                        if (!lock.isHeld() || (flags & START_FLAG_REDELIVERY) != 0) {
                            lock.acquire();
                        }

                        // If this is a forced update and the user is not on the clock, ensure any existing alarms have been canceled.
                        timesheet = dataHelper.getActiveTimesheet(userId);
                        if (timesheet == null) {
                            TLog.debug(LOG_TAG, "forceUpdate is true, so we're logging a location, but user is off the clock, so canceling any further alarms");
                            BrivaDorLocationChangedReceiver.cancelAlarm(getApplicationContext());
                        }

                        // The thread receives the lock and both system managers; the location
                        // listening itself begins in the thread's onPreExecute.
                        PollerThread poller = new PollerThread(lock, locationManager, connectivityManager);
                        poller.start();
                    } else {
                        TLog.debug(LOG_TAG, "Not logging a location, user is off the clock and !forceUpdate. Canceling any alarms.");
                        BrivaDorLocationChangedReceiver.cancelAlarm(getApplicationContext());
                        stopSelf();
                    }
                }
            }
        } else {
            // With START_STICKY the system can restart the service with a null intent, and this
            // branch then asks the receiver for a fresh forced update instead of gathering.
            TLog.error(LOG_TAG, "Location service was null. Created new location service intent. Retrying location gather...");
            BrivaDorLocationChangedReceiver.forceLocationUpdate(getApplicationContext());
        }

        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent branch above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the static flag set around a PollerThread run.
     */
    public static boolean isUpdatingLocation() {
        return isUpdatingLocation;
    }

    /**
     * Runs one gather: it picks a provider, listens with a timeout, selects a fix and records it,
     * calling quit on every finishing path.
     */
    private class PollerThread extends WakefulThread {
        private String locationProvider;
        /**
         * bestLocation is the fix that meets the full acceptance rules. backupBestLocation is the
         * best fix seen that passed only the zero-accuracy and GPS-throwaway filters, and it is
         * recorded when the timeout fires.
         */
        private Location bestLocation = null;
        private Location backupBestLocation = null;
        /**
         * All three counters belong to this thread run. goodFixCount and fixComparisonCount go
         * back to 0 whenever a fix is less accurate than MINIMUM_FIX_ACCURACY.
         */
        private Integer throwAwayFixCount = 0;
        private Integer goodFixCount = 0;
        private Integer fixComparisonCount = 0;
        private LocationManager locationManager;
        private ConnectivityManager connectivityManager;

        /**
         * Built while the thread object is constructed, so it binds to the looper of the
         * constructing thread, which is the one running onStartCommand. All timeouts and
         * broadcasts are posted there.
         */
        private Handler handler = new Handler();

        /**
         * Fires when no satisfactory fix arrived within the provider's window. It first records
         * the backup fix, then tries falling back from network to GPS, and if neither works it
         * gives up.
         */
        private Runnable onTimeout = new Runnable() {
            @Override
            public void run() {
                TLog.debug(LOG_TAG, "Timeout occurred, stopped looking for location updates from " + locationProvider);
                // Stops updates from the current provider before deciding, so late fixes cannot
                // arrive during the fallback.
                locationManager.removeUpdates(listener);

                // Quits only if a backup exists and recordLocation actually saved it. A backup
                // that the distance rule rejects falls through to the GPS fallback or to the
                // give-up branch.
                if (backupBestLocation != null && recordLocation(backupBestLocation)) {
                    TLog.debug(LOG_TAG, "Recorded backup best location");

                    quit();
                }
                // Didn't get a good enough fix and our last bestLocation was too old or the accuracy was too low,
                // switch to GPS - at least that's worth a shot
                else if (locationProvider.equals("network") && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // The new provider gets its own 2-minute window, and the same timeout runnable
                    // fires again at the end of it. Because locationProvider is then GPS, a second
                    // timeout cannot switch again.
                    locationProvider = LocationManager.GPS_PROVIDER;

                    handler.postDelayed(onTimeout, WAIT_FOR_FIX_INTERVAL_GPS);

                    requestLocationUpdate();
                }
                else {
                    // Reached after a GPS window, or after a network window when GPS is disabled;
                    // it announces termination and ends the thread.
                    TLog.debug(LOG_TAG, "Didn't record a location, gave up after 2 minutes because we didn't get a solid GPS lock.");
                    handler.post(new NoLocationGatheredRunnable());
                    quit();
                }

            }
        };

        /**
         * Receives fixes from requestLocationUpdates and decides when a fix is good enough to
         * record.
         */
        private LocationListener listener = new LocationListener() {

            private static final int TWO_MINUTES = 1000 * 60 * 2;

            @Override
            public void onLocationChanged(Location location) {
                // Becomes true only through the GPS comparison path or the first accurate network
                // fix that beats bestLocation.
                Boolean foundSatisfactoryLocation = false;

                TLog.debug5(LOG_TAG, "onLocationChanged: received a location");

                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                double altitude = location.getAltitude();
                float accuracy = location.getAccuracy();
                float speed = location.getSpeed();

                long nanos = System.currentTimeMillis() - (location.getTime());
                nanos = nanos / (1000000);

                // This local variable hides the thread's locationProvider field, so the checks
                // below use the provider that produced this fix rather than the one that was
                // requested.
                String locationProvider = location.getProvider();

                TLog.debug5(LOG_TAG, "[Current Location]");
                TLog.debug5(LOG_TAG, "Latitude = "+String.valueOf(latitude));
                TLog.debug5(LOG_TAG, "Longitude = "+String.valueOf(longitude));
                TLog.debug5(LOG_TAG, "Altitude = "+String.valueOf(altitude));
                TLog.debug5(LOG_TAG, "Accuracy = "+String.valueOf(accuracy));
                TLog.debug5(LOG_TAG, "Speed = "+String.valueOf(speed));
                TLog.debug5(LOG_TAG, "FixAge = "+String.valueOf(nanos));
                TLog.debug5(LOG_TAG, "Location Provider = "+locationProvider);

                // Filters are applied in order: a zero accuracy drops the fix, then the first four
                // GPS fixes are dropped, and only the remaining fixes can update the backup and
                // best locations.
                if (location.getAccuracy() <= 0) {
                    TLog.debug(LOG_TAG, "Skipping this location, it has an accuracy of 0 - it's probably cached");
                }
                else if (locationProvider.equals(LocationManager.GPS_PROVIDER) && throwAwayFixCount < THROW_AWAY_FIX_COUNT) {
                    // Counts every early GPS fix whatever its accuracy; network fixes never
                    // increase it.
                    throwAwayFixCount++;

                    TLog.debug(LOG_TAG, "Skipping first fixes from GPS, we don't trust it and/or we want to improve our chances for accuracy. throwAwayFixCount: "+String.valueOf(throwAwayFixCount)+" of "+String.valueOf(THROW_AWAY_FIX_COUNT));
                }
                else {
                    // Runs before the accuracy check, so a fix worse than 100 m can still become
                    // the backup recorded on timeout.
                    if (isBetterLocation(location, backupBestLocation)) {
                        TLog.debug(LOG_TAG, "Replacing our last backupBestLocation with this location, it's more accurate and/or timely.");

                        backupBestLocation = location;
                    }

                    // Accuracy is in metres. For example, 80 m counts as good while 120 m resets
                    // both counters.
                    if (location.getAccuracy() <= MINIMUM_FIX_ACCURACY) {

                        goodFixCount++;

                        if (locationProvider.equals(LocationManager.GPS_PROVIDER)) {
                            // fixComparisonCount starts growing only after goodFixCount reaches 4,
                            // and the comparisons then need consecutive good fixes because a
                            // single poor fix resets both counters.
                            if (goodFixCount >= MINIMUM_GOOD_FIX_COUNT) {

                                fixComparisonCount++;
                                if (isBetterLocation(location, bestLocation)) {
                                    TLog.debug(LOG_TAG, "Replacing our last bestLocation with this location, it's more accurate and/or timely. fixComparisonCount: "+String.valueOf(fixComparisonCount)+" of "+String.valueOf(MINIMUM_FIX_COMPARISONS_COUNT));
                                    bestLocation = location;
                                }
                                else {
                                    TLog.debug(LOG_TAG, "Ignoring this location, it's not better than our current bestLocation. fixComparisonCount: "+String.valueOf(fixComparisonCount)+" of "+String.valueOf(MINIMUM_FIX_COMPARISONS_COUNT));
                                }

                                // Acceptance depends on the number of comparisons, not on whether
                                // this fix won; the accepted bestLocation can be an earlier fix.
                                if (fixComparisonCount >= MINIMUM_FIX_COMPARISONS_COUNT) {
                                    foundSatisfactoryLocation = true;
                                }
                            }
                            else {
                                TLog.debug(LOG_TAG, "Skipping first accurate fixes from GPS, we want to improve our chances for accuracy. goodFixCount: "+String.valueOf(goodFixCount) + " of "+String.valueOf(MINIMUM_GOOD_FIX_COUNT));
                            }
                        }
                        else if (locationProvider.equals(LocationManager.NETWORK_PROVIDER) && isBetterLocation(location, bestLocation)) {
                            TLog.debug(LOG_TAG, "Replacing our last bestLocation with this location, it's more accurate and/or timely.");

                            bestLocation = location;
                            // A network fix is accepted as soon as it is accurate and beats
                            // bestLocation, and with bestLocation still null the first accurate
                            // one always wins.
                            foundSatisfactoryLocation = true;
                        }

                    }
                    else {
                        TLog.debug(LOG_TAG, "Resetting goodFixCount and fixComparisonCount because we encountered a fix with an accuracy too high. Accuracy: "+location.getAccuracy());

                        // A poor fix restarts the GPS good-fix run, so the comparison phase needs
                        // an uninterrupted run of accurate fixes.
                        goodFixCount = 0;
                        fixComparisonCount = 0;
                    }

                    if (foundSatisfactoryLocation) {

                        TLog.debug(LOG_TAG, "Found a suitable location that matches our requirements, logging to database...");

                        // Cancels the pending timeout so it cannot run its fallback after this
                        // thread has quit.
                        handler.removeCallbacks(onTimeout);

                        // Updates are removed here only on a successful save; on the failure path
                        // onPostExecute removes them.
                        if (recordLocation(bestLocation)) {
                            TLog.debug(LOG_TAG, "Best location recorded!");

                            locationManager.removeUpdates(listener);
                        }

                        // Quits whether or not the save succeeded, so a fix rejected by the
                        // distance rule also ends the gather.
                        quit();
                    }
                }

            }

            @Override
            public void onProviderDisabled(String provider) {
                // required for interface, not used
            }

            @Override
            public void onProviderEnabled(String provider) {
                // required for interface, not used
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // required for interface, not used
            }

            /** Determines whether one Location reading is better than the current Location fix
             * @param location  The new Location that you want to evaluate
             * @param currentBestLocation  The current Location fix, to which you want to compare the new one
             */
            protected boolean isBetterLocation(Location location, Location currentBestLocation) {
                // Time is checked first and accuracy second. The accuracy delta is cast to int, so
                // 20.9 m against 20.0 m gives 0 and the two count as equally accurate.
                boolean isBetterLocation = false;

                if (currentBestLocation == null) {
                    // A new location is always better than no location
                    isBetterLocation = true;
                } else {

                    // Check whether the new location fix is newer or older
                    long timeDelta = location.getTime() - currentBestLocation.getTime();
                    boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
                    boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
                    boolean isNewer = timeDelta > 0;

                    // If it's been more than two minutes since the current location, use the new location
                    // because the user has likely moved
                    if (isSignificantlyNewer) {
                        isBetterLocation = true;
                    } else if (isSignificantlyOlder) { // If the new location is more than two minutes older, it must be worse
                        isBetterLocation = false;
                    } else {

                        // Check whether the new location fix is more or less accurate
                        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                        // Example with both fixes from the same provider, the new one 60 s newer:
                        // at 25 m against 20 m the delta is 5, so the fix is less accurate but not
                        // by more than 10, and it is better through the last rule. At 35 m the
                        // delta is 15, so it is not better.
                        boolean isLessAccurate = accuracyDelta > 0;
                        boolean isMoreAccurate = accuracyDelta < 0;
                        boolean isSignificantlyLessAccurate = accuracyDelta > 10;

                        // Check if the old and new location are from the same provider
                        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                                currentBestLocation.getProvider());

                        // Determine location quality using a combination of timeliness and accuracy
                        if (isMoreAccurate) {
                            isBetterLocation = true;
                        } else if (isNewer && !isLessAccurate) {
                            isBetterLocation = true;
                        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                            // This rule applies only when both fixes come from the same provider;
                            // a newer network fix that is slightly worse than a GPS fix is
                            // rejected.
                            isBetterLocation = true;
                        }
                    }
                }
                return isBetterLocation;
            }

            // Treats two null providers as the same and a null paired with a non-null provider as
            // different.
            private boolean isSameProvider(String provider1, String provider2) {
                if (provider1 == null) {
                    return provider2 == null;
                }
                return provider1.equals(provider2);
            }
        };

        /**
         * The thread name is fixed, so every run carries the same name.
         */
        PollerThread(PowerManager.WakeLock lock, LocationManager locationManager, ConnectivityManager connectivityManager) {
            super(lock, "LocationPoller-" + "PollerThread");

            this.locationManager = locationManager;
            this.connectivityManager = connectivityManager;
        }

        @Override
        public boolean quit() {
            // Clears the shared busy flag on every quit path before delegating to WakefulThread.
            isUpdatingLocation = false;
            return super.quit();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        private Boolean recordLocation(Location location)
        {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            double altitude = location.getAltitude();
            float accuracy = location.getAccuracy();
            float speed = location.getSpeed();
            // The bearing in degrees is rounded to a whole number for the heading field.
            int heading = Math.round(location.getBearing());

            long nanos = System.currentTimeMillis() - (location.getTime());
            // The fix age is the current time minus the fix time in milliseconds, divided by 1000
            // to give whole seconds. For example, a fix taken 4500 ms ago is stored as "4".
            nanos = nanos / (1000);

            String provider = getProvider(location);

            String deviceIdentifier = dataHelper.getDeviceIdentifier();
            Integer userId = BrivaDorUser.getLoggedInUserId();

            String locationAddress = "";

            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

            try {
                // Geocoding failures do not stop the save: any exception, including an empty
                // address list making get(0) fail, leaves the address as an empty string.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                Address returnedAddress = addresses.get(0);
                locationAddress = String.format("%s, %s, %s",
                        returnedAddress.getAddressLine(0),
                        returnedAddress.getLocality(),
                        returnedAddress.getCountryName());
            }
            catch (Exception ex) {
                TLog.error(LOG_TAG, "BrivaDorLocationService - onLocationChanged - stackTrace: \n" + Log.getStackTraceString(ex));
                TLog.debug(LOG_TAG, "Exception: " + ex.getMessage());
                locationAddress = "";
            }

            // The fix time comes from the location itself, while MTime below is set from
            // dateObjectFromISO8601(null).
            Date fixTime = new Date();
            fixTime.setTime(location.getTime());

            // A mock-provider fix is only logged and is still saved. The SDK check guards
            // isFromMockProvider, which older platform versions lack.
            if (dataHelper.doesDeviceSupportSdkVersion(Build.VERSION_CODES.JELLY_BEAN_MR2) && location.isFromMockProvider()) {
                TLog.error(LOG_TAG, "Location is from a mock provider!");
            }

            // Add basic attributes to model.
            BrivaDorGeolocation geolocation = new BrivaDorGeolocation(BrivaDorMobile.getContext());

            // The setters chain, so each one returns the geolocation object.
            geolocation.setUserId(userId)
            .setLatitude(latitude)
            .setLongitude(longitude)
            .setAltitude(altitude)
            .setAccuracy(accuracy)
            .setSpeed(speed)
            .setHeading(heading)
            .setFixAge(String.valueOf(nanos))
            .setFixTime(dateTimeHelper.dateToISO8601String(fixTime))
            .setAddress(locationAddress)
            .setProvider(provider)
            .setDeviceIdentifier(deviceIdentifier)
            .setMTime(dateTimeHelper.dateObjectFromISO8601(null));


            // Proceed if the distance checks pass or this is a forced update.
            if (acceptableDistanceFromLastLocation(location, userId) || forceUpdate) {

                try {
                    geolocation.save();
                    TLog.debug(LOG_TAG, "Location inserted with id: " + geolocation.getLocalId());
                    // The "location_gathered" broadcast is sent only after a successful save, and
                    // it is posted to the handler's looper.
                    handler.post(new RefreshRunnable());
                }
                catch (BrivaDorGeolocationException geoEx) {
                    TLog.error(LOG_TAG, "Failed to insert location!");
                    // A failed insert returns false, and no refresh broadcast is sent.
                    return false;
                }

                return true;
            }

            return false;
        }

        private Boolean acceptableDistanceFromLastLocation(Location currentLocation, int userId) {
            // Looks up the most recent stored geolocation for the device.
            BrivaDorGeolocation lastLocationCollected = BrivaDorGeolocation.getLastLocationFromDevice(-1);

            String currentTimesheetString = dataHelper.getActiveTimesheet(userId);

            if (lastLocationCollected != null) {
                try {
                    /* Check for legacy data - If the last time created (mtime) is from a different timesheet. */
                    if (currentTimesheetString != null) {
                        // A malformed timesheet JSON or a missing "start" key throws
                        // JSONException, which skips the distance check and ends in returning
                        // true.
                        JSONObject currentTimesheet = new JSONObject(currentTimesheetString);
                        Date startTime = dateTimeHelper.dateObjectFromISO8601(currentTimesheet.getString("start"));
                        Date mtime = lastLocationCollected.getMTime();

                        // A last location saved before the current timesheet started belongs to an
                        // earlier shift, so the new fix is accepted whatever its distance.
                        if (mtime.before(startTime)) {
                            /* Last location was for the previous timesheet. Log new location. */
                            TLog.debug(LOG_TAG, "Last location was for the previous timesheet. Log new location.");
                            return true;
                        }
                    }

                    // Only latitude and longitude are copied, so distanceTo measures the
                    // horizontal distance between the two points.
                    Location lastLocation = new Location(LocationManager.NETWORK_PROVIDER);
                    lastLocation.setLatitude(lastLocationCollected.getLatitude());
                    lastLocation.setLongitude(lastLocationCollected.getLongitude());

                    // The fix is accepted when it is more than 150 m from the last record or when
                    // forceUpdate is set. For example, a move of 120 m is rejected and one of 200
                    // m is accepted.
                    if ((Math.abs(currentLocation.distanceTo(lastLocation)) > 150) || forceUpdate) {
                        /* New location is more than 150 meters from the most recently recorded location, so record this one.
                        * OR we have forced an update. */
                        return true;
                    } else {
                        TLog.debug(LOG_TAG, "New location is not more 150 meters from previous location. Not recording this point. Distance: "+ Math.abs(currentLocation.distanceTo(lastLocation)));
                        return false;
                    }

                } catch (JSONException e) {
                    // After logging, control falls through to the final return true, so a parse
                    // error counts as acceptable.
                    TLog.error(LOG_TAG, "BrivaDorLocationChangedService - acceptableDistanceFromLastLocation - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }

            /* This is the first location. Proceed to record. */
            return true;
        }

        @Override
        protected void onPreExecute() {
            // The thread's preparation step starts listening by calling startLocationListening.
            startLocationListening();
        }

        private void startLocationListening() {

            // Without location access the alarm is still scheduled so a later interval tries
            // again, and termination is broadcast before the thread quits.
            if (!BrivaDorLocationHelper.hasAccessToLocationServices(BrivaDorMobile.getContext())) {
                TLog.debug(LOG_TAG, "User has turned off GPS or is using Network locations and no wi-fi network is available. Skipping location gathering. We'll check again at the next interval.");
                BrivaDorLocationChangedReceiver.setAlarm(getApplicationContext(), CHECK_FOR_LOCATION_INTERVAL, CHECK_FOR_LOCATION_INTERVAL, false);

                handler.post(new NoLocationGatheredRunnable());

                quit();
                return;
            }

            // Wi-Fi mode needs both an enabled network provider and a connected Wi-Fi link;
            // anything else falls back to GPS.
            Boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            NetworkInfo networkConnection = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // We're on wifi, so we rely on wifi state changes to trigger location updates
            if (isNetworkEnabled && networkConnection != null && networkConnection.isConnected()) {
                // In this mode the alarm is canceled, so no periodic checks remain while the
                // device stays on Wi-Fi.
                locationProvider = LocationManager.NETWORK_PROVIDER;

                TLog.debug(LOG_TAG, "We're on wifi, so we rely on wifi state changes to trigger location updates. So canceling alarms.");
                BrivaDorLocationChangedReceiver.cancelAlarm(getApplicationContext());

            }
            // We're not on wifi, so we need to schedule regular intervals to check for locations updates
            else {
                locationProvider = LocationManager.GPS_PROVIDER;

                // The repeating alarm is scheduled only while the user is on the clock, so a
                // forced update taken off the clock does not restart periodic gathering.
                if (dataHelper.getActiveTimesheet(BrivaDorUser.getLoggedInUserId()) != null) {
                    TLog.debug(LOG_TAG, "We're not on wifi, so we're scheduling regular intervals to check for location updates");
                    BrivaDorLocationChangedReceiver.setAlarm(getApplicationContext(), CHECK_FOR_LOCATION_INTERVAL, CHECK_FOR_LOCATION_INTERVAL, false);
                }
            }

            // The timeout is posted before updates are requested, so a provider that never sends a
            // fix still ends in onTimeout.
            if (locationProvider.equals(LocationManager.GPS_PROVIDER)) {
                handler.postDelayed(onTimeout, WAIT_FOR_FIX_INTERVAL_GPS);
            }
            else {
                handler.postDelayed(onTimeout, WAIT_FOR_FIX_INTERVAL_NETWORK);
            }

            requestLocationUpdate();
        }

        private void requestLocationUpdate() {
            try {
                TLog.debug(LOG_TAG, "Requesting location updates from " + locationProvider);
                // A minimum time and distance of zero ask for every update the provider produces,
                // and the fix filtering happens in the listener.
                locationManager.requestLocationUpdates(locationProvider, 0, 0, listener);
            }
            catch (IllegalArgumentException e) {
                // LocationManager throws IllegalArgumentException for an unknown provider. Both
                // catch blocks end the gather the same way, with a termination broadcast and a
                // quit.
                Log.w(this.getClass().getSimpleName(), "Exception requesting updates -- may be emulator issue", e);

                handler.post(new NoLocationGatheredRunnable());
                quit();
            }
            catch (Exception e) {
                TLog.error(LOG_TAG, "Exception requesting updates" + e.getMessage());

                handler.post(new NoLocationGatheredRunnable());
                quit();
            }
        }

        @Override
        protected void onPostExecute() {
            // Removes the listener on every exit, including paths where quit was called without
            // removing it, such as a failed save.
            locationManager.removeUpdates(listener);

            super.onPostExecute();
        }

        @Override
        protected void onUnlocked() {
            // Stops the service once the thread reports that the lock has been released.
            stopSelf();
        }

        public String getProvider(Location location)
        {
            String locationProvider = location.getProvider();
            String provider;
            // Maps the fix provider to a stored label: "network" becomes "wifi", "gps" stays
            // "gps", and any other provider name becomes "cell".
            if(locationProvider.equalsIgnoreCase("network"))
                provider="wifi";
            else if(locationProvider.equalsIgnoreCase("gps"))
                provider="gps";
            else
                provider="cell";

            return provider;
        }
    }

    private class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent();
            // Only local receivers in this app see the "location_gathered" signal, which follows a
            // saved location.
            intent.setAction("location_gathered");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    private class NoLocationGatheredRunnable implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent();
            // "location_gather_terminated" signals that a gather ended without a saved location,
            // sent when there is no access, a request fails or every timeout fallback is used up.
            intent.setAction("location_gather_terminated");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

}
