/*
 * Shows where a timesheet's GPS points were recorded, on an embedded Google map, next to a summary
 * panel with jobcode, clock-in time and duration, or a no-location panel when no points exist.
 * loadMap is the entry point: it reads the timesheet's start and end, derives the display time
 * windows, looks up which devices reported in that window, then draws asynchronously through
 * loadLocations once the map is ready. loadLocations fills currentLocationMarkers and
 * currentLocationCircles, which the profile-image callback and the pulse animator later read and
 * update. Receivers registered in onStart and removed in onStop call loadMap again with the last
 * stored user and timesheet ids.
 */
package com.brivador.android.nestedFragments;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brivador.android.TSMModalActivity;
import com.brivador.android.BrivaDorActivity;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.mainFragments.LocationMainFragment;
import com.brivador.android.modules.CacheEngine.CacheEngine;
import com.brivador.android.modules.CacheEngine.CacheType;
import com.brivador.android.objects.BrivaDorGeolocation;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationMapFragment extends BrivaDorNestedFragment {
    /**
     * Holds the runtime class name, so a subclass logs under its own name.
     */
    public final String LOG_TAG = this.getClass().getName();
    private LinearLayout locationMapLayout;
    private int currentTimesheetId;
    private String currentUserId;
    /**
     * Parsed timesheet row, replaced only when loadMap gets an id other than -1;
     * updateTimesheetInformation and openLocationMainFragment read its keys.
     */
    private JSONObject currentTimesheet;
    /**
     * ISO 8601 clock-in and clock-out strings from the timesheet; the code treats an empty end
     * string as a timesheet that is still open.
     */
    private String recordedStartTimestamp;
    private String recordedEndTimestamp;
    /**
     * Single running pulse animator, or null when no pulse is active; removePulseAnimation must
     * run before a new one is assigned.
     */
    private ValueAnimator currentLocationPulseAnimator;
    private BrivaDorDataHelper dataHelper;
    private DateTimeHelper dateTimeHelper;
    /**
     * One map per pulsing circle, with key "circle" holding the map Circle and key "color" holding
     * its base ARGB colour, read on every animation frame.
     */
    private ArrayList<HashMap<String, Object>> currentLocationCircles;
    /**
     * Markers placed on the last point of each device's track; the profile-image callback swaps
     * their icons once the image is decoded.
     */
    private ArrayList<Marker> currentLocationMarkers;
    public BroadcastReceiver broadcastReceiver;
    /**
     * Query bounds returned by calculateTimestamps, used both to find device identifiers and to
     * fetch each device's locations.
     */
    private String calculatedStartTimeString;
    private String calculatedEndTimeString;
    /**
     * Epoch-millisecond bounds around clock-in and clock-out; a point whose time falls inside a
     * window can get the clock-in or clock-out pin.
     */
    long startTimeWindowRight;
    long startTimeWindowLeft;
    long endTimeWindowRight;
    long endTimeWindowLeft;
    /**
     * Copy of loadMap's showButtons flag, kept so broadcast-triggered reloads and
     * updateTimesheetInformation use the same choice.
     */
    boolean showJobcodePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Helpers and the two lists are created once per fragment instance, before any view
        // exists, so loadLocations can always clear them.
        dataHelper = new BrivaDorDataHelper(getActivity());
        dateTimeHelper = DateTimeHelper.getInstance();
        currentLocationCircles = new ArrayList<HashMap<String, Object>>();
        currentLocationMarkers = new ArrayList<Marker>();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // While state is saved, the live map view is hidden and the plain colour view shown in its
        // place; onResume swaps them back.
        if (getView() != null) {
            View mapView = getView().findViewById(R.id.locationMap);
            mapView.setVisibility(View.GONE);

            View mapColorView = getView().findViewById(R.id.locationMapColor);
            mapColorView.setVisibility(View.VISIBLE);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getView() != null) {
            View mapView = getView().findViewById(R.id.locationMap);
            mapView.setVisibility(View.VISIBLE);

            View mapColorView = getView().findViewById(R.id.locationMapColor);
            mapColorView.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        locationMapLayout = (LinearLayout) super.onCreateView(R.layout.fragment_location_map, inflater, container, savedInstanceState);

        // The map fragment is added only on first creation; when savedInstanceState is present, no
        // new SupportMapFragment is created here.
        if (savedInstanceState == null) {

            if (getFragmentManager() != null) {
                if(getFragmentManager().findFragmentById(R.id.locationMap) == null) {
                    SupportMapFragment fragment = SupportMapFragment.newInstance();

                    FragmentTransaction fragmentTransaction =
                            getChildFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.locationMap, fragment);
                    fragmentTransaction.commit();

                    // Running the transaction at once makes the SupportMapFragment findable
                    // through the child manager before loadMap looks it up by R.id.locationMap.
                    getChildFragmentManager().executePendingTransactions();
                }
            }
        }

        // Click handlers need locationMapLayout, so they are wired only after the layout has been
        // inflated above.
        loadClickHandlers();

        return locationMapLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // A new receiver is built on every start; only the four action strings checked below
        // trigger a reload, and a termination reload also needs the fragment still attached.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // new location arrived
                if ((intent != null && (
                        intent.getAction().equals("sync_complete")))
                        || (intent != null && (
                        intent.getAction().equals("requesting_location")))) {
                    loadMap(currentUserId, currentTimesheetId, true, showJobcodePath);
                }else if ((intent != null && (
                        intent.getAction().equals("location_gathered")))) {
                    loadMap(currentUserId, currentTimesheetId, true, showJobcodePath);
                }else if ((intent != null && (
                        intent.getAction().equals("location_gather_terminated")))) {
                    if(isAdded()){
                        loadMap(currentUserId, currentTimesheetId, true, showJobcodePath);
                    }
                }
            }

        };
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sync_complete");
        intentFilter.addAction("location_gathered");
        intentFilter.addAction("location_gather_terminated");
        // The same receiver is registered twice: on the activity context for the system time-tick
        // broadcast, which is only delivered through a context registration, and on the local
        // broadcast manager for the app's own location and sync actions.
        getActivity().registerReceiver(broadcastReceiver,
                new IntentFilter(Intent.ACTION_TIME_TICK));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // The pulse is stopped first so no animation frames touch map circles while the fragment
        // is stopped.
        removePulseAnimation();
        // Both registrations are removed and the field is nulled, so onDestroy skips a second
        // unregister, which a Context would reject with IllegalArgumentException.
        if(broadcastReceiver != null){
            getActivity().unregisterReceiver(broadcastReceiver);

            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        if(broadcastReceiver != null){
            getActivity().unregisterReceiver(broadcastReceiver);

            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Tapping the timesheet info panel opens the detail screen; tapping retry asks for a fresh
     * location.
     */
    private void loadClickHandlers() {
        RelativeLayout locationMapTimesheetInfo = (RelativeLayout) locationMapLayout.findViewById(R.id.locationMapTimesheetInfo);
        TextView mapRetryTextView = (TextView) locationMapLayout.findViewById(R.id.locationMapRetryText);

        // Setup Click Handlers
        locationMapTimesheetInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationMainFragment();
            }
        });

        mapRetryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a button has been selected
                BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventLocationButton);

                TextView noLocationText = (TextView) locationMapLayout.findViewById(R.id.locationMapLocationStatusText);
                noLocationText.setText(getResources().getString(R.string.fragment_location_gathering_location));

                View noLocationRetryText = locationMapLayout.findViewById(R.id.locationMapRetryText);
                noLocationRetryText.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Each of the four window keys must hold a decimal long, because Long.valueOf throws
     * NumberFormatException on a missing or non-numeric value.
     */
    private void calculateTimestamps(){
        HashMap<String,String> data = BrivaDorGeolocation.getAcceptableLocationDisplayInformation(recordedStartTimestamp, recordedEndTimestamp);
        calculatedStartTimeString = data.get("calculatedStartTimeString");
        calculatedEndTimeString = data.get("calculatedEndTimeString");

        startTimeWindowRight = Long.valueOf(data.get("startTimeWindowRight"));
        startTimeWindowLeft = Long.valueOf(data.get("startTimeWindowLeft"));
        endTimeWindowRight = Long.valueOf(data.get("endTimeWindowRight"));
        endTimeWindowLeft = Long.valueOf(data.get("endTimeWindowLeft"));
    }
    
    /**
     * Redraws everything: one coloured track per device identifier, each point's marker,
     * large-accuracy circles, and a pulsing profile marker at each track's last point, then fits
     * the camera. The geolocations argument is not read.
     */
    protected void loadLocations(ArrayList<String> deviceIdentifiers, ArrayList<BrivaDorGeolocation> geolocations, boolean zoomToSpanAllPoints, GoogleMap map) {
        if(map != null) {
            
            // Palette for tracks and pulses, indexed per device; it cycles once the fifth device
            // is reached.
            Integer[] color = new Integer[]{getResources().getColor(R.color.blue), Color.YELLOW, Color.MAGENTA, Color.CYAN};
            int colorIndex = 0;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // The map and both tracking lists are emptied first, so old markers and circles are
            // neither redrawn nor animated after a reload.
            map.clear();
            int count = 0;
            currentLocationMarkers.clear();
            currentLocationCircles.clear();
            for(String deviceIdentifier : deviceIdentifiers) {
                // Each device's points are fetched for the calculated window, cut down to the
                // recorded start and end, and de-duplicated before plotting.
                ArrayList<BrivaDorGeolocation> allLocations = BrivaDorGeolocation.getLocationsForDeviceIdentifier(deviceIdentifier, calculatedStartTimeString, calculatedEndTimeString);
                allLocations = BrivaDorLocationHelper.trimLocationData(allLocations, recordedStartTimestamp, recordedEndTimestamp);
                allLocations = BrivaDorLocationHelper.removeDuplicateLocationPoints(allLocations);

                // Wraps the palette: with four colours, the fifth device reaches index 4, which is
                // reset to 0 and gets the first colour again.
                if (colorIndex > color.length - 1) {
                    colorIndex = 0;
                }

                ArrayList<LatLng> coordinates = new ArrayList();
                // Running total across all devices, which later decides whether the camera fits
                // bounds, centres on one point, or stays put.
                count += allLocations.size();

                TLog.debug5(LOG_TAG, "Plotting " + allLocations.size() + " gps points");

                for (int i = 0; i < allLocations.size(); i++) {
                    BrivaDorGeolocation currentLocation = allLocations.get(i);
                    double accuracy = currentLocation.getAccuracy().floatValue();
                    double lat = currentLocation.getLatitude();
                    double lng = currentLocation.getLongitude();


                    LatLng ll = new LatLng(lat, lng);
                    coordinates.add(ll);
                    builder.include(ll);

                    // build marker
                    MarkerOptions marker = new MarkerOptions();
                    marker.position(ll);

                    // update the customized marker image if we are on the 1st or last pin.
                    long mTime = currentLocation.getMTime().getTime();
                    // Example: with startTimeWindowLeft 1000, startTimeWindowRight 5000 and a
                    // first point at 3000 ms, the clock-in pin is used; a first point at 6000 ms
                    // gets the plain dot instead.
                    if (i == 0 && startTimeWindowLeft <= mTime && startTimeWindowRight >= mTime) { // change first marker on timesheet with a timesheet image
                        marker.icon(BitmapDescriptorFactory.fromBitmap(UIHelper.getBitmapFromLayerDrawable(getActivity().getResources().getDrawable(R.drawable.clock_in_pin_active_timesheet))));
                        marker.zIndex(1);
                    }else if (i == allLocations.size() - 1 && !recordedEndTimestamp.isEmpty() && endTimeWindowLeft <= mTime && endTimeWindowRight >= mTime){ // change last marker to clock out pin
                        marker.icon(BitmapDescriptorFactory.fromBitmap(UIHelper.getBitmapFromLayerDrawable(getActivity().getResources().getDrawable(R.drawable.clock_out_pin))));
                        marker.zIndex(1);
                    } else {
                        marker.icon(BitmapDescriptorFactory.fromBitmap(UIHelper.getBitmapFromLayerDrawable(getActivity().getResources().getDrawable(R.drawable.blue_circle_white_outline))));
                        marker.zIndex(0);
                        marker.anchor(.5f, .5f);
                    }

                    // The last point always ends up with the initials marker, overriding any icon
                    // chosen above; for a one-point track the clock-in pin set at index 0 is
                    // replaced here too.
                    if (i == allLocations.size() - 1){
                        marker.anchor(.5f, .5f);
                        marker.zIndex(2);
                        // add initial profile marker
                        marker.icon(BitmapDescriptorFactory.fromBitmap(UIHelper.getCurrentLocationInitialsMarker(BrivaDorUser.getLoggedInUser())));
                        // The marker is kept so the profile-image callback can later replace its
                        // initials icon with the user's photo.
                        currentLocationMarkers.add(map.addMarker(marker));
                        loadCurrentLocationProfileMarker();

                        // With several devices, each last point restarts the animator, but earlier
                        // circles stay in the list, so the newest animator pulses every device's
                        // circle.
                        removePulseAnimation();
                        //add pulsing circle
                        CircleOptions currentLocationCircleOptions = new CircleOptions();
                        currentLocationCircleOptions.center(ll);
                        // A radius of 1 is only a placeholder; the animator sets the displayed
                        // radius on every frame.
                        currentLocationCircleOptions.radius(1);
                        currentLocationCircleOptions.fillColor(color[colorIndex]);
                        currentLocationCircleOptions.strokeColor(getResources().getColor(android.R.color.transparent));
                        currentLocationCircleOptions.zIndex(1);
                        Circle currentLocationCircle = map.addCircle(currentLocationCircleOptions);

                        HashMap<String, Object> currentLocationCircleDict = new HashMap<>();
                        currentLocationCircleDict.put("circle", currentLocationCircle);
                        currentLocationCircleDict.put("color", color[colorIndex]);
                        currentLocationCircles.add(currentLocationCircleDict);

                        addPulseAnimation(map);
                    }else{
                        map.addMarker(marker);
                    }

                    // Accuracy is taken as meters, the unit a map Circle radius uses; only points
                    // with accuracy of 500 or more get a translucent uncertainty circle.
                    if (accuracy >= 500) {
                        CircleOptions circleOptions = new CircleOptions();
                        circleOptions.center(ll);
                        circleOptions.radius(accuracy);
                        circleOptions.fillColor(getActivity().getResources().getColor(R.color.blue25Transparency));
                        circleOptions.strokeColor(getResources().getColor(android.R.color.transparent));

                        map.addCircle(circleOptions);
                    }

                    // events
                    map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                        // Default is to display default white box
                        @Override
                        public View getInfoWindow(Marker marker) {
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            openLocationMainFragment();

                            return null;
                        }
                    });
                }

                // draw coordinates
                PolylineOptions polyLineOptions = new PolylineOptions();
                polyLineOptions.addAll(coordinates);
                polyLineOptions.width(13f);
                polyLineOptions.color(color[colorIndex]);
                map.addPolyline(polyLineOptions);
                colorIndex++;

            }

            // disable all gesture functionality
            map.getUiSettings().setAllGesturesEnabled(false);

            // Fitting bounds with padding needs the map's laid-out size, so it waits for the first
            // camera change and then removes the listener so later moves are not refitted. Padding
            // is one fifth of the map height, for example 100 px on a 500 px map.
            if (count > 1 && zoomToSpanAllPoints) {
                // set the bounding box to include all locations
                map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                    @Override
                    public void onCameraChange(CameraPosition position) {
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(
                                builder.build(),
                                locationMapLayout.findViewById(R.id.locationMap).getHeight() / 5));

                        map.setOnCameraChangeListener(null);
                    }
                });
            } else if (count == 1 && zoomToSpanAllPoints) {
                // One point gives a zero-size bounds, so the camera centres on it at zoom 15
                // instead; with no points the camera is left unchanged.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(builder.build().getCenter(), 15));
            }

            // Any tap on the map opens the timesheet detail screen.
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    openLocationMainFragment();
                }
            });
        }
    }

    /**
     * Does nothing when the fragment is not attached. The arguments are stored first so later
     * broadcast reloads repeat the same request.
     */
    public void loadMap(String userId, int timesheetId, boolean zoomToSpanAllPoints, boolean showButtons) {
        if(isAdded()) {
            currentUserId = userId;
            currentTimesheetId = timesheetId;
            showJobcodePath = showButtons;

            // An id of -1 skips the lookup and reuses the timesheet and timestamps from the
            // previous call.
            if (timesheetId != -1) {
                String timesheetJson = dataHelper.getTimesheet(currentTimesheetId);

                try {
                    currentTimesheet = new JSONObject(timesheetJson);

                    recordedStartTimestamp = currentTimesheet.getString("start");
                    recordedEndTimestamp = currentTimesheet.getString("end");
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "LocationMapFragment - loadMap - stackTrace: \n" + Log.getStackTraceString(e));

                    // A timesheet that cannot be parsed stops the load before any window is
                    // computed or anything is drawn.
                    return;
                }
            }
            calculateTimestamps();
            // Device identifiers are resolved before the map is ready, and the final list is
            // captured by the callback below.
            final ArrayList<String> deviceIdentifiers = BrivaDorGeolocation.getDeviceIdentifierForTimePeriod(calculatedStartTimeString, calculatedEndTimeString);

            SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.locationMap);

            // Drawing happens later on the map-ready callback, while updateTimesheetInformation
            // runs immediately after the request.
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    loadLocations(deviceIdentifiers, null, zoomToSpanAllPoints, map);
                }
            });
            updateTimesheetInformation();
        }
    }


    private void updateTimesheetInformation() {
        // Checks for any stored location from the recorded clock-in up to the bound built by
        // dateToISO8601String(null), which is not the calculated window used for drawing.
        boolean locationDataExists = BrivaDorGeolocation.doLocationsExistBetweenTimePeriod(recordedStartTimestamp, dateTimeHelper.dateToISO8601String(null));

        // No data: the no-location panel is shown with read-only text and a retry link, unless the
        // location service is updating, in which case "gathering" text is shown and retry is
        // hidden.
        if (!locationDataExists) {

            if (showJobcodePath){
                locationMapLayout.findViewById(R.id.locationMapNoLocation).setBackgroundColor(getResources().getColor(R.color.TSWhite));

            }

            locationMapLayout.findViewById(R.id.locationMapNoLocation).setVisibility(View.VISIBLE);

            TextView noLocationTextView = (TextView) locationMapLayout.findViewById(R.id.locationMapLocationStatusText);
            noLocationTextView.setText(getResources().getString(R.string.fragment_location_no_location_data_readonly));

            View noLocationRetryText = locationMapLayout.findViewById(R.id.locationMapRetryText);
            noLocationRetryText.setVisibility(View.VISIBLE);

            if(BrivaDorLocationService.isUpdatingLocation()){
                noLocationTextView = (TextView) locationMapLayout.findViewById(R.id.locationMapLocationStatusText);
                noLocationTextView.setText(getResources().getString(R.string.fragment_location_gathering_location));

                noLocationRetryText = locationMapLayout.findViewById(R.id.locationMapRetryText);
                noLocationRetryText.setVisibility(View.GONE);
            }


            // The map panel is hidden whenever the no-location panel is visible, and the two are
            // swapped back in the else branch.
            locationMapLayout.findViewById(R.id.locationMapLayout).setVisibility(View.GONE);
        } else {
            locationMapLayout.findViewById(R.id.locationMapNoLocation).setVisibility(View.GONE);
            locationMapLayout.findViewById(R.id.locationMapLayout).setVisibility(View.VISIBLE);

            try {
                // The jobcode comes from the timesheet's "jobcode_id"; its path, clock-in time and
                // white background appear only when showJobcodePath is set, and are hidden
                // otherwise.
                BrivaDorJobcode jobcode = new BrivaDorJobcode(getContext(), currentTimesheet.getInt("jobcode_id"));
                ((TextView) locationMapLayout.findViewById(R.id.locationMapJobcodeName)).setText(jobcode.getName());

                if (showJobcodePath){
                    ((TextView) locationMapLayout.findViewById(R.id.locationMapJobcodePath)).setText(BrivaDorJobcode.getJobcodeFullPath(jobcode.getLocalId(), false));

                    Integer timeFormat = BrivaDorSetting.getTimeFormat();
                    // A 12-hour setting uses "h:mma" and any other value uses 24-hour "HH:mm"; a
                    // 9:05 clock-in becomes "9:05am" after lower-casing, or "09:05".
                    String clockInStringFormat = (timeFormat == 12) ? "h:mma" : "HH:mm";

                    // The stored start must match "yyyy-MM-dd'T'HH:mm:ssZ" to be reformatted.
                    String clockInTimeString = dateTimeHelper.stringFromDateString(recordedStartTimestamp, "yyyy-MM-dd'T'HH:mm:ssZ", clockInStringFormat);
                    clockInTimeString = clockInTimeString.toLowerCase(Locale.US);

                    clockInTimeString = String.format(BrivaDorMobile.getContext().getString(R.string.activity_overview_location_timesheet_start_time), clockInTimeString);

                    ((TextView) locationMapLayout.findViewById(R.id.locationMapTimesheetInOutTime)).setText(clockInTimeString);

                    //make non-transparent background
                    locationMapLayout.findViewById(R.id.locationMapLayout).setBackgroundColor(getResources().getColor(R.color.TSWhite));
                } else {
                    locationMapLayout.findViewById(R.id.locationMapJobcodePath).setVisibility(View.GONE);
                    locationMapLayout.findViewById(R.id.locationMapTimesheetInOutTime).setVisibility(View.GONE);
                }

                // Duration runs from clock-in to the recorded clock-out, or to the current time while
                // the timesheet is still open.
                Date durationEndDate = recordedEndTimestamp.isEmpty() ? new Date() : dateTimeHelper.dateObjectFromISO8601(recordedEndTimestamp);
                // Duration is formatted as hours and minutes from clock-in to the end date chosen
                // above.
                String durationString = UIHelper.getHoursMinutesDurationLabelFromTimestamps(getContext(), dateTimeHelper.dateObjectFromISO8601(recordedStartTimestamp), durationEndDate);
                ((TextView) locationMapLayout.findViewById(R.id.locationMapTimesheetDuration)).setText(durationString);
            } catch (JSONException | BrivaDorJobcodeException e) {
                // A missing key or an unknown jobcode is only logged; whatever text was set before
                // the failure stays on screen.
                TLog.error(LOG_TAG, "LocationMapFragment - updateTimesheetInformation - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    private void openLocationMainFragment() {
        try {
            // Relies on loadMap having parsed currentTimesheet; a row with _id 0 opens nothing.
            if(currentTimesheet.getInt("_id") != 0) {
                TLog.debug2(LOG_TAG, "BEGIN: locationClickHandler");

                // The extras pass the timesheet id as a string, the raw start and end, the user, a
                // back icon type and LocationMainFragment's class name to the modal activity.
                Intent timesheetModalActivity = new Intent(layout, TSMModalActivity.class);
                timesheetModalActivity.putExtra("timesheet_id", String.valueOf(currentTimesheet.getInt("_id")));
                timesheetModalActivity.putExtra("startTimestamp", currentTimesheet.getString("start"));
                timesheetModalActivity.putExtra("endTimestamp", currentTimesheet.getString("end"));
                timesheetModalActivity.putExtra("user_id", currentUserId);

                timesheetModalActivity.putExtra("fragmentLeftIconType", BrivaDorActivity.LeftIconType.BACK.toString());
                timesheetModalActivity.putExtra("fragmentClassnameKey", LocationMainFragment.class.getName());

                startActivity(timesheetModalActivity);

                TLog.debug2(LOG_TAG, "END: locationClickHandler");
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "LocationMapFragment - openLocationMainFragment - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Replaces the initials icon on current-location markers with the logged-in user's cached
     * profile photo, when a non-empty image URL exists and its cached bytes decode.
     */
    private void loadCurrentLocationProfileMarker() {
        BrivaDorUser currentBrivaDorUser = BrivaDorUser.getLoggedInUser();

        if (currentBrivaDorUser != null) {
            String profileImageUrl = currentBrivaDorUser.getProfileImageUrl();

            if (!profileImageUrl.isEmpty()) {
                CacheEngine.shared.read(CacheType.USERIMAGE, profileImageUrl, new CacheEngine.ReadListener() {
                    @Override
                    public void onReadCompletionHandler(byte[] data) {
                        // Missing bytes, a failed decode, or a detached fragment leave the
                        // initials markers unchanged.
                        if (data != null) {
                            final Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);

                            if (bm != null && getActivity() != null) {
                                // Marker icons are changed on the UI thread, because the map's
                                // objects may only be changed from the main thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The photo is scaled to a 32 dp square; at density 2 that
                                        // is 64 px, and the corner argument is 100 px.
                                        int maxWidthHeight = UIHelper.pixelsForDP(32);
                                        Bitmap photo = Bitmap.createScaledBitmap(bm, maxWidthHeight, maxWidthHeight, false);
                                        photo = UIHelper.roundCornerImage(photo, photo.getWidth(), photo.getHeight(), 100 * BrivaDorMobile.getContext().getResources().getDisplayMetrics().density / 2);

                                        // Every marker currently in the list gets the bordered
                                        // photo, so a reload before the read finishes updates the
                                        // new markers rather than the cleared ones.
                                        for(Marker currentLocationMarker : currentLocationMarkers){
                                            currentLocationMarker.setIcon(BitmapDescriptorFactory.fromBitmap(UIHelper.addCircularWhiteBorder(photo)));
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Stops and detaches the animator and clears the field, so a repeat call does nothing and the
     * next addPulseAnimation starts clean.
     */
    private void removePulseAnimation() {
        if (currentLocationPulseAnimator != null) {
            currentLocationPulseAnimator.end();
            currentLocationPulseAnimator.removeAllUpdateListeners();
            currentLocationPulseAnimator.cancel();
            currentLocationPulseAnimator = null;
        }
    }

    private void addPulseAnimation(GoogleMap map) {
        // The value runs from 16 to 40 every 3 seconds, restarting without end until
        // removePulseAnimation stops it.
        currentLocationPulseAnimator = ValueAnimator.ofFloat(16, 40);
        currentLocationPulseAnimator.setDuration(3000);
        currentLocationPulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        currentLocationPulseAnimator.setRepeatMode(ValueAnimator.RESTART);
        currentLocationPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Every frame, each tracked circle gets a radius from the map and the animated
                // value, and a fill that fades as the cycle advances; at 1.5 s the fraction is
                // 0.5, so the value is 28 and the alpha factor is 0.5.
                for (HashMap<String, Object> currentLocationCircleDict : currentLocationCircles) {
                    Circle currentLocationCircle = (Circle) currentLocationCircleDict.get("circle");
                    int color = (Integer) currentLocationCircleDict.get("color");

                    currentLocationCircle.setRadius(UIHelper.getDisplayPulseRadius(map, (float) valueAnimator.getAnimatedValue(), currentLocationCircle));
                    currentLocationCircle.setFillColor(UIHelper.adjustAlpha(color, 1 - valueAnimator.getAnimatedFraction()));
                }
            }
        });

        currentLocationPulseAnimator.start();
    }
}
