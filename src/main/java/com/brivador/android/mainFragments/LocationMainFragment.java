/*
 * Shows a shift's recorded location points on a Google map, together with a summary of the shift's
 * job, clock times, duration and approval status. The fragment arguments choose the mode: with
 * liveReload the points are fetched by a LocationRequest whose listener parses them, and otherwise
 * they are read from local storage. Both paths end in loadLocations once the map is ready.
 * calculateTimestamps must run before any load, because the windows it sets decide which points
 * are queried and which get clock in or clock out icons. loadLocations keeps the current-location
 * markers and pulse circles in fields, and the pulse animator and the profile image loader later
 * update those map objects.
 */
package com.brivador.android.mainFragments;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.brivador.android.BrivaDorFragment;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorGeolocationException;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.CacheEngine.CacheEngine;
import com.brivador.android.modules.CacheEngine.CacheType;
import com.brivador.android.modules.Tours.TourManager;
import com.brivador.android.network.LocationRequest;
import com.brivador.android.objects.BrivaDorFile;
import com.brivador.android.objects.BrivaDorGeolocation;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.HelperLibrary;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited view, layout and broadcastReceiver fields. view is assigned in
 * onCreateView and most methods below look up widgets through it, so they only work after that
 * call.
 */
public class LocationMainFragment extends BrivaDorFragment {

    /**
     * Built with getClass(), so it holds the runtime class name; a subclass would log under its
     * own name.
     */
    public final String LOG_TAG = getClass().getName();

    /**
     * Parsed as an integer wherever it is used. loadLocations maps it to a local id only when live
     * reloading, while displayTimesheetInformation always maps it.
     */
    private String currentUserId;
    /**
     * Stays null unless a timesheet_id other than -1 was passed and its stored JSON parsed.
     * displayTimesheetInformation branches on whether it is null.
     */
    private JSONObject currentTimesheet;
    private BrivaDorDataHelper dataHelper;
    private DateTimeHelper dateTimeHelper;

    private LocationRequest locationRequest;

    /**
     * True when points come from the network rather than local storage. It also hides the
     * force-location pin icon and changes how the camera is framed after drawing.
     */
    private boolean liveReload = false;
    /**
     * Toggled from the overflow popup. When true every point gets an accuracy circle, and tapping
     * a marker no longer draws a separate one.
     */
    private boolean showAccuracyBubbles = false;
    /**
     * Pulse circles for current-location points. Each map holds the Circle under "circle" and its
     * base colour under "color", and the pulse animator reads both on every frame.
     */
    private ArrayList<HashMap<String, Object>> currentLocationCircles;
    /**
     * Markers showing the current location, kept so the profile image can replace their icons once
     * it loads. The list is cleared at the start of each loadLocations.
     */
    private ArrayList<Marker> currentLocationMarkers;
    /**
     * The only pulse animator. It is replaced whenever a new current-location circle is drawn and
     * is stopped in onStop.
     */
    private ValueAnimator currentLocationPulseAnimator;
    /**
     * Accuracy circle for the last tapped marker while bubbles are hidden. It is removed on the
     * next marker tap or on a tap on the map.
     */
    private Circle selectedMarkerAccuracyCirlce;

    /**
     * ISO 8601 start and end of the shift. An empty end means the shift is still active, which
     * drives the active indicator, the "?" out time and the current-location marker.
     */
    private String recordedStartTimestamp = "";
    private String recordedEndTimestamp = "";

    /**
     * Query range strings produced by calculateTimestamps from the recorded times. They select
     * which stored or fetched points are loaded.
     */
    private String calculatedStartTimeString;
    private String calculatedEndTimeString;

    /**
     * Epoch millisecond bounds compared with each point's getMTime().getTime(). A first point
     * inside the start window gets the clock in icon, and a last point inside the end window gets
     * the clock out icon.
     */
    long startTimeWindowLeft;
    long startTimeWindowRight;
    long endTimeWindowLeft;
    long endTimeWindowRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataHelper = new BrivaDorDataHelper(getActivity());
        dateTimeHelper = DateTimeHelper.getInstance();

        // Created here rather than in onCreateView, so loadLocations, the animator and the profile
        // loader always find non-null lists.
        currentLocationCircles = new ArrayList<HashMap<String, Object>>();
        currentLocationMarkers = new ArrayList<Marker>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout, and the result is stored in the inherited view field
        // that every later lookup uses.
        view = super.onCreateView(R.layout.activity_location, inflater, container, savedInstanceState);

        // The fragment requires arguments. user_id and startTimestamp have no defaults and are
        // expected to be present; endTimestamp defaults to empty, meaning an active shift.
        liveReload = getArguments().getBoolean("liveReload", false);
        currentUserId = getArguments().getString("user_id");
        recordedStartTimestamp = getArguments().getString("startTimestamp");
        recordedEndTimestamp = getArguments().getString("endTimestamp", "");
        String titleText = getResources().getString(R.string.location_title);
        // Live reload shows the person's full name and an active shift shows the generic location
        // title. A finished shift shows its start date, formatted by
        // getPrettyShortDateStringWithToday.
        if(liveReload) {
            titleText = getArguments().getString("fullname");
        } else if (recordedEndTimestamp.isEmpty()){
            titleText = getResources().getString(R.string.location_title);
        } else {
            Date titleDate = dateTimeHelper.dateFromString(recordedStartTimestamp, "yyyy-MM-dd'T'HH:mm:ssZ");
            titleText = dateTimeHelper.getPrettyShortDateStringWithToday(titleDate);
        }

        //If timesheet was passed in, get information from it to load on screen
        if(getArguments().containsKey("timesheet_id")) {
            // The id arrives as a string. -1 means no timesheet, which leaves currentTimesheet
            // null so the summary falls back to the jobcode_name argument.
            int timesheetId = Integer.parseInt(getArguments().getString("timesheet_id"));
            if(timesheetId != -1) {
                String timesheetStr = dataHelper.getTimesheet(timesheetId);
                try {
                    currentTimesheet = new JSONObject(timesheetStr);
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "LocationActivity - onCreate - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        }

        // On recreation the child fragment manager restores the map fragment itself, so a new one
        // is only created on first creation.
        if (savedInstanceState == null) {
            createChildFragments();
        }

        loadClickHandlers(view);

        // Needs currentTimesheet from the step above. A missing timesheet field raises
        // JSONException, which is logged, and the rest of the screen still loads.
        try {
            displayTimesheetInformation();
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "LocationActivity - onCreate - stackTrace: \n" + Log.getStackTraceString(e));
        }
        setTitle(titleText);
        // Must run before loadDeviceIdentifiers, which queries with the calculated strings, and
        // before loadLocations, which relies on the windows for icon choice.
        calculateTimestamps();
        redrawNavigationBar();

        // The first load zooms to fit all points. repaint and the try again button pass false, so
        // the user's camera position is kept.
        loadDeviceIdentifiers(true);

        //Display the location map tour
        RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.locationActivityResultsLayout);
        TourManager.displayTourOnLayoutVisible(getActivity(), 9, layout);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.LOCATIONMAP);

        //Broadcast receiver to handle broadcasts from other app areas
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && isVisible()) {
                    if (intent.getAction().equals("location_gathered")) {
                        Toast.makeText(BrivaDorMobile.getContext(), "Location point added", Toast.LENGTH_SHORT).show();
                    }
                    else if (intent.getAction().equals("location_timed_out")) {
                        Toast.makeText(BrivaDorMobile.getContext(), "Couldn't get location point", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("location_gathered");
        filter.addAction("location_timed_out");

        // Registered on the local broadcast manager, so only broadcasts sent inside this app reach
        // it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    private void createChildFragments() {
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.map, mapFragment);
        transaction.commit();
        // Commits the transaction synchronously, so findFragmentById(R.id.map) in
        // loadDeviceIdentifiers, called later in onCreateView, already finds the map fragment.
        getChildFragmentManager().executePendingTransactions();
    }

    private void loadClickHandlers(View view) {
        Button tryAgainButton = (Button) view.findViewById(R.id.locationActivityTryAgainButton);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgainClickHandler();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the spinner and stops the endlessly repeating pulse when the screen stops. A
        // pending live request is then cancelled with cancel(true).
        ProgressBar locationProgressSpinner =
                (ProgressBar) view.findViewById(R.id.locationActivityProgressBar);
        locationProgressSpinner.setVisibility(View.GONE);
        removePulseAnimation();

        if(locationRequest != null){
            TLog.info(LOG_TAG, "locationRequest is cancelled in onStop");
            locationRequest.cancel(true);
        }
    }

    @Override
    protected void redrawNavigationBar() {
        super.redrawNavigationBar();

        //Show the pin icon for an active shift when not live reloading
        if (recordedEndTimestamp.isEmpty() && ! liveReload) {
            layout.setActionMenuItemVisibility(R.id.toolbar_locationPinIcon, View.VISIBLE);
        }
        layout.setActionMenuItemVisibility(R.id.toolbar_moreIcon, View.VISIBLE);
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId){
        switch (menuItemId) {
            case R.id.toolbar_locationPinIcon:
                forceGpsButtonClickHandler();
                break;
            case R.id.toolbar_moreIcon:
                // Looked up through the activity rather than the fragment's view, and used as the
                // popup's anchor.
                View menuItemView = getActivity().findViewById(R.id.toolbar_moreIcon);
                showMoreMenuPopup(menuItemView);
                break;
            default:
                break;
        }
    }

    private void showMoreMenuPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.locationPopupShowHideBubbles:
                        // Flipping the flag and repainting redraws every point, so the circles
                        // appear or disappear; repaint keeps the camera where it is.
                        showAccuracyBubbles = !showAccuracyBubbles;
                        repaint();
                        break;
                }
                return true;
            }
        });
        inflater.inflate(R.menu.popup_location_map_more_menu, popup.getMenu());

        //Set text for show/hide accuracy bubbles
        if(showAccuracyBubbles){
            popup.getMenu().findItem(R.id.locationPopupShowHideBubbles).setTitle(R.string.location_hide_accuracy_bubbles);
        } else {
            popup.getMenu().findItem(R.id.locationPopupShowHideBubbles).setTitle(R.string.location_show_accuracy_bubbles);
        }

        popup.show();
    }

    /**
     * Location Gather Button Handler
     */
    public void forceGpsButtonClickHandler() {
        TLog.debug2(LOG_TAG, "BEGIN: forceGpsButtonClickHandler");
        // The resulting point or timeout is reported through the location_gathered or
        // location_timed_out broadcast, which the receiver registered in onStart handles.
        BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventLocationButton);
        Toast toast = Toast.makeText(BrivaDorMobile.getContext(), "Getting location", Toast.LENGTH_SHORT);
        toast.show();

        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP,
                AnalyticsLabel.LOCATIONMAP_FORCEGRABLOCATION, null);
        TLog.debug2(LOG_TAG, "END: forceGpsButtonClickHandler");
    }

    private void calculateTimestamps(){
        //Calculate display times based on forgiveness windows
        HashMap<String,String> acceptableLocationDisplayInformation =
                BrivaDorGeolocation.getAcceptableLocationDisplayInformation(recordedStartTimestamp,
                        recordedEndTimestamp);

        calculatedStartTimeString = acceptableLocationDisplayInformation.get("calculatedStartTimeString");
        calculatedEndTimeString = acceptableLocationDisplayInformation.get("calculatedEndTimeString");

        startTimeWindowRight = Long.valueOf(acceptableLocationDisplayInformation.get("startTimeWindowRight"));
        startTimeWindowLeft = Long.valueOf(acceptableLocationDisplayInformation.get("startTimeWindowLeft"));
        endTimeWindowRight = Long.valueOf(acceptableLocationDisplayInformation.get("endTimeWindowRight"));
        endTimeWindowLeft = Long.valueOf(acceptableLocationDisplayInformation.get("endTimeWindowLeft"));
    }

    /**
     * Creates the timesheet information that appears on the shift map screen
     */
    private void displayTimesheetInformation() throws JSONException {
        //Hide On Break indicator
        view.findViewById(R.id.timesheetListOnBreakTimesheetIndicator).setVisibility(View.GONE);
        //Hide jobcode type indicator
        view.findViewById(R.id.timesheetListJobcodeType).setVisibility(View.GONE);

        //Set jobcode name/path if a timesheet passed in
        String jobcodeName = "Shift Total";
        // Stays empty unless a real jobcode is found, in which case the path label is hidden
        // further down.
        String jobcodeFullPath = "";
        // With no timesheet and no jobcode_name argument, the whole information block is hidden,
        // but the fields below are still filled.
        if (currentTimesheet == null) {
            if (getArguments().containsKey("jobcode_name")) {
                jobcodeName = getArguments().getString("jobcode_name");
            } else {
                view.findViewById(R.id.locationTimesheetInformation).setVisibility(View.GONE);
            }
        } else {
            // getInt throws JSONException for a missing jobcode_id, and the exception reaches
            // onCreateView's catch. A jobcode id of 0 keeps the Shift Total label and the empty
            // path.
            int jobcodeId = currentTimesheet.getInt("jobcode_id");
            try {
                if (jobcodeId != 0) {
                    jobcodeName = new BrivaDorJobcode(getContext(), jobcodeId).getName();
                    jobcodeFullPath = BrivaDorJobcode.getJobcodeFullPath(jobcodeId, false);
                }
                //If a timesheet is passed in then show its approval/submission status and attachment indicator
                int localUserId = dataHelper.getLocalIdFromTsId("users", Integer.valueOf(currentUserId));
                // Submission is only looked up when the time is not approved. Both flags go to
                // UIHelper, which sets the two status labels.
                boolean payrolled = BrivaDorUser.isUserTimeApproved(localUserId, currentTimesheet.getString("date"));
                boolean locked = false;
                if(!payrolled){
                    locked = BrivaDorUser.isUserTimeSubmitted(localUserId, currentTimesheet.getString("date"));
                }
                UIHelper.setTimesheetStatusLayoutForUser(payrolled, locked,
                        (TextView)view.findViewById(R.id.timesheetUserIsSubmittedText),
                        (TextView)view.findViewById(R.id.timesheetUserIsApprovedText));
                // The attachment icon needs both at least one file on this timesheet and the file
                // attachment feature installed.
                if (BrivaDorFile.hasAnyAttachments(currentTimesheet.getInt("_id"), "timesheets") &&
                        BrivaDorSetting.isFileAttachmentsInstalled()) {
                    view.findViewById(R.id.attachmentIcon).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.attachmentIcon).setVisibility(View.GONE);
                }
            } catch (BrivaDorJobcodeException e) {
                TLog.error(LOG_TAG, "LocationMainFragment - displayTimesheetInformation - JobcodeId: " + jobcodeId + " stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        //Set the timesheet shift times
        Date startDate = dateTimeHelper.dateObjectFromISO8601(recordedStartTimestamp);
        // Times follow the 12 or 24 hour setting. The 12 hour pattern h:mma is lowercased with
        // Locale.US, so the AM/PM marker appears in lowercase.
        Integer timeFormat = BrivaDorSetting.getTimeFormat();
        String startTime = dateTimeHelper.stringFromDate(startDate, timeFormat == 12 ? "h:mma" : "HH:mm").toLowerCase(Locale.US);
        ((TextView) view.findViewById(R.id.timesheetListTimesheetInTime)).setText(startTime);
        // An active shift has no out time yet, so a question mark is shown instead.
        if (recordedEndTimestamp.isEmpty()) {
            ((TextView) view.findViewById(R.id.timesheetListTimesheetOutTime)).setText("?");
        } else {
            Date endDate = dateTimeHelper.dateObjectFromISO8601(recordedEndTimestamp);
            String endTime = dateTimeHelper.stringFromDate(endDate, timeFormat == 12 ? "h:mma" : "HH:mm").toLowerCase(Locale.US);
            ((TextView) view.findViewById(R.id.timesheetListTimesheetOutTime)).setText(endTime);
        }

        //Set the shift details text fields
        ((TextView) view.findViewById(R.id.timesheetListMainLabel)).setText(jobcodeName);
        if(! jobcodeFullPath.isEmpty()) {
            ((TextView) view.findViewById(R.id.timesheetListTimesheetJobCodeFullPath)).setText(jobcodeFullPath);
        } else {
            view.findViewById(R.id.timesheetListTimesheetJobCodeFullPath).setVisibility(View.GONE);
        }

        //Set the total duration/time worked
        int seconds = 0;
        // A finished shift takes its duration from the timesheet, or stays at 0 without one. An
        // active shift computes hours and minutes from start to now: 2 hrs and 15 mins gives
        // 2*3600 + 15*60 = 8100 seconds, and leftover seconds are dropped.
        if(! recordedEndTimestamp.isEmpty()) {
            if(currentTimesheet != null) {
                seconds = Integer.valueOf(currentTimesheet.getString("duration"));
                // INVISIBLE rather than GONE keeps the indicator's layout space.
                view.findViewById(R.id.timesheetListActiveTimesheetIndicator).setVisibility(View.INVISIBLE);
            }
        } else {
            view.findViewById(R.id.timesheetListActiveTimesheetIndicator).setVisibility(View.VISIBLE);
            HashMap<String, Integer> timeWorked = HelperLibrary.calculateTimeWorked(dateTimeHelper.dateObjectFromISO8601(recordedStartTimestamp), new Date());
            int hrs = timeWorked.get("hrs");
            int mins = timeWorked.get("mins");
            seconds = hrs * 3600 + mins * 60;
        }
        setTimesheetHoursMinutesLabelsForSeconds(seconds,
                (TextView)view.findViewById(R.id.timesheetListTimesheetTotalHoursText),
                (TextView)view.findViewById(R.id.timesheetListTimesheetTotalMinutesText));
    }

    private void loadDeviceIdentifiers(final boolean zoomToSpanAllPoints){
        // The spinner stays visible until the listener's success or failure handler hides it, or
        // until onStop does.
        if(liveReload){
            final ProgressBar locationProgressSpinner =
                    (ProgressBar) view.findViewById(R.id.locationActivityProgressBar);
            locationProgressSpinner.setVisibility(View.VISIBLE);

            // The request is kept in a field so onStop can cancel it. The listener carries the
            // zoom flag on to loadLocations.
            locationRequest = new LocationRequest(
                    BrivaDorMobile.getContext(),
                    currentUserId,
                    calculatedStartTimeString,
                    calculatedEndTimeString,
                    new LocationRequestListener(zoomToSpanAllPoints));

            locationRequest.execute();
        } else {
            //Not live reloading: use the locally saved location points
            final ArrayList<String> deviceIdentifiers =
                    BrivaDorGeolocation.getDeviceIdentifierForTimePeriod(calculatedStartTimeString,
                            calculatedEndTimeString);

            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            // The map arrives asynchronously, so drawing happens in the callback.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    loadLocations(deviceIdentifiers, null, zoomToSpanAllPoints, googleMap);
                }
            });
        }
    }

    private void loadLocations(final ArrayList<String>deviceIdentifiers,
                               final ArrayList<BrivaDorGeolocation> geolocations,
                               final boolean zoomToSpanAllPoints,
                               final GoogleMap map){
        // A null map draws nothing.
        if(map != null) {
            //Path colors, one per device
            Integer[] polylineHues = {
                    getResources().getColor(R.color.blue),
                    getResources().getColor(R.color.pieOrange),
                    getResources().getColor(R.color.piePurple),
                    getResources().getColor(R.color.pieTeal)
            };
            // Index into polylineHues for the current device's path and pulse colour.
            int currentHuePosition = 0;
            // Selects the clock in/out icon variant. It advances only for devices that actually
            // got a clock in or clock out icon, and wraps at 4.
            int currentIconLetterPosition = 0;

            // Collects every drawn point across all devices, so the camera can frame them
            // together.
            LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();

            //Clear any data off the map before adding new data.
            map.clear();

            int totalLocationsDrawn = 0;

            // map.clear removed the old markers and circles, so the lists are emptied too; the
            // animator and the profile loader then only touch objects on the current map.
            currentLocationMarkers.clear();
            currentLocationCircles.clear();
            for (String deviceIdentifier: deviceIdentifiers) {
                ArrayList<BrivaDorGeolocation> locations = new ArrayList<>();
                // Live points are filtered from the fetched list by device. Local points are
                // queried per device for the calculated range.
                if(liveReload){
                    for (int i = 0; i < geolocations.size(); i++){
                        if(geolocations.get(i).getDeviceIdentifier().equals(deviceIdentifier)){
                            locations.add(geolocations.get(i));
                        }
                    }
                } else {
                    locations = BrivaDorGeolocation.getLocationsForDeviceIdentifier(
                            deviceIdentifier, calculatedStartTimeString, calculatedEndTimeString);
                }

                // Points are trimmed to the recorded shift times and their duplicates removed
                // before anything is drawn or counted.
                locations = BrivaDorLocationHelper.trimLocationData(locations, recordedStartTimestamp,
                        recordedEndTimestamp);

                locations = BrivaDorLocationHelper.removeDuplicateLocationPoints(locations);

                // Colours cycle over the four hues: five devices get indexes 0, 1, 2, 3, 0.
                if(currentHuePosition > polylineHues.length-1) currentHuePosition = 0;
                // The icon letter position is reset when it reaches 4.
                if(currentIconLetterPosition == 4) currentIconLetterPosition = 0;

                ArrayList<LatLng> allCoordinates = new ArrayList<LatLng>();
                totalLocationsDrawn += locations.size();

                TLog.debug5(LOG_TAG, "Plotting " + locations.size() + " gps points");
                boolean clockInOutPointExistsForDevice = false;
                // An empty end timestamp marks an active shift. Its last point becomes the pulsing
                // current-location marker.
                boolean isCurrentUserActiveTimesheet = recordedEndTimestamp.isEmpty();
                for (int j = 0; j < locations.size(); j++) {
                    BrivaDorGeolocation currentLocation = locations.get(j);
                    double accuracy = (double) currentLocation.getAccuracy();
                    double latitude = (double) currentLocation.getLatitude();
                    double longitude = (double) currentLocation.getLongitude();

                    Integer timeFormat = BrivaDorSetting.getTimeFormat();
                    String dateText = dateTimeHelper.getMonthAndDayString(currentLocation.getMTime());
                    String timeText = dateText + ", " + dateTimeHelper.stringFromDate(currentLocation.getMTime(), timeFormat == 12 ? "h:mm a" : "HH:mm");
                    // Locale.ENGLISH guarantees a dot as decimal separator, which the info window
                    // parses back with Double.valueOf. An accuracy of 12.345 gives the number text
                    // 12.3.
                    String accuracyText = getContext().getString(R.string.location_message_accuracy) + " "+ String.format(Locale.ENGLISH, "%.1f", accuracy) + "m";

                    LatLng currentLatLong = new LatLng(latitude, longitude);
                    allCoordinates.add(currentLatLong);
                    latLngBuilder.include(currentLatLong);

                    MarkerOptions marker = new MarkerOptions();
                    // Title and snippet carry the text shown by the info window adapter below.
                    marker.position(currentLatLong).title(timeText).snippet(accuracyText);

                    //First point within the start window gets the clock in icon, last point within the end window the clock out icon
                    long mtime = currentLocation.getMTime().getTime();
                    // Only the first point can get the clock in icon, and only if its time lies
                    // within the start window. For an active shift it gets the active-shift pin,
                    // and the icon letter does not advance.
                    if(j == 0 && startTimeWindowLeft <= mtime && startTimeWindowRight >= mtime){

                        if(isCurrentUserActiveTimesheet){
                            //Special clock in icon for an active shift
                            marker.icon(BitmapDescriptorFactory.fromBitmap(UIHelper.getBitmapFromLayerDrawable(getActivity().getResources().getDrawable(R.drawable.clock_in_pin_active_timesheet))));
                            marker.zIndex(1.0f);

                        } else {
                            marker.icon(BitmapDescriptorFactory.fromBitmap(UIHelper.getClockInOutIcon(layout,true, currentIconLetterPosition)));
                            marker.zIndex(1.0f);
                            clockInOutPointExistsForDevice = true;
                        }
                    } else if(j == locations.size()-1 && !recordedEndTimestamp.isEmpty() && endTimeWindowLeft <= mtime && endTimeWindowRight >= mtime) {
                        marker.icon(BitmapDescriptorFactory.fromBitmap(UIHelper.getClockInOutIcon(layout,false, currentIconLetterPosition)));
                        marker.zIndex(1.0f);
                        clockInOutPointExistsForDevice = true;
                    } else {
                        marker.icon(BitmapDescriptorFactory.fromBitmap(UIHelper.getBitmapFromLayerDrawable(getActivity().getResources().getDrawable(R.drawable.blue_circle_white_outline))));
                        marker.zIndex(0.0f);
                        marker.anchor(0.5f, 0.5f);
                    }

                    // Runs after the icon choice above, so an active shift's last point has its
                    // icon, anchor and z-index overridden, even when it is also the first point
                    // with a clock in icon.
                    if(isCurrentUserActiveTimesheet && j == locations.size()-1){
                        //The last point of an active shift marks the current location
                        marker.anchor(0.5f, 0.5f);
                        marker.zIndex(2.0f);

                        //When live reloading the user id has to be converted to the local id
                        int userId;
                        // In live mode the id is converted with getLocalIdFromTsId; otherwise it
                        // is parsed as is.
                        if (liveReload){
                            userId = dataHelper.getLocalIdFromTsId("users", Integer.valueOf(currentUserId));
                        } else {
                            userId = Integer.valueOf(currentUserId);
                        }

                        //Show the user's initials, replaced by the profile image once it is loaded
                        try {
                            // The initials icon is shown at once. loadCurrentLocationProfileMarker
                            // swaps in the profile picture later for every marker in
                            // currentLocationMarkers, which is why this marker is added to that
                            // list.
                            BrivaDorUser user = new BrivaDorUser(getContext(),userId);
                            marker.icon(BitmapDescriptorFactory.fromBitmap(UIHelper.getCurrentLocationInitialsMarker(user)));
                            loadCurrentLocationProfileMarker(user);
                        } catch (BrivaDorUserException e) {
                            TLog.error(LOG_TAG, "LocationMainActivity - loadLocations - error getting user with id " + userId + "\n" + Log.getStackTraceString(e));
                        }
                        //Add pin and keep it for updating the image later
                        currentLocationMarkers.add(map.addMarker(marker));

                        //Stop any previous pulse before starting a new one
                        removePulseAnimation();

                        //Create a pulse
                        CircleOptions currentLocationCircleOptions = new CircleOptions();
                        // Starts with a 1 m radius; the animator resizes and fades it on each
                        // frame.
                        currentLocationCircleOptions.center(currentLatLong);
                        currentLocationCircleOptions.radius(1);
                        currentLocationCircleOptions.fillColor(polylineHues[currentHuePosition]);
                        currentLocationCircleOptions.strokeColor(getResources().getColor(android.R.color.transparent));
                        currentLocationCircleOptions.zIndex(2.0f);

                        Circle circle = map.addCircle(currentLocationCircleOptions);
                        HashMap<String,Object> circleDict = new HashMap<>();
                        circleDict.put("circle", circle);
                        // The base colour is stored with the circle so the animator can fade from
                        // it.
                        circleDict.put("color", polylineHues[currentHuePosition]);
                        currentLocationCircles.add(circleDict);

                        // One animator drives every circle in currentLocationCircles, so starting
                        // a new one for a later device still pulses the circles of earlier
                        // devices.
                        addPulseAnimation(map);
                    } else {
                        map.addMarker(marker);
                    }

                    //Checks if we should draw accuracy circle
                    if(showAccuracyBubbles || accuracy >= 500){
                        CircleOptions accuracyCirlce = new CircleOptions();
                        accuracyCirlce.center(currentLatLong);
                        accuracyCirlce.radius(accuracy);
                        accuracyCirlce.fillColor(getActivity().getResources().getColor(R.color.blue25Transparency));
                        accuracyCirlce.strokeColor(getResources().getColor(android.R.color.transparent));
                        map.addCircle(accuracyCirlce);
                    }

                    // Create a custom accuracy window with timestamp and accuracy bubble.
                    map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            // Returning null keeps the default window frame, and the map then asks
                            // getInfoContents for the contents.
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            // With bubbles hidden, tapping a marker draws its own accuracy circle,
                            // replacing the one for the previous tap.
                            if(!showAccuracyBubbles) {
                                //Remove any old selected accuracy bubbles
                                if (selectedMarkerAccuracyCirlce != null) {
                                    selectedMarkerAccuracyCirlce.remove();
                                }

                                //Make a new bubble when the accuracy is clicked
                                LatLng position = marker.getPosition();
                                // Recovers the number from the snippet: whitespace is stripped,
                                // the accuracy label removed, then every "m". A snippet of the
                                // label followed by 12.3m leaves 12.3 for the radius.
                                String accuracy = marker.getSnippet().replaceAll("\\s", "");
                                accuracy = accuracy.replace(getContext().getString(R.string.location_message_accuracy), "");
                                accuracy = accuracy.replace("m", "");

                                CircleOptions selectedMarkerAccuracyBubble = new CircleOptions();
                                selectedMarkerAccuracyBubble.center(position);
                                selectedMarkerAccuracyBubble.radius(Double.valueOf(accuracy));
                                selectedMarkerAccuracyBubble.fillColor(getActivity().getResources().getColor(R.color.blue25Transparency));
                                selectedMarkerAccuracyBubble.strokeColor(getResources().getColor(android.R.color.transparent));
                                selectedMarkerAccuracyCirlce = map.addCircle(selectedMarkerAccuracyBubble);
                            }

                            // Getting view from the layout file
                            View view = getActivity().getLayoutInflater().inflate(R.layout.map_marker, null);

                            // Fills the custom marker layout with the marker's time text and
                            // accuracy text.
                            TextView title = (TextView) view.findViewById(R.id.map_marker_title);
                            TextView snippet = (TextView) view.findViewById(R.id.map_marker_snippet);
                            title.setText(marker.getTitle());
                            snippet.setText(marker.getSnippet());

                            return view;
                        }
                    });
                }

                // Draw the line between the points
                PolylineOptions polylineOptions = new PolylineOptions();
                // Each device's points are joined in list order by a 13 px line in the device's
                // colour.
                polylineOptions.addAll(allCoordinates);
                polylineOptions.width(13.0f);
                polylineOptions.color(polylineHues[currentHuePosition]);
                map.addPolyline(polylineOptions);


                // Moves to the next colour for the next device. The icon letter moves on only if
                // this device showed a clock in or clock out icon.
                currentHuePosition ++; //advance color scheme
                if(clockInOutPointExistsForDevice)currentIconLetterPosition++; //advance clock in/out icons for next specific device
            }

            //If theres more than one point sets the zoom level to fill all of the points
            if(totalLocationsDrawn > 1 && zoomToSpanAllPoints){
                view.findViewById(R.id.map).getWidth();
                // When live reloading the camera moves at once. Otherwise the move waits for the
                // first camera change event, and the listener then unregisters so later pans are
                // not snapped back.
                if(liveReload) {
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds
                            (latLngBuilder.build(), view.findViewById(R.id.map).getWidth() / 3));

                    map.setOnCameraChangeListener(null);
                } else {
                    map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            map.moveCamera(CameraUpdateFactory.newLatLngBounds
                                    (latLngBuilder.build(), view.findViewById(R.id.map).getWidth() / 3));
                            map.setOnCameraChangeListener(null);
                        }
                    });
                }
            } else if (totalLocationsDrawn == 1 && zoomToSpanAllPoints) {
                //If there is only one point sets a reasonable zoom level
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngBuilder.build().getCenter(), 15));
            }

            //Add Listener for when map is clicked, to remove selected marker accuracy circle
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (selectedMarkerAccuracyCirlce != null) {
                        selectedMarkerAccuracyCirlce.remove();
                    }
                }
            });
        }
    }

    @Override
    public void repaint(){
        // Recomputes the windows and the navigation bar, then reloads without zooming, so the
        // user's camera is kept.
        calculateTimestamps();
        redrawNavigationBar();
        loadDeviceIdentifiers(false);
    }

    public void tryAgainClickHandler(){
        // Reloads with the existing windows and keeps the camera; calculateTimestamps is not
        // rerun.
        loadDeviceIdentifiers(false);
    }

    /**
     * Converts seconds into hours and minutes
     */
    private void setTimesheetHoursMinutesLabelsForSeconds(int seconds, final TextView totalHoursEditText, final TextView totalMinutesEditText) {

        final Context context = getContext();

        //Sets total hours
        int absSeconds = Math.abs(seconds);
        // Hours and minutes come from the absolute value. 3725 seconds gives hrs 1 and mins (3725
        // - 3600) / 60 = 2, shown as 1 with the hours suffix and 02 with the minutes suffix.
        int hrs = absSeconds / 3600;
        int mins = (int)(((double)absSeconds - (hrs * 3600)) / 60);

        totalHoursEditText.setVisibility(View.VISIBLE);
        totalMinutesEditText.setVisibility(View.VISIBLE);

        // Zero hours hides the hours label, leaving only the minutes.
        if (hrs == 0) {
            totalHoursEditText.setVisibility(View.GONE);
        } else if (hrs < 0) {
            totalHoursEditText.setText(context.getString(R.string.en_dash_string) + String.valueOf(hrs) + context.getString(R.string.hrs_string_short));
        } else {
            totalHoursEditText.setText(String.valueOf(hrs) + context.getString(R.string.hrs_string_short));
        }

        String minutesText = String.valueOf(mins) + context.getString(R.string.mins_string_short);
        // Minutes below 10 get the single zero prefix, so 5 becomes 05.
        if(mins < 10 && mins >= 0) {
            minutesText = context.getString(R.string.single_zero) + minutesText;
        }
        // A negative total under one hour puts the en dash before the minutes. -300 seconds shows
        // as the dash, then 05 with the minutes suffix, and no hours label.
        if(seconds < 0 && hrs == 0) {
            minutesText = context.getString(R.string.en_dash_string) + minutesText;
        }

        totalMinutesEditText.setText(minutesText);
    }

    /**
     * Loads in profile image, rounds it, adds a border and sets it on the current location markers
     */
    private void loadCurrentLocationProfileMarker(BrivaDorUser user) {

        String profileImageUrl = user.getProfileImageUrl();

        // An empty URL leaves the initials icon in place.
        if(!profileImageUrl.isEmpty()) {
            // The cache read finishes in a callback. The decoded bitmap is applied on the UI
            // thread, and it is dropped if the fragment no longer has an activity.
            CacheEngine.shared.read(CacheType.USERIMAGE, profileImageUrl, new CacheEngine.ReadListener() {
                @Override
                public void onReadCompletionHandler(byte[] data) {
                    if (data != null) {
                        final Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if(bm != null && getActivity() != null) {
                            FragmentActivity fragment = getActivity();
                            if(fragment != null) {
                                fragment.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //Creates rounded image from bitmap
                                        int widthHeight = UIHelper.pixelsForDP(32);
                                        // Scales to a 32 dp square, then rounds the corners with a
                                        // radius of 50 times the screen density, e.g. 100 on a
                                        // density 2 screen.
                                        Bitmap bmRounded = Bitmap.createScaledBitmap(bm, widthHeight, widthHeight, false);
                                        bmRounded = UIHelper.roundCornerImage(bmRounded, bmRounded.getWidth(), bmRounded.getHeight(),
                                                100 * BrivaDorMobile.getContext().getResources().getDisplayMetrics().density / 2);

                                        //Apply the bordered image to every current location marker
                                        for (Marker currentLocationMarker : currentLocationMarkers) {
                                            // Every current-location marker gets the same bordered
                                            // image.
                                            currentLocationMarker.setIcon(BitmapDescriptorFactory.fromBitmap(UIHelper.addCircularWhiteBorder(bmRounded)));
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    private void removePulseAnimation(){
        // Ends the animator, detaches its update listener and cancels it, then clears the field so
        // a repeated call does nothing and a new pulse can start.
        if(currentLocationPulseAnimator != null){
            currentLocationPulseAnimator.end();
            currentLocationPulseAnimator.removeAllUpdateListeners();
            currentLocationPulseAnimator.cancel();
            currentLocationPulseAnimator = null;
        }
    }

    private void addPulseAnimation(final GoogleMap map){
        // The animated value runs from 16 to 40 over 3 seconds and restarts forever. UIHelper
        // converts it into a radius for each circle.
        currentLocationPulseAnimator = ValueAnimator.ofFloat(16, 40); //Pulse range
        currentLocationPulseAnimator.setDuration(3000); //Speed
        currentLocationPulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        currentLocationPulseAnimator.setRepeatMode(ValueAnimator.RESTART);
        currentLocationPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                for (HashMap<String,Object> currentLocationCircleDict : currentLocationCircles){
                    Circle currentLocationCircle = (Circle) currentLocationCircleDict.get("circle");
                    int color = (int) currentLocationCircleDict.get("color");

                    currentLocationCircle.setRadius(UIHelper.getDisplayPulseRadius(map, ((Float) valueAnimator.getAnimatedValue()).floatValue(), currentLocationCircle));
                    // The alpha factor falls from 1 to 0 with the animation fraction, for example
                    // 0.5 halfway at 1.5 s, so each pulse fades as it grows.
                    currentLocationCircle.setFillColor(UIHelper.adjustAlpha(color, 1f - valueAnimator.getAnimatedFraction())); //Alpha Transparency 1->0
                }
            }
        });
        currentLocationPulseAnimator.start();
    }

    /**
     * Listener for Location Request in order to handle it's success or failure
     */
    private class LocationRequestListener implements LocationRequest.LocationRequestListener {

        /**
         * Named after this inner class, separate from the fragment's own tag.
         */
        public String LOG_TAG = getClass().getName();
        /**
         * The zoom choice made when the request started, passed on to loadLocations.
         */
        private boolean zoomToAllPoints;

        private LocationRequestListener(boolean zoomToAllPoints) {
            this.zoomToAllPoints = zoomToAllPoints;
        }

        @Override
        public void onRequestFailure(Exception exception) {
            TLog.debug(LOG_TAG, "onRequestFailure");

            ProgressBar locationProgressSpinner =
                    (ProgressBar) view.findViewById(R.id.locationActivityProgressBar);
            RelativeLayout locationNoResultsLayout =
                    (RelativeLayout) view.findViewById(R.id.locationActivityNoResultsLayout);
            RelativeLayout locationResultsLayout =
                    (RelativeLayout) view.findViewById(R.id.locationActivityResultsLayout);

            // Failure shows the no-results layout and hides the results and the spinner.
            locationNoResultsLayout.setVisibility(View.VISIBLE);
            locationResultsLayout.setVisibility(View.GONE);
            locationProgressSpinner.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(ArrayList response) {
            TLog.debug(LOG_TAG, "onRequestSuccess");
            // A null response draws nothing, but the results layout below is still shown.
            if(response != null){
                final ArrayList<String> deviceIds = new ArrayList<String>();
                final ArrayList<BrivaDorGeolocation> locations = new ArrayList<BrivaDorGeolocation>();

                // Each element is parsed as a string into a geolocation, and entries that fail are
                // logged and skipped. Device ids are kept once each, in first-seen order.
                for (Object obj : response) {
                    try {
                        BrivaDorGeolocation geolocation = new BrivaDorGeolocation(getContext(),(String) obj, true);
                        String deviceId = geolocation.getDeviceIdentifier();
                        if(!deviceIds.contains(deviceId)) {
                            deviceIds.add(deviceId);
                        }
                        locations.add(geolocation);
                    } catch (BrivaDorGeolocationException e) {
                        TLog.error(LOG_TAG, "Unable to create geolocation object from response - " + obj + ": \n" + Log.getStackTraceString(e));
                    }
                }

                SupportMapFragment mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
                // Drawing waits for the map callback and uses the current window fields.
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        loadLocations(deviceIds, locations, zoomToAllPoints, googleMap);
                    }
                });
            }

            ProgressBar locationProgressSpinner = (ProgressBar) view.findViewById(R.id.locationActivityProgressBar);
            RelativeLayout locationNoResultsLayout = (RelativeLayout) view.findViewById(R.id.locationActivityNoResultsLayout);
            RelativeLayout locationResultsLayout = (RelativeLayout) view.findViewById(R.id.locationActivityResultsLayout);

            // Runs even after a null response, and hides a no-results layout left by an earlier
            // failure.
            locationNoResultsLayout.setVisibility(View.INVISIBLE);
            locationResultsLayout.setVisibility(View.VISIBLE);
            locationProgressSpinner.setVisibility(View.GONE);
        }
    }
}
