/*
 * Static helpers that decide whether the app should collect device locations and whether each
 * collected point is kept. The tracking mode comes from the company "location_tracking" setting,
 * combined for the optional case with the cached "track_location" preference. Access checks
 * combine Play services availability, the fine-location permission and the device location mode,
 * and checkLocationServicesAccess uses them to force a clock-out of a work timesheet when tracking
 * is required but unavailable. validLocation filters a new point through a chain of tests; its
 * geofence test reads the circle that setCurrentGeofenceParams stores as a JSON preference. Other
 * helpers thin or trim lists of points for a timesheet and reverse-geocode coordinates.
 */
package com.brivador.android.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorGeolocationException;
import com.brivador.android.exceptions.BrivaDorObjectException;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.location.v2.LocationConfiguration;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorGeolocation;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorLocationLog;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BrivaDorLocationHelper {
    private static String LOG_TAG = "com.brivador.android.location.BrivaDorLocationHelper";

    /**
     * Only the exact string "required" makes this true; "optional" is passed to getSetting as the
     * third argument.
     */
    public static boolean isLocationTrackingRequired(Context context) {
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
        String requiredLocationTrackingSetting = BrivaDorSetting.getSetting("mobile_app_settings", "location_tracking", "optional");
        return requiredLocationTrackingSetting != null && requiredLocationTrackingSetting.equals("required");
    }

    /**
     * Same lookup as isLocationTrackingRequired, true only for the exact value "optional".
     */
    public static boolean isLocationTrackingOptional(Context context) {
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
        String requiredLocationTrackingSetting = BrivaDorSetting.getSetting("mobile_app_settings", "location_tracking", "optional");
        return requiredLocationTrackingSetting != null && requiredLocationTrackingSetting.equals("optional");
    }

    /**
     * Same lookup again. Any value other than the three known strings makes all three of these
     * checks return false.
     */
    public static boolean isLocationTrackingOff(Context context) {
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
        String locationTrackingOffSetting = BrivaDorSetting.getSetting("mobile_app_settings", "location_tracking", "optional");
        return locationTrackingOffSetting != null && locationTrackingOffSetting.equals("off");
    }

    /**
     * Resolves the effective tracking state. "required" forces true, "off" forces false, and
     * "optional" uses the cached "track_location" preference, defaulting to true. A null or
     * unrecognised setting leaves the initial true.
     */
    public static boolean isTrackingLocations(Context context) {
        boolean isTrackingLocations = true;
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        String locationTrackingSetting = BrivaDorSetting.getSetting("mobile_app_settings", "location_tracking", "optional");

        if (locationTrackingSetting != null) {
            if (locationTrackingSetting.equals("required")) {
                isTrackingLocations = true;
            } else if (locationTrackingSetting.equals("off")) {
                isTrackingLocations = false;
            } else if (locationTrackingSetting.equals("optional")) {
                isTrackingLocations = preferences.getBoolean("track_location", true);
            }
        }

        // The resolved value is written back, so after an "off" period the preference holds false.
        // If the setting later becomes "optional", tracking stays off until something else writes
        // true. commit writes synchronously, so the new value is stored before this returns.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("track_location", isTrackingLocations);
        editor.commit();

        return isTrackingLocations;
    }

    /**
     * True only when Play services are not required-but-missing, fine location is granted, and the
     * device location mode allows locating. Each failing check logs an error and yields false.
     */
    public static boolean hasAccessToLocationServices(Context context) {
        boolean result = false;

        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
        if (dataHelper.needsGooglePlayServicesAndIsNotInstalled()) {
            TLog.error(LOG_TAG, "Google play services are unavailable.");
        } else {
            // Runtime permissions exist only from Android 6.0 (API 23), so older devices skip this
            // check and rely on the install-time grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    TLog.error(LOG_TAG, "Location permission has not been granted.");
                    // result is still false here, so a missing permission returns false without
                    // checking the device location mode.
                    return result;
                }
            }
            result = deviceLocationServicesAreEnabled(context);
        }

        return result;
    }

    /**
     * Acts only when access is missing and tracking is required. Then only a user who is on the
     * clock on a non-break jobcode is clocked out.
     */
    public static void checkLocationServicesAccess(Context context) {
        if (!BrivaDorLocationHelper.hasAccessToLocationServices(context) && BrivaDorLocationHelper.isLocationTrackingRequired(context)) {

            BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
            int loggedInUserId = BrivaDorUser.getLoggedInUserId();
            boolean userOnTheClock = dataHelper.isUserOnTheClock(loggedInUserId);
            try {
                // need to see if this is a break or lunch timesheet before we clock the user out
                //if user is working, timeoff timesheets also wont be returned by getActiveTimesheet
                if (userOnTheClock) {
                    // getActiveTimesheet returns a JSON string. A parse failure or a missing
                    // "jobcode_id" throws JSONException, which skips the clock-out entirely and is
                    // logged below.
                    int jobcode_id = new org.json.JSONObject(dataHelper.getActiveTimesheet(loggedInUserId)).getInt("jobcode_id");

                    if (BrivaDorJobcode.isManualBreakJobcode(jobcode_id)) {
                        // we don't want to auto-clockout since the user is on a break
                    } else {
                        // we just need to force clock out on a work timesheet
                        TLog.info("BrivaDorLocationHelper", "Location services were denied and ARE required as per company settings. Will attempt to Force Clock Out the user.");
                        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
                        try {
                            // The third argument true is passed to clockOutUser, with the
                            // timestamp string from dateToISO8601String(null). A
                            // TimesheetInvalidException is caught right here, so the analytics
                            // event below is still tracked when the clock-out fails.
                            dataHelper.clockOutUser(loggedInUserId, dateTimeHelper.dateToISO8601String(null), true);
                        } catch (TimesheetInvalidException tie) {
                            TLog.error(LOG_TAG, "Problem clocking out user: " + tie.getMessage());
                        }
                        AnalyticsEngine.shared.trackEvent(AnalyticsAction.DATA, AnalyticsLabel.LOCATIONSERVICE_FORCEDCLOCKOUT, null);
                    }
                }
            } catch (org.json.JSONException e) {
                TLog.error("BrivaDorLocationHelper", "checkLocationServicesAccess - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Only decides whether the broadcast should lead to a location request; it requests nothing
     * itself. Intents carrying a "networkInfo" extra are throttled, the force, periodic and
     * provider-change actions are not, and all other actions return false.
     */
    public static boolean processLocationUpdate(String logTag, Context context, Intent intent) {
        boolean result = false;

        NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");

        if (networkInfo != null) {
            //check to see if 10 minutes have elapsed since the last update
            BrivaDorGeolocation lastLocationCollected = BrivaDorGeolocation.getLastLocationFromDevice(-1);
            // Throttle of 600 seconds against the newest stored point. For example, a point stored
            // 9 minutes ago gives 540 < 600 and returns false, while 11 minutes gives 660 and
            // continues. With no stored point there is no throttle.
            if (lastLocationCollected != null && DateTimeHelper.getSecondsBetweenDates(lastLocationCollected.getMTime(), new Date()) < 600L) {
                TLog.debug(logTag, "It has been less than 10 minutes since the last location was recorded. Skipping location update.");
                return result;
            }

            // These type checks only choose a log message. Past the throttle, every intent with
            // networkInfo returns true, including a mobile network that is not connected or any
            // other network type.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                TLog.debug(logTag, "Broadcast event was from a WIFI connectivity action (disconnected or connected), so we want to get a location update");
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                TLog.debug(logTag, "Broadcast event was from a MOBILE connected action, so we want to get a location update");
            }
        } else if (intent.getAction().equals("force_update") || intent.getAction().equals("periodic_update")) {
            TLog.debug(logTag, "Broadcast event was a " + intent.getAction() + " action, so we want to get a location update");
        } else if (intent.getAction().equalsIgnoreCase("android.location.PROVIDERS_CHANGED")) {
            // A provider change leads to an update only when full access is present, including the
            // permission and location mode checks.
            if (BrivaDorLocationHelper.hasAccessToLocationServices(context)) {
                TLog.debug(logTag, "PROVIDER_CHANGED intent was broadcast, and GPS is enabled, so we *assume* " +
                        "that the user just turned on their GPS, so we want to get a location update");
            } else {
                TLog.debug(logTag, "Non-wifi type of intent triggered this broadcast. Action was:" + intent.getAction() + ". Not going to request a location.");
                return result;
            }
        } else {
            TLog.debug(logTag, "Non-wifi type of intent triggered this broadcast. Action was:" + intent.getAction() + ". Not going to request a location.");
            return result;
        }

        result = true;

        return result;
    }

    /**
     * This function determines whether the location permission state has changed.
     * If it has changed, then we update the cached location permission value, and we also save a
     * location log announcing the change.
     */
    public static void checkForLocationPermissionChange(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        // The permission is checked against the application context from BrivaDorMobile, not the
        // context argument, which is used only for preferences and the log.
        boolean locationPermissionGranted = (ContextCompat.checkSelfPermission(BrivaDorMobile.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);

        // The cached value defaults to false. On first run with the permission granted, a change
        // is logged and cached; on first run with it denied, nothing is logged or stored.
        if (prefs.getBoolean("location_permission", false) != locationPermissionGranted) {

            BrivaDorLocationLog brivaDorLocationLog = new BrivaDorLocationLog(context);
            brivaDorLocationLog.setType("permission changed");
            brivaDorLocationLog.setDetail("Location permission granted: " + locationPermissionGranted);
            brivaDorLocationLog.setCtime(DateTimeHelper.getInstance().dateToISO8601String(null));

            try {
                brivaDorLocationLog.save();
            } catch (BrivaDorObjectException toe) {
                TLog.error(LOG_TAG, "startLocationUpdates - unable to save location_log - stackTrace: " + '\n' + Log.getStackTraceString(toe));
            }

            // The cache is updated even when saving the log failed, so that change is not logged
            // on a later call. apply writes asynchronously.
            editor.putBoolean("location_permission", locationPermissionGranted);
            editor.apply();
        }

        return;
    }

    /**
     * On API 19 and later only the secure LOCATION_MODE setting is consulted; the default 0 is
     * LOCATION_MODE_OFF. Any of the three active modes counts as enabled.
     */
    public static boolean deviceLocationServicesAreEnabled(Context context) {
        boolean result = false;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0);

            if (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
                    || locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING
                    || locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
                result = true;
            } else {
                TLog.error(LOG_TAG, "Device location services are not available, mode: " + locationMode);
            }
        } else {
            // Before API 19, GPS alone suffices. The network provider counts only while Wi-Fi is
            // connected, so mobile data alone does not.
            ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Get network info - WIFI internet access
            NetworkInfo info = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && info.isConnected())) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Drops a point only when it repeats the immediately previous kept point's latitude, longitude
     * and accuracy, so non-adjacent repeats stay. The first point is always kept because every
     * comparison string contains the separators.
     */
    public static ArrayList<BrivaDorGeolocation> removeDuplicateLocationPoints(ArrayList<BrivaDorGeolocation> locations) {
        ArrayList<BrivaDorGeolocation> locationsWithDuplicatesRemoved = new ArrayList<>();

        String lastPoint = "";

        // The loop stops before the last element, which is appended unconditionally below. For
        // example, A, A, B, B becomes A, B, B, because the final B is not compared. The list must
        // therefore hold at least one point.
        for (int i = 0; i < locations.size() - 1; i++) {
            BrivaDorGeolocation location = locations.get(i);
            String comparisonString = location.getLatitude() + ", " +
                    location.getLongitude() + ", " +
                    location.getAccuracy();
            if (!lastPoint.equalsIgnoreCase(comparisonString)) {
                locationsWithDuplicatesRemoved.add(location);
                lastPoint = comparisonString;
            }
        }

        locationsWithDuplicatesRemoved.add(locations.get(locations.size() - 1));

        return locationsWithDuplicatesRemoved;
    }

    /**
     * Returns the same list instance when nothing is trimmed, otherwise a new list of the points
     * from startGpsIndex to endGpsIndex inclusive. An empty list gives endGpsIndex -1, neither
     * trim condition holds, and it is returned unchanged.
     */
    public static ArrayList<BrivaDorGeolocation> trimLocationData(ArrayList<BrivaDorGeolocation> locations, String startTimeISO, String endTimesISO) {
        ArrayList<BrivaDorGeolocation> newLocations = locations;
        DateTimeHelper dateTimeHelper = new DateTimeHelper();
        // Both ISO-8601 strings are parsed with a fresh DateTimeHelper rather than the shared
        // instance.
        long startTime = dateTimeHelper.dateObjectFromISO8601(startTimeISO).getTime();
        long endTime = dateTimeHelper.dateObjectFromISO8601(endTimesISO).getTime();

        // The start index moves only when its distance to the target time shrinks compared with
        // the previous point, not with the best point so far. For example, with a clock-in at
        // 10:00 and points at 9:50, 9:58 and 10:03 (gaps 10, 2 and 3 minutes), the start index
        // stops at 1.
        long previousStartTimeDifference = 0;
        long previousEndTimeDifference = 0;
        int startGpsIndex = 0;
        int endGpsIndex = locations.size() - 1;

        for (int i = 0; i < locations.size(); i++) {
            BrivaDorGeolocation locationTemp = locations.get(i);
            long mtime = locationTemp.getMTime().getTime();

            long startTimeDifference = Math.abs(startTime - mtime);
            if (i == 0) {
                previousStartTimeDifference = startTimeDifference;
            }
            if (startTimeDifference < previousStartTimeDifference) {
                startGpsIndex = i;
            }
            previousStartTimeDifference = startTimeDifference;

            // Worked example: clock-out 17:00 with points 16:55, 16:58, 17:04, 17:10. At 17:04 the
            // gap of 4 minutes is not below the previous 2 minutes, and the prior point is before
            // 17:00, so the end index becomes 1. At 17:10 nothing changes. With points 16:50 and
            // 17:01 instead, the gap drops from 10 to 1 minute, so the point after clock-out is
            // kept.
            long endTimeDifference = Math.abs(endTime - mtime);
            if (i == 0) {
                previousEndTimeDifference = endTimeDifference;
            }
            // The end index moves only once a point after the clock-out time is reached, to that
            // point or to the closer point just before it; otherwise it stays at the last point
            // and nothing is trimmed at the end.
            if (endTimeDifference < previousEndTimeDifference && mtime > endTime) {
                endGpsIndex = i;
            } else if (mtime > endTime && i > 0 && locations.get(i - 1).getMTime().getTime() <= endTime) {
                endGpsIndex = i - 1;
            }
            previousEndTimeDifference = endTimeDifference;
        }

        // Both debug lines are logged whenever either end is trimmed, so one of them may report
        // skipping 0 points.
        if (startGpsIndex > 0 || endGpsIndex < locations.size() - 1) {

            // We have a non-zero index as our starting point.
            // This means we have some points occurring before our clock-in time.
            // Let's skip those.
            TLog.debug2(LOG_TAG, "Skipping " + startGpsIndex + " starting gps points, we found our clock-in point");

            // Our ending index is before the last point.
            // This means we have some points occurring after our clock-out time.
            // Let's skip those.
            TLog.debug2(LOG_TAG, "Skipping " + (locations.size() - 1 - endGpsIndex) + " ending gps points, we found our clock-out point");

            newLocations = new ArrayList<>();
            for (int i = startGpsIndex; i < endGpsIndex + 1; i++) {
                newLocations.add(locations.get(i));
            }
        }

        return newLocations;
    }

    /**
     * Returns an empty string when the network is offline or on any exception. An empty result
     * list makes get(0) throw, which is caught the same way. Geocoder.getFromLocation is a
     * blocking lookup.
     */
    public static String reverseGeocodeLatLongToAddress(double latitude, double longitude) {
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        String addressText = "";
        if (dataHelper.isNetworkOnline()) {
            Geocoder geocoder = new Geocoder(BrivaDorMobile.getContext(), Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                Address address = addresses.get(0);
                // String.format prints "null" for any address part the geocoder did not fill in.
                addressText = String.format("%s, %s, %s", address.getAddressLine(0), address.getLocality(), address.getCountryName());
            } catch (Exception e) {
                TLog.debug(LOG_TAG, "Reverse Address Lookup Exception: " + e.getMessage());
            }
        }

        return addressText;
    }

    /**
     * This function looks at the speed of the user since its last location.
     * If the last location was greater than 120 MPH, then we consider this location rejected.
     *
     * @param currentLocation the new location we just got to validate
     * @return whether or not the current location is considered a valid location or not
     */
    public static boolean validLocation(BrivaDorGeolocation currentLocation, String locationEventSource, int innacurateLocationId) {
        boolean result = true;

        // Clock-in, clock-out and location-button events skip every test below, including the
        // accuracy comparison, and write no log.
        if (locationSourceOverride(locationEventSource)) {
            return result;
        }

        // Check whether or not this location is more or less accurate than the destination location
        if (innacurateLocationId != -1) {
            // An id of -1 means there is no comparison point. A larger accuracy value is a wider
            // error radius, so the new point is rejected only when strictly worse; equal accuracy
            // passes. This rejection writes no location log, and a failed lookup is logged and the
            // checks continue.
            try {
                BrivaDorGeolocation innacurateLocation = new BrivaDorGeolocation(BrivaDorMobile.getContext(), innacurateLocationId);
                if (currentLocation.getAccuracy() > innacurateLocation.getAccuracy()) {
                    return false;
                }
            } catch (BrivaDorGeolocationException tae) {
                TLog.error(LOG_TAG, "BrivaDorLocationHelper - validLocation - unable to get BrivaDorGeolocation with id " + innacurateLocationId + " - stackTrace: " + '\n' + Log.getStackTraceString(tae));
            }
        }

        // Conversion factor from miles per hour to metres per second; the 120 mph limit below is
        // about 53.6 m/s.
        double MPHtoMPS = 0.44704;

        double accuracy = currentLocation.getAccuracy();
        // Accuracy must lie in 0 to 1000 inclusive. Only negative values are also reported to
        // analytics, with the value formatted in the US locale.
        if (accuracy < 0 || accuracy > 1000) {
            if (accuracy < 0) {
                TLog.info(LOG_TAG, "Negative accuracy of value: " + accuracy);
                AnalyticsEngine.shared.trackEvent(AnalyticsAction.DATA, AnalyticsLabel.LOCATIONSERVICE_NEGATIVEACCURACY, String.format(Locale.US, "%f", accuracy));
            }

            BrivaDorLocationLog brivaDorLocationLog = new BrivaDorLocationLog(BrivaDorMobile.getContext());
            brivaDorLocationLog.setType("location rejected");
            brivaDorLocationLog.setDetail("Location rejected due to accuracy. Accuracy: " + accuracy);
            brivaDorLocationLog.setCtime(DateTimeHelper.getInstance().dateToISO8601String(null));

            try {
                brivaDorLocationLog.save();
            } catch (BrivaDorObjectException toe) {
                TLog.error(LOG_TAG, "BrivaDorLocationHelper - validLocation - unable to save location_log - stackTrace: " + '\n' + Log.getStackTraceString(toe));
            }

            result = false;
        } else if (!isLocationTimeValid(currentLocation)) {
            BrivaDorLocationLog brivaDorLocationLog = new BrivaDorLocationLog(BrivaDorMobile.getContext());
            brivaDorLocationLog.setType("location rejected");
            brivaDorLocationLog.setDetail("Location rejected due to its time. Location time: " + currentLocation.getMTime());
            brivaDorLocationLog.setCtime(DateTimeHelper.getInstance().dateToISO8601String(null));

            try {
                brivaDorLocationLog.save();
            } catch (BrivaDorObjectException toe) {
                TLog.error(LOG_TAG, "BrivaDorLocationHelper - validLocation - unable to save location_log - stackTrace: " + '\n' + Log.getStackTraceString(toe));
            }

            result = false;
        } else if (isLocationInCurrentGeofence(currentLocation)) {
            BrivaDorLocationLog brivaDorLocationLog = new BrivaDorLocationLog(BrivaDorMobile.getContext());
            brivaDorLocationLog.setType("location rejected");
            brivaDorLocationLog.setDetail("Location rejected because it is inside of the current geofence");
            brivaDorLocationLog.setCtime(DateTimeHelper.getInstance().dateToISO8601String(null));

            try {
                brivaDorLocationLog.save();
            } catch (BrivaDorObjectException toe) {
                TLog.error(LOG_TAG, "BrivaDorLocationHelper - validLocation - unable to save location_log - stackTrace: " + '\n' + Log.getStackTraceString(toe));
            }

            result = false;
        } else {
            // Passing null makes getSpeedBetweenLocations compare against the newest stored point
            // other than this one. For example, 1000 m in 10 s is 100 m/s, above about 53.6, so
            // the point is rejected. With no stored point the speed is 0 and the point is
            // accepted.
            double metersPerSecond = getSpeedBetweenLocations(null, currentLocation);

            result = (metersPerSecond <= 120 * MPHtoMPS);
            if (!result) {
                TLog.info(LOG_TAG, "BrivaDorLocationHelper - validLocation - Speed required to get to this point is too fast! Meters/Second: " + metersPerSecond);

                BrivaDorLocationLog brivaDorLocationLog = new BrivaDorLocationLog(BrivaDorMobile.getContext());
                brivaDorLocationLog.setType("location rejected");
                brivaDorLocationLog.setDetail("Location rejected due to speed. Meters/Second: " + metersPerSecond);
                brivaDorLocationLog.setCtime(DateTimeHelper.getInstance().dateToISO8601String(null));

                try {
                    brivaDorLocationLog.save();
                } catch (BrivaDorObjectException toe) {
                    TLog.error(LOG_TAG, "BrivaDorLocationHelper - validLocation - unable to save location_log - stackTrace: " + '\n' + Log.getStackTraceString(toe));
                }
            }
        }

        return result;
    }

    /**
     * We may want to bypass some location tests for specific event types. This specifies which event types should bypass location tests.
     * @param locationEventSource the event type to test
     * @return whether or not this type of event should bypass all location tests
     */
    private static boolean locationSourceOverride(String locationEventSource) {
        // True for exactly three event constants of BrivaDorLocationService, matched by
        // case-sensitive equals.
        return locationEventSource.equals(BrivaDorLocationService.locationEventClockIn)
                || locationEventSource.equals(BrivaDorLocationService.locationEventClockOut)
                || locationEventSource.equals(BrivaDorLocationService.locationEventLocationButton);
    }

    /**
     * A point must be at least 2 seconds newer than the newest other stored point, and its fix age
     * must not exceed 2 * 60. With no stored point only the fix age is checked.
     */
    private static boolean isLocationTimeValid(BrivaDorGeolocation geolocation) {
        boolean result = false;

        BrivaDorGeolocation lastLocationCollected = BrivaDorGeolocation.getLastLocationFromDevice(geolocation.getLocalId());

        if (lastLocationCollected != null) {
            Date mtime = lastLocationCollected.getMTime();
            // Integer division truncates, so a 1999 ms gap gives 1 and is rejected, while 2000 ms
            // gives 2 and passes. A point older than the stored one gives a negative value and is
            // also rejected.
            if ((geolocation.getMTime().getTime() - mtime.getTime()) / 1000 < 2) {
                TLog.info(LOG_TAG, "Location rejected. Location's timestamp: " + geolocation.getMTime() + " was not newer than 2 seconds from last location - timestamp: " + lastLocationCollected.getMTime());
                return result;
            }
        }

        // The limit 2 * 60 is the one the log message below calls two minutes; exactly 120 still
        // passes.
        if (new Integer(geolocation.getFixAge()) <= 2 * 60) {
            result = true;
        } else {
            TLog.info(LOG_TAG, "Location rejected. Location's timestamp: " + geolocation.getMTime() + " is older than two minutes");
        }

        return result;
    }

    /**
     * Returns metres per second between two points. When no previous point is given, the newest
     * stored point other than the current one's local id is used, and with none the speed is 0.
     */
    public static double getSpeedBetweenLocations(BrivaDorGeolocation previousGelocation, BrivaDorGeolocation currentLocation) {
        if (previousGelocation == null) {
            previousGelocation = BrivaDorGeolocation.getLastLocationFromDevice(currentLocation.getLocalId());
        }

        double speed;
        if (previousGelocation == null) {
            speed = 0;
        } else {
            // Only latitude, longitude and time are copied into the Location objects, so the
            // distance ignores accuracy.
            Location locationOne = new Location("Previous Location");
            locationOne.setLatitude(previousGelocation.getLatitude());
            locationOne.setLongitude(previousGelocation.getLongitude());
            locationOne.setTime(previousGelocation.getMTime().getTime());

            Location locationTwo = new Location("Current Location");
            locationTwo.setLatitude(currentLocation.getLatitude());
            locationTwo.setLongitude(currentLocation.getLongitude());
            locationTwo.setTime(currentLocation.getMTime().getTime());

            // distanceTo yields metres and the time difference is in milliseconds, hence the
            // factor of 1000. For example, 500 m over 20000 ms gives 0.025 * 1000 = 25 m/s.
            speed = locationOne.distanceTo(locationTwo) / (locationTwo.getTime() - locationOne.getTime()) * 1000.0F;
        }

        return speed;
    }

    /**
     * Centres the geofence on the newest stored point and saves it as JSON under
     * "locationServiceCurrentGeofence". With no stored point the previously saved geofence is left
     * as it was.
     */
    public static void setCurrentGeofenceParams(LocationConfiguration config) {
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        BrivaDorGeolocation currentLocation = BrivaDorGeolocation.getLastLocationFromDevice(-1);

        if (currentLocation != null) {
            org.json.JSONObject locationParams = new org.json.JSONObject();

            // define the geofence around the current location as a circleregion with a large enough radius
            // regionRadius is the accuracy of the phone (at least the minimum geofence radius) + the speed since the last location update
            try {
                locationParams.put("latitude", currentLocation.getLatitude());
                locationParams.put("longitude", currentLocation.getLongitude());
                double speed = getSpeedBetweenLocations(null, currentLocation);
                // A NaN or infinite speed would make the radius unusable, so it is treated as 0.
                if (Double.isNaN(speed) || Double.isInfinite(speed)) {
                    speed = 0;
                }
                // The speed in m/s is added as metres. For example, accuracy 30, minimum 100 and
                // speed 5 give a radius of 105; accuracy 150 gives 155.
                double radius = currentLocation.getAccuracy() < config.minGeofenceRadius ? (double) config.minGeofenceRadius + speed : (double) currentLocation.getAccuracy() + speed;
                locationParams.put("radius", radius);
            } catch (org.json.JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorLocationHelper - setCurrentGeofenceParams - unable to put values into locationParams JSONObject. \n" + Log.getStackTraceString(e));
            }

            dataHelper.savePreference("locationServiceCurrentGeofence", locationParams.toString());
        }
    }

    /**
     * Reads the circle saved by setCurrentGeofenceParams; a null or empty preference means no
     * geofence, so the result is false. The radius is carried in the Location accuracy field only
     * to hold it for the comparison below.
     */
    public static boolean isLocationInCurrentGeofence(BrivaDorGeolocation geolocation) {
        boolean locationInCurrentGeofence = false;
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        //create geofence Location object from geofence description string
        String geofenceString = dataHelper.getPreference("locationServiceCurrentGeofence");

        if (geofenceString != null && !geofenceString.isEmpty()) {
            Location currentGeofence = new Location("currentGeofence");
            try {
                org.json.JSONObject geofence = new org.json.JSONObject(geofenceString);
                currentGeofence.setLatitude(geofence.getDouble("latitude"));
                currentGeofence.setLongitude(geofence.getDouble("longitude"));
                currentGeofence.setAccuracy((float) geofence.getDouble("radius"));
            } catch (org.json.JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorLocationHelper - isLocationInCurrentGeofence - unable to create geofence JSONObject. " + geofenceString + '\n' + Log.getStackTraceString(e));
            }

            //create location Location object to compare to geofence
            android.location.Location currentLocation = new android.location.Location("currentLocation");
            currentLocation.setLatitude(geolocation.getLatitude());
            currentLocation.setLongitude(geolocation.getLongitude());
            currentLocation.setAccuracy(geolocation.getAccuracy());

            // if the distance between the location and geofence is less than the geofence radius, then reject the point
            if (currentGeofence.distanceTo(currentLocation) <= currentGeofence.getAccuracy()) {
                locationInCurrentGeofence = true;
            }

            if (locationInCurrentGeofence) {
                // The preference is read again only to include the raw JSON in the log line.
                TLog.info(LOG_TAG, "BrivaDorLocationHelper - validLocation - location is in the current geofence. Current geofence: " + dataHelper.getPreference("locationServiceCurrentGeofence"));
            }
        }

        return locationInCurrentGeofence;
    }
}
