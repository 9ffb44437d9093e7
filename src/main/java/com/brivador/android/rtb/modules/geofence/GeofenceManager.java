/*
 * Keeps the device's registered geofences in step with the nearest assigned job locations as the
 * user moves, using the Play services GeofencingClient. shouldProvisionGeofences compares the
 * current position with a saved provisioning point and distance, and provisionGeofences then diffs
 * the nearest location ids against those LocationDao marks as provisioned. It removes the stale
 * geofences and adds the new ones asynchronously, then saves a new point and distance and
 * registers an exit-only provisioning geofence around that point. A single instance holds the
 * client, a cached PendingIntent and a busy flag that blocks overlapping runs until the
 * asynchronous chain finishes, while a static counter limits repeated add attempts. Static helpers
 * clean up stale geofence state, present the modal for the latest clock-in or clock-out
 * notification, and check the configured active hours.
 */
package com.brivador.android.rtb.modules.geofence;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.navigation.TSMTabBarController;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.geolocation.GeolocationService;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.location.LocationDao;
import com.brivador.android.rtb.modules.location.LocationDelegateManager;
import com.brivador.android.rtb.modules.location.LocationHelper;
import com.brivador.android.rtb.modules.location.LocationPermissionService;
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation;
import com.brivador.android.rtb.modules.location.BrivaDorLocation;
import com.brivador.android.rtb.modules.location.BrivaDorLocationException;
import com.brivador.android.rtb.modules.location.config.LocationTrackerSource;
import com.brivador.android.rtb.modules.notification.NotificationHelper;
import com.brivador.android.rtb.modules.notification.BrivaDorNotification;
import com.brivador.android.rtb.modules.notification.services.LocationNotificationService;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorDraftTimesheet;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class GeofenceManager {
    /**
     * Kept as a string and parsed with Integer.valueOf wherever it is compared: it caps the
     * provisioned count checked in shouldProvisionGeofences, and a nearest-location list of
     * exactly this size is what makes provisionGeofences save a new provisioning point.
     */
    public static final String GEOFENCE_LIMIT = "98";
    /**
     * Every request id is this prefix plus a location's brivadorId, and the provisioning geofence
     * uses the same prefix with a fixed suffix, so both kinds can be removed by id through one
     * list.
     */
    static final String GEOFENCE_ID_PREFIX = "com.brivador.geofence.";
    static final String GEOFENCE_ID_PROVISIONING_GEOFENCE = GEOFENCE_ID_PREFIX + "provisioningGeofence";
    /**
     * Provisioning distance in metres, written by saveProvisionGeofenceData; -1 is the reset
     * value, which any measured distance meets or exceeds.
     */
    public static final String GEOFENCE_PROVISIONED_DISTANCE_PREFERENCE = "provisionGeofencesDistancePreference";
    /**
     * Latitude and longitude of the last provisioning point; 0 for both is the reset value that
     * shouldProvisionGeofences reads as "no point saved".
     */
    private static final String GEOFENCE_PROVISIONED_LATITUDE_PREFERENCE = "provisionGeofencesLatitudePreference";
    private static final String GEOFENCE_PROVISIONED_LONGITUDE_PREFERENCE = "provisionGeofencesLongitudePreference";
    /**
     * 300000 ms, the window after the last add attempt during which failed attempts keep counting
     * toward the retry limit.
     */
    private static final int FIVE_MINUTES = 300000;
    private static GeofenceManager geofenceManager = null;
    public static final String GEOFENCE_DAILY_ENTER_NOTIFICATION_COUNT_PREFERENCE = "geofenceDailyEnterNotificationCountPreference";
    public static final String GEOFENCE_DAILY_EXIT_NOTIFICATION_COUNT_PREFERENCE = "geofenceDailyExitNotificationCountPreference";
    /**
     * Static count of failed add attempts; reset on success, or when the previous attempt is older
     * than the window when the next one starts.
     */
    private static int geofenceCreationRetryCount = 0;
    /**
     * Built once and reused, so the location geofences and the provisioning geofence all deliver
     * their transitions to GeofenceBroadcastReceiver through the same PendingIntent.
     */
    private PendingIntent geofencePendingIntent;
    /**
     * Set when a provisioning run starts and cleared by whichever callback ends the asynchronous
     * chain, or directly on the early-exit paths; while set, further provisionGeofences calls
     * return at once.
     */
    private boolean ispProvisioningGeofences = false;
    /**
     * Time the latest add request was sent; it marks the start of the retry window checked in
     * addGeofences.
     */
    private static Date lastGeofenceCreationDate = null;

    /**
     * Created once in the constructor; every add and remove in this manager goes through this
     * client.
     */
    private GeofencingClient geofencingClient;

    private GeofenceManager() {
        geofencingClient = LocationServices.getGeofencingClient(BrivaDorMobile.getContext());
    }

    /**
     * Creates the instance lazily on first call and returns the same one afterwards, so the busy
     * flag and cached PendingIntent are shared by all callers.
     */
    public static GeofenceManager getInstance() {
        if (geofenceManager == null) {
            geofenceManager = new GeofenceManager();
        }
        return geofenceManager;
    }

    // Determines whether or not geofences need to be recreated based on the most recent location sent to the manager.
    // Geofences are recreated once the user has moved at least the saved provisioning distance.
    public boolean shouldProvisionGeofences(Context context, Location currentLocation) {
        boolean shouldProvision = false;
        // With the feature off, every geofence is removed and the saved point and distance are
        // reset, so enabling it later starts from a clean state.
        if (!GeolocationService.INSTANCE.isGeofencingBetaEnabled()) {
            WLog.INSTANCE.info("GeofenceManager - shouldProvisionGeofences - Geofencing feature disabled for client");
            removeAllGeofences(context, false);
            return false;
        }

        // The 0.0 defaults match what resetProvisionGeofencePreferences writes, so a missing
        // preference and a reset one behave the same.
        double provisionLatitude = PreferenceService.INSTANCE.getDouble(GEOFENCE_PROVISIONED_LATITUDE_PREFERENCE, 0.0);
        double provisionLongitude = PreferenceService.INSTANCE.getDouble(GEOFENCE_PROVISIONED_LONGITUDE_PREFERENCE, 0.0);
        int totalProvisionedLocations = LocationDao.INSTANCE.getAllProvisionedLocations().size();

        // No provisioning point saved while the geofence limit is already reached: start over from scratch.
        if (provisionLatitude == 0.0 && provisionLongitude == 0.0 && totalProvisionedLocations >= Integer.valueOf(GEOFENCE_LIMIT)) {
            WLog.INSTANCE.info("GeofenceManager - shouldProvisionGeofences - Both lat and long are 0, provision geofences");

            // removeAllGeofences collects the provisioned request ids before it resets the
            // database flags, so the removal still targets the geofences that are registered.
            removeAllGeofences(context, false);

            // set all locations to deprovisioned so the next geofence creation will provision the nearest possible set.
            LocationDao.INSTANCE.deprovisionAllLocations();

            shouldProvision = true;
        } else {
            // After a reset this is -1, and since distanceTo never returns a negative value the
            // distance test below always passes.
            double provisionDistance = PreferenceService.INSTANCE.getDouble(GEOFENCE_PROVISIONED_DISTANCE_PREFERENCE, -1.0);

            // Fresh Location objects carry only latitude and longitude, so distanceTo measures the
            // plain ground distance between the two points.
            Location currentLatLong = new Location("currentLocation");
            currentLatLong.setLatitude(currentLocation.getLatitude());
            currentLatLong.setLongitude(currentLocation.getLongitude());

            Location prefsLatLong = new Location("provisionedGeofenceLocation");
            prefsLatLong.setLatitude(provisionLatitude);
            prefsLatLong.setLongitude(provisionLongitude);

            WLog.INSTANCE.info("Current lat: " + currentLocation.getLatitude() + " Current long: " + currentLocation.getLongitude()
                    + "\tPrefs lat: " + PreferenceService.INSTANCE.get(GEOFENCE_PROVISIONED_LATITUDE_PREFERENCE, "0")
                    + " Prefs long: " + PreferenceService.INSTANCE.get(GEOFENCE_PROVISIONED_LONGITUDE_PREFERENCE, "0")
                    + " Prefs distance: " + PreferenceService.INSTANCE.get(GEOFENCE_PROVISIONED_DISTANCE_PREFERENCE, "-1")
                    + "\tNumber of provisioned locations: " + totalProvisionedLocations);

            // provision when nothing is provisioned yet or the limit is reached, and the user has moved far enough.
            if ((totalProvisionedLocations == 0 || totalProvisionedLocations >= Integer.valueOf(GEOFENCE_LIMIT))
                    && currentLatLong.distanceTo(prefsLatLong) >= provisionDistance) { //check if distance has been exceeded.
                shouldProvision = true;
            }
        }

        return shouldProvision;
    }


    /**
     * Diffs the nearest location ids for the user's assigned jobcodes against the ids marked
     * provisioned, then removes and adds geofences to match; it must be called with the location
     * that was just checked by shouldProvisionGeofences.
     */
    public void provisionGeofences(final Context context, double currentLatitude, double currentLongitude) {

        // Don't allow multiple calls to provision to run at one time.
        if(ispProvisioningGeofences) {
            WLog.INSTANCE.info("Already provisioning geofences. Ignore call to provision.");
            return;
        }
        ispProvisioningGeofences = true;

        WLog.INSTANCE.info("GeofenceManager - provisionGeofences - Provisioning geofences");
        // Every early return after the flag is set has to clear it, or all later provisioning
        // calls would be ignored.
        if (!LocationPermissionService.INSTANCE.locationIsGranted(context, false)) {
            // Don't provision without the required location permission.
            WLog.INSTANCE.info("GeofenceManager - provisionGeofences - Always not granted, not provisioning");
            ispProvisioningGeofences = false;
            return;
        }

        // Get the list of already provisioned locations and determine whether we need to create additional geofences.
        List<BrivaDorLocation> currentProvisionedLocations = LocationDao.INSTANCE.getAllProvisionedLocations();

        // The last element of this list is later used to measure the provisioning distance, so its
        // order matters.
        final List<Integer> nearestLocationsIds = LocationDao.INSTANCE.getNearestLocationIdsForAssignedJobcodes(currentLatitude, currentLongitude);

        //create a list of the already provisioned locations
        final List<Integer> existingProvisionedLocationIds = new ArrayList<>();
        for (BrivaDorLocation location : currentProvisionedLocations) {
            existingProvisionedLocationIds.add(location.getLocalId());
        }

        //create a list of locations to deprovision
        List<Integer> locationsToDeprovisionNegativeList = new ArrayList<>(existingProvisionedLocationIds); //copy the entire list of provisioned locations
        locationsToDeprovisionNegativeList.removeAll(nearestLocationsIds); //remove all the locations that should still be provisioned
        final List<Integer> locationsToDeprovisionIntList = locationsToDeprovisionNegativeList;

        //remove the already provisioned locations from the nearest locations to get the ones to provision
        ArrayList<Integer> provisionLocationIdsList = new ArrayList<>(nearestLocationsIds);
        provisionLocationIdsList.removeAll(existingProvisionedLocationIds);



        // When anything must be removed, the new geofences are added only from the removal's
        // success callback, so the add never runs alongside a pending removal.
        if (locationsToDeprovisionIntList.size() > 0) {
            WLog.INSTANCE.info("GeofenceManager - provisionGeofences - Removing " + locationsToDeprovisionIntList.size() + " geofences and creating " + provisionLocationIdsList.size());
            //Delete the ones to deprovision and if successful create the new ones.
            //If the delete fails all geofences are removed and reprovisioned.
            removeAndCreateGeofences(context, locationsToDeprovisionIntList, provisionLocationIdsList);
        } else if (provisionLocationIdsList.size() > 0) {
            ArrayList<Geofence> geofencesToCreate = addLocationsToGeofenceList(provisionLocationIdsList);
            WLog.INSTANCE.info("GeofenceManager - provisionGeofences - Creating " + provisionLocationIdsList.size() + " geofences");
            addGeofences(context, geofencesToCreate, provisionLocationIdsList);
        } else {
            // No change is needed and no callback will run, so the flag is cleared here.
            ispProvisioningGeofences = false;
        }

        //set preferences for next location to test for geofences
        if (nearestLocationsIds.size() > 0 && nearestLocationsIds.size() == Integer.valueOf(GEOFENCE_LIMIT)) {
            // get the last location in the list and compare it to current location to get the distance
            // between, which will be used later to determine the next grouping of locations.
            int lastLocationId = nearestLocationsIds.get(nearestLocationsIds.size() - 1);
            BrivaDorLocation lastLocation = null;

            try {
                // If the location cannot be loaded, lastLocation stays null and no new
                // provisioning point or provisioning geofence is saved.
                lastLocation = new BrivaDorLocation(BrivaDorMobile.getContext(), lastLocationId);
            } catch (BrivaDorLocationException e) {
                WLog.INSTANCE.error("GeofenceManager - provisionGeofences - error getting BrivaDorLocation with id " + lastLocationId + " - stacktrace: \n" + Log.getStackTraceString(e));
            }
            if (lastLocation != null) {
                // set preferences
                saveProvisionGeofenceData(context, currentLatitude, currentLongitude, lastLocation);
            }
        }

    }

    /**
     * Removes every provisioned location geofence plus the provisioning geofence; with
     * reprovisionGeofences true, a successful removal requests a fresh location so provisioning
     * can start over.
     */
    public void removeAllGeofences(final Context context, final boolean reprovisionGeofences) {
        // The ids must be read first, because the reset below marks every location deprovisioned
        // and the id list is built from the provisioned ones.
        final ArrayList<String> geofenceIdsToRemove = getAllProvisionedGeofenceRequestIds();

        // set all locations to deprovisioned so the next geofence creation will provision the nearest possible set.
        try {
            // The database flags and preferences are reset before the platform confirms the
            // removal; a failure here is only logged and the removal still goes ahead.
            resetProvisionGeofencePreferences(context);
        } catch (Exception e) {
            WLog.INSTANCE.error("GeofenceManager - removeAllGeofences - Unable to set locations to deprovisioned");
        }

        // remove geofences
        if (!geofenceIdsToRemove.isEmpty()) {
            geofencingClient.removeGeofences(geofenceIdsToRemove)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            WLog.INSTANCE.info("GeofenceManager - removeAllGeofences - Removed all geofences successfully");
                            if (reprovisionGeofences) {
                                // The fresh location is requested with the GEOFENCE_EVENT source.
                                LocationDelegateManager.INSTANCE.getAndSaveCurrentLocation(LocationTrackerSource.GEOFENCE_EVENT);
                            }

                            ispProvisioningGeofences = false;
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            WLog.INSTANCE.info("GeofenceManager - removeAllGeofences - Failed to removed all geofences");
                            // A failed removal clears the flag but requests no location, so
                            // nothing is reprovisioned on this path.
                            ispProvisioningGeofences = false;
                        }
                    });
        } else {
            if (reprovisionGeofences) {
                LocationDelegateManager.INSTANCE.getAndSaveCurrentLocation(LocationTrackerSource.GEOFENCE_EVENT);
                ispProvisioningGeofences = false;
            } else {
                WLog.INSTANCE.info("There we no provisioned geofences to remove.");
            }
        }
    }

    /**
     * Writes the reset values: 0 for both coordinates and -1 for the distance, which make
     * shouldProvisionGeofences treat the provisioning point as unset.
     */
    public void resetProvisionGeofencePreferences(Context context) {
        LocationDao.INSTANCE.deprovisionAllLocations();

        // set preferences
        PreferenceService.INSTANCE.set(GEOFENCE_PROVISIONED_LATITUDE_PREFERENCE, 0);
        PreferenceService.INSTANCE.set(GEOFENCE_PROVISIONED_LONGITUDE_PREFERENCE, 0);
        PreferenceService.INSTANCE.set(GEOFENCE_PROVISIONED_DISTANCE_PREFERENCE, -1);
    }

    /**
     * Sends one add request for the given geofences and, on success, marks the given location ids
     * provisioned; on failure it removes everything and asks for a fresh location, so repeated
     * failures are capped by the retry counter.
     */
    private void addGeofences(final Context context, ArrayList<Geofence> geofencesToCreate, final ArrayList<Integer> locationIdsToProvision) {
        try {
            //This is to prevent us from getting stuck in a loop requesting to create geofences if geofence limit is exceeded
            long cutoffTime = System.currentTimeMillis() - FIVE_MINUTES;

            // Example: failures at 0, 1, 2 and 3 minutes raise the count to 4, so an attempt at 4
            // minutes is refused; once more than five minutes pass after the last attempt, the
            // count starts again from 0.
            if (lastGeofenceCreationDate == null || lastGeofenceCreationDate.getTime() < cutoffTime) {
                geofenceCreationRetryCount = 0;
            }

            if(geofenceCreationRetryCount <= 3) {
                // The time is stored before the request is sent, so the window runs from the
                // latest attempt, whatever its outcome.
                lastGeofenceCreationDate = new Date();
                // GeofencingClient.addGeofences throws SecurityException when location permission
                // is missing, which the catch below handles by clearing the flag.
                geofencingClient.addGeofences(getGeofencingRequest(geofencesToCreate), getGeofencePendingIntent())
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                //update all the locations to be provisioned = true;
                                for (int locationId : locationIdsToProvision) {
                                    BrivaDorLocation theLocation = null;
                                    try {
                                        theLocation = new BrivaDorLocation(BrivaDorMobile.getContext(), locationId);
                                        theLocation.setProvisioned(true);
                                        theLocation.setSynchronized(true);
                                        theLocation.save();
                                    } catch (BrivaDorLocationException e) {
                                        WLog.INSTANCE.error("GeofenceManager - deprovisionGeofences - error getting BrivaDorLocation with id " + locationId);
                                    }
                                }

                                WLog.INSTANCE.info("GeofenceManager - provisionGeofences - Added geofences successfully");

                                geofenceCreationRetryCount = 0;
                                ispProvisioningGeofences = false;
                            }
                        })
                        .addOnFailureListener(new OnFailureListener(){
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                WLog.INSTANCE.info("GeofenceManager - provisionGeofences - Failure adding geofence");

                                // The counter grows only on failure; the removal that follows
                                // clears the flag in its own callbacks.
                                geofenceCreationRetryCount++;

                                removeAllGeofences(context, true);
                            }
                        });
            } else {
                WLog.INSTANCE.info("Geofence creaetion retry limit exceeded!");

                // Past the limit no request is sent and the current geofences stay in place until
                // a later call falls outside the window.
                ispProvisioningGeofences = false;
            }
        } catch (SecurityException securityException) {
            WLog.INSTANCE.error("GeofenceManager - addGeofences - security exception - stacktrace: " + Log.getStackTraceString(securityException));

            ispProvisioningGeofences = false;
        }
    }

    /**
     * Removes the geofences for the given local location ids, marks them deprovisioned once the
     * platform confirms, then adds the new ones; if removal fails, every geofence is removed and
     * reprovisioning is requested.
     */
    private void removeAndCreateGeofences(final Context context, final List<Integer> locationsToDeprovisionIntList, final ArrayList<Integer> provisionLocationIdsList) {
        //convert the locations to geofence request ids to remove
        //make this a list of strings because for remove to work needs to be a list of strings
        final ArrayList<String> geofenceIds = new ArrayList<>();
        // Removal needs request ids, so each local id is loaded to get its brivadorId; locations
        // that fail to load are left out of the removal list.
        for (int locationLocalId : locationsToDeprovisionIntList) {
            BrivaDorLocation theLocation = null;
            try {
                theLocation = new BrivaDorLocation(BrivaDorMobile.getContext(), locationLocalId);
                // Request ids are built from getBrivadorId, while the lists carry local ids. The
                // same prefix-plus-brivadorId form is used when geofences are added, so removal
                // finds them.
                geofenceIds.add(GEOFENCE_ID_PREFIX + String.valueOf(theLocation.getBrivadorId()));
                WLog.INSTANCE.info("GeofenceManager - deprovisionGeofences - removed location " +  theLocation.getLocalId() + " from geofence list");
            } catch (BrivaDorLocationException e) {
                WLog.INSTANCE.error("GeofenceManager - deprovisionGeofences - error getting BrivaDorLocation with id " + locationLocalId);
            }
        }

        geofencingClient.removeGeofences(geofenceIds)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                        //update all the locations to be provisioned = false;
                        for (int locationId: locationsToDeprovisionIntList) {
                            BrivaDorLocation theLocation = null;
                            try {
                                theLocation = new BrivaDorLocation(BrivaDorMobile.getContext(), locationId);
                                theLocation.setProvisioned(false);
                                theLocation.setSynchronized(true);
                                theLocation.save();
                            } catch (BrivaDorLocationException e) {
                                WLog.INSTANCE.error("GeofenceManager - deprovisionGeofences - error getting BrivaDorLocation with id " + locationId);
                            }
                        }

                        WLog.INSTANCE.info("GeofenceManager - removeAndCreateGeofences - Successfully removed the geofences to deprovision");

                        //adding geofences after removal is successful
                        if (provisionLocationIdsList.size() > 0) {
                            ArrayList<Geofence> geofencesToCreate = addLocationsToGeofenceList(provisionLocationIdsList);
                            addGeofences(context, geofencesToCreate, provisionLocationIdsList);
                        } else {
                            ispProvisioningGeofences = false;
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        WLog.INSTANCE.info("GeofenceManager - removeAndCreateGeofences - Failed to removed the geofences to deprovision");
                        // The flag stays set until removeAllGeofences finishes its own removal.
                        removeAllGeofences(context, true);
                    }
                });

    }

    /**
     * Builds one Geofence per local location id; locations that fail to load are skipped, so the
     * result can be shorter than the input list.
     */
    private ArrayList<Geofence> addLocationsToGeofenceList(ArrayList<Integer> locationsToProvisionNegativeIds) {

        ArrayList<Geofence> geofencesToAdd = new ArrayList<>();

        for (int locationLocalId : locationsToProvisionNegativeIds) {
            BrivaDorLocation theLocation = null;
            try {
                theLocation = new BrivaDorLocation(BrivaDorMobile.getContext(), locationLocalId);
                // The radius comes from the geofence config stored for this location in the
                // "locations" table.
                BrivaDorGeofenceConfig geofenceConfig = new BrivaDorGeofenceConfig(BrivaDorMobile.getContext(), "locations", theLocation.getLocalId());
                // Each geofence never expires, fires on enter and exit, and has a loitering delay
                // of 0, because getTransitionTypes and getLoiteringDelay are both passed false.
                geofencesToAdd.add(new Geofence.Builder()
                        .setRequestId(GEOFENCE_ID_PREFIX + String.valueOf(theLocation.getBrivadorId()))
                        .setCircularRegion(theLocation.getLatitude(), theLocation.getLongitude(), geofenceConfig.getRadius())
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(getTransitionTypes(false))
                        .setLoiteringDelay(getLoiteringDelay(false))
                        .build());
                WLog.INSTANCE.info("GeofenceManager - addLocationsToGeofenceList - added location " +  theLocation.getLocalId() + " to geofence list");
            } catch (BrivaDorLocationException e) {
                WLog.INSTANCE.error("GeofenceManager - addLocationsToGeofenceList - error getting BrivaDorLocation with id " + locationLocalId);
            }
        }

        return geofencesToAdd;
    }

    /**
     * Saves the current point and half the distance to the given location as the next provisioning
     * trigger, then registers a provisioning geofence of that radius around the point. Example: a
     * last location 3000 m away stores 1500 m.
     */
    private void saveProvisionGeofenceData(Context context, double currentLatitude, double currentLongitude, BrivaDorLocation lastLocation) {
        new BrivaDorDataHelper(context);
        PreferenceService.INSTANCE.set(GEOFENCE_PROVISIONED_LATITUDE_PREFERENCE, currentLatitude);
        PreferenceService.INSTANCE.set(GEOFENCE_PROVISIONED_LONGITUDE_PREFERENCE, currentLongitude);

        Location currentLatLong = new Location("currentLocation");
        currentLatLong.setLatitude(currentLatitude);
        currentLatLong.setLongitude(currentLongitude);

        Location lastLatLong = new Location("geofenceLocation");
        lastLatLong.setLatitude(lastLocation.getLatitude());
        lastLatLong.setLongitude(lastLocation.getLongitude());

        //set distance to be half the distance to the most distant geofenced location.
        float provisionDistance = currentLatLong.distanceTo(lastLatLong) / 2;
        PreferenceService.INSTANCE.set(GEOFENCE_PROVISIONED_DISTANCE_PREFERENCE, provisionDistance);

        // The exit-only circle means that leaving this radius produces a transition through the
        // shared PendingIntent.
        createProvisioningGeofence(currentLatitude, currentLongitude, provisionDistance);
    }


    /**
     * All geofences go into one request, so the platform reports one success or one failure for
     * the whole batch.
     */
    private GeofencingRequest getGeofencingRequest(ArrayList<Geofence> geofenceList) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(0);
        builder.addGeofences(geofenceList);

        return builder.build();
    }

    /**
     * Built on the first call and reused afterwards; it uses request code 0 and the flags supplied
     * by LocationNotificationService.
     */
    public PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }
        Intent intent = new Intent(BrivaDorMobile.getContext(), GeofenceBroadcastReceiver.class);

        geofencePendingIntent = PendingIntent.getBroadcast(BrivaDorMobile.getContext(), 0, intent, LocationNotificationService.INSTANCE.getPendingIntentFlags());
        return geofencePendingIntent;
    }

    /**
     * Replaces the provisioning geofence with an exit-only circle of the given radius around the
     * given point; the old one is removed by its fixed id without waiting for a result.
     */
    private void createProvisioningGeofence(double currentLatitude, double currentLongitude, float provisionDistance) {
        // Remove previously added provisioning geofence.
        ArrayList<String> geofencesToRemove = new ArrayList<>();
        geofencesToRemove.add(GEOFENCE_ID_PROVISIONING_GEOFENCE);
        geofencingClient.removeGeofences(geofencesToRemove);

        // Add new geofence.
        Geofence provisioningGeofence = new Geofence.Builder()
                .setRequestId(GEOFENCE_ID_PROVISIONING_GEOFENCE)
                .setCircularRegion(currentLatitude, currentLongitude, provisionDistance)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // With INITIAL_TRIGGER_EXIT, an exit event fires at once if the device is already outside
        // the circle when the geofence is added.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_EXIT);
        builder.addGeofence(provisioningGeofence);

        // A missing location permission surfaces as SecurityException from addGeofences; it is
        // only logged, and no busy flag is involved here.
        try {
            geofencingClient.addGeofences(builder.build(), getGeofencePendingIntent())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            WLog.INSTANCE.info("GeofenceManager - createProvisioningGeofence - Successfully created provisioning geofence");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            WLog.INSTANCE.info("GeofenceManager - createProvisioningGeofence - Failed to create the provisioning geofence");
                        }
                    });
        } catch (SecurityException securityException) {
            WLog.INSTANCE.error("GeofenceManager - createProvisioningGeofence - security exception - stacktrace: \n" + Log.getStackTraceString(securityException));
        }
    }

    /**
     * The ids come from the database's provisioned flags, not from the platform, and the
     * provisioning geofence id is always appended, so the list is never empty.
     */
    private ArrayList<String> getAllProvisionedGeofenceRequestIds() {
        ArrayList<String> geofenceIds = new ArrayList<>();
        List<BrivaDorLocation> provisionedLocations = LocationDao.INSTANCE.getAllProvisionedLocations();
        for (BrivaDorLocation location : provisionedLocations) {
            geofenceIds.add(GEOFENCE_ID_PREFIX + String.valueOf(location.getBrivadorId()));
        }

        geofenceIds.add(GEOFENCE_ID_PROVISIONING_GEOFENCE);

        return geofenceIds;
    }

    // Clears stale geofence state and requests a location point so geofences get reprovisioned.
    public static void reprovisionGeofences() {
        WLog.INSTANCE.debug("Reprovisioning geofences");

        // Both cleanups run synchronously before a new location point is requested.
        removeUnassignedLastGeofenceJobcodeId();
        disableNotificationsWithNoJobs();

        LocationHelper.INSTANCE.grabPointToReprovisionGeofences();
    }

    /**
     * For each geofence clock-in and clock-out notification, follows its categoryTableId to the
     * draft timesheet and then to that timesheet's location. If no local jobcodes are assigned to
     * that location any more, the notification's action is disabled, it is marked read and saved
     * with a new modification time.
     */
    private static void disableNotificationsWithNoJobs() {
        Context context = BrivaDorMobile.getContext();

        ArrayList<BrivaDorNotification> geofenceClockOutNotifications = BrivaDorNotification.getNotifications("TSMNotificationCategoryGeofenceClockOut", true, true);
        ArrayList<BrivaDorNotification> geofenceClockInNotifications = BrivaDorNotification.getNotifications("TSMNotificationCategoryGeofenceClockIn", true, true);

        List<BrivaDorNotification> geofenceNotifications = new ArrayList<>(geofenceClockOutNotifications);
        geofenceNotifications.addAll(geofenceClockInNotifications);

        for (BrivaDorNotification notification : geofenceNotifications) {
            try {
                BrivaDorDraftTimesheet draftTimesheet = new BrivaDorDraftTimesheet(context, notification.getCategoryTableId());
                BrivaDorLocation brivadorLocation = new BrivaDorLocation(context, draftTimesheet.getLocationId());

                List<Integer> jobcodesIds = LocationDao.INSTANCE.getAssignedLocalJobcodeIdsForLocation(brivadorLocation.getLocalId());

                if (jobcodesIds.isEmpty()) {
                    notification.setActionEnabled(false);
                    notification.setRead(true);
                    notification.setMTime(new Date());
                    notification.save();

                    WLog.INSTANCE.info("Set notification action to disabled because there are no jobs at this location anymore.\n" + notification.toString());
                }
            } catch (Exception e) {
                // A notification whose timesheet or location cannot be loaded is logged and
                // skipped, and the loop goes on to the rest.
                WLog.INSTANCE.error("Failed to create draft timesheet or location from notification. Continuing on to check other notifications.\n" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Resets the stored last clocked-in geofence jobcode id to 0 when the current user is no
     * longer assigned to that jobcode or when looking it up fails.
     */
    private static void removeUnassignedLastGeofenceJobcodeId() {
        Integer jobcodeId = PreferenceService.INSTANCE.getInt("geofence_last_clocked_in_jobcode_id");

        Context context = BrivaDorMobile.getContext();
        // Returns early only when a context exists and no id is stored. Otherwise it goes on to
        // the lookup, whose exceptions are logged and reset the preference.
        if (context != null && jobcodeId == null) {
            return;
        }

        try {
            BrivaDorJobcode brivadorJobcode = new BrivaDorJobcode(context, jobcodeId);
            if (!JobcodeService.INSTANCE.isCurrentUserAssignedToJobcode(brivadorJobcode)) {
                // The id is reset to 0 rather than removed, so a later getInt returns 0 instead of
                // null.
                PreferenceService.INSTANCE.set("geofence_last_clocked_in_jobcode_id", 0);
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("GeofenceManager - removeUnassignedLastGeofenceJobcodeId - error getting jobcode with id " + jobcodeId + " - stacktrace: \n" + Log.getStackTraceString(e));
            PreferenceService.INSTANCE.set("geofence_last_clocked_in_jobcode_id", 0);
        }
    }

    /**
     * Opens the geofence modal for the newer of the latest clock-in and clock-out notifications,
     * unless no activity is shown, the notification is read, or the user is still inside that
     * location's geofence.
     */
    public static void presentGeofenceModal() {
        BrivaDorNotification clockOutNotification = BrivaDorNotification.getMostRecentNotificationByCategory("TSMNotificationCategoryGeofenceClockOut", true);
        BrivaDorNotification clockInNotification = BrivaDorNotification.getMostRecentNotificationByCategory("TSMNotificationCategoryGeofenceClockIn", true);

        BrivaDorNotification mostRecentNotification;
        if (clockInNotification == null && clockOutNotification == null) {
            return;
        } else if (clockInNotification != null && (clockOutNotification == null || clockInNotification.getCTime().after(clockOutNotification.getCTime()))) {
            mostRecentNotification = clockInNotification;
        } else {
            mostRecentNotification = clockOutNotification;
        }

        // Go to modal
        Activity context = BrivaDorMobile.getActivity();
        if (context != null && !mostRecentNotification.getRead()) {
            try {
                BrivaDorDraftTimesheet draftTimesheet = new BrivaDorDraftTimesheet(context, mostRecentNotification.getCategoryTableId());

                // Make sure user isn't still in same geofence region before showing modal.
                if (draftTimesheet.getEndTime() != null) {
                    BrivaDorLocation brivadorLocation = new BrivaDorLocation(context, draftTimesheet.getLocationId());
                    BrivaDorGeofenceConfig brivadorGeofenceConfig = new BrivaDorGeofenceConfig(context, "locations", brivadorLocation.getLocalId());

                    BrivaDorGeolocation lastLocationVisit = TimeDatabase.Companion.getGeolocationDao().getLastLocationFromDevice(BrivaDorDataHelper.getDeviceIdentifierBetter());
                    Location currentLatLong = new Location("currentLocation");
                    currentLatLong.setLatitude(lastLocationVisit.getLatitude());
                    currentLatLong.setLongitude(lastLocationVisit.getLongitude());

                    Location geofenceLatLong = new Location("geofenceLocation");
                    geofenceLatLong.setLatitude(brivadorLocation.getLatitude());
                    geofenceLatLong.setLongitude(brivadorLocation.getLongitude());

                    if (currentLatLong.distanceTo(geofenceLatLong) <= brivadorGeofenceConfig.getRadius()) {
                        WLog.INSTANCE.info("Not presenting geofence exit event because user is currently in that geofence.");
                        return;
                    }
                }
            } catch (Exception e) {
                // When the check cannot be made, the error is logged and the modal is still shown.
                WLog.INSTANCE.error("Unable to check if user is in same geofence as their geofence modal.\n" + e.getLocalizedMessage());
            }

            // Remove the pending geofence notification before showing the modal.
            NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_GEOFENCE_EVENTS);

            // The tab bar activity receives the modal class name and a bundle holding the draft
            // timesheet id.
            Intent intent = new Intent(context, TSMTabBarController.class);
            Bundle bundle = new Bundle();
            bundle.putInt("draftTimesheetId", mostRecentNotification.getCategoryTableId());
            intent.putExtra("nextModal", GeofenceBottomSheetModal.class.getName());
            intent.putExtra("modalBundle", bundle);

            // Every queued callback and message on the geofence event handler is removed and the
            // reference dropped before the modal is started.
            if (NotificationHelper.geofenceEventHandler != null) {
                NotificationHelper.geofenceEventHandler.removeCallbacksAndMessages(null);
                NotificationHelper.geofenceEventHandler = null;
            }

            context.startActivity(intent);
        }
    }

    /**
     * Returns true whenever the active days, start time or end time are missing or the times do
     * not parse, so geofencing stays active unless it is clearly restricted.
     */
    public static boolean isInActiveHours(Date currentDate) {
        String activeDaysString = SettingService.INSTANCE.get("geofence", "active_hours_days", "none");
        if (activeDaysString.equals("none")) {
            // Not set (with the default string indicating no settings) so return true.
            WLog.INSTANCE.info("active_hours_days not set, returning true");
            return true;
        }

        String activeHoursStartTimeString = SettingService.INSTANCE.get("geofence", "active_hours_start_time", "");
        if (activeHoursStartTimeString.isBlank()) {
            WLog.INSTANCE.info("active_hours_start_time not set, returning true");
            return true;
        }

        String activeHoursEndTimeString = SettingService.INSTANCE.get("geofence", "active_hours_end_time", "");
        if (activeHoursEndTimeString.isBlank()) {
            WLog.INSTANCE.info("active_hours_end_time not set, returning true");
            return true;
        }

        Date activeHoursStartTime = DateTimeHelper.getInstance().dateFromTimeString(activeHoursStartTimeString);
        if (activeHoursStartTime == null) {
            WLog.INSTANCE.info("Start time for active hours was null, returning true");
            return true;
        }

        Date activeHoursEndTime = DateTimeHelper.getInstance().dateFromTimeString(activeHoursEndTimeString);
        if (activeHoursEndTime == null) {
            WLog.INSTANCE.info("End time for active hours was null, returning true");
            return true;
        }

        // The day is taken from the current clock, while the time comparison below uses
        // currentDate; both day strings are lowercased, so casing in the setting does not matter.
        String currentDayShortDayString = DateTimeHelper.getInstance().getShortDayOfWeek(new Date()).toLowerCase();
        // The setting is a comma-separated list; entries are not trimmed, so a space after a comma
        // becomes part of that entry.
        List<String> activeDays = Arrays.asList(activeDaysString.toLowerCase().split(","));
        boolean isDayActive = activeDays.contains(currentDayShortDayString);
        if (!isDayActive) {
            WLog.INSTANCE.info("Day is not active");
            return false;
        }

        // Only these exact strings count as all day; any other range falls through to the time
        // comparison.
        boolean isAllDay = activeHoursStartTimeString.equals("00:00:00") && activeHoursEndTimeString.equals("23:59:00");
        if (isAllDay) {
            WLog.INSTANCE.info("Hours set for all day and have already past the day check, returning true.");
            return true;
        }

        // Both bounds are inclusive: a time equal to the start or the end counts as active.
        if (currentDate.before(activeHoursStartTime) || currentDate.after(activeHoursEndTime)) {
            WLog.INSTANCE.info("Time is not in the active hours.");
            return false;
        }

        return true;
    }

    /**
     * true adds DWELL to ENTER and EXIT; the only shown caller passes false.
     */
    private int getTransitionTypes(boolean geofenceBeta) {
        if (geofenceBeta) {
            return Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL | Geofence.GEOFENCE_TRANSITION_EXIT;
        } else {
            return Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT;
        }
    }

    /**
     * 120000 ms when true, otherwise 0; the delay affects only DWELL transitions, which the false
     * path does not request.
     */
    private int getLoiteringDelay(boolean geofenceBeta) {
        if(geofenceBeta) {
            return 120000;
        } else {
            return 0;
        }
    }

}
