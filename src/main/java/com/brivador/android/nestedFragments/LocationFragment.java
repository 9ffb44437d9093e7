/*
 * Shows the location row for one timesheet and keeps its text, visibility and clickability
 * current. A caller supplies the timesheet and user ids through setTimesheetAndUserId, which
 * redraws at once. After that, a receiver registered in onStart redraws on each minute tick and on
 * the local sync and location broadcasts, until onStop removes it. refreshLocationDisplay chooses
 * between a tappable view-map button, a no-location row that may retry a location fix, or hiding
 * the row. The choice depends on who owns the timesheet, its jobcode, stored geolocations and the
 * tracking setting. Tapping the map button opens TSMModalActivity with LocationMainFragment and
 * the timesheet's time range.
 */
package com.brivador.android.nestedFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivador.android.TSMModalActivity;
import com.brivador.android.BrivaDorActivity;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.mainFragments.LocationMainFragment;
import com.brivador.android.objects.BrivaDorGeolocation;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationFragment extends BrivaDorNestedFragment {
    public final String LOG_TAG = this.getClass().getName();
    public BroadcastReceiver broadcastReceiver;
    private RelativeLayout locationLayout;
    /**
     * 0 means no timesheet has been set; the click handler and the ownership block of
     * refreshLocationDisplay both skip their work while it stays 0.
     */
    private Integer localTimesheetId = 0;
    /**
     * Stays -1 until setTimesheetAndUserId runs; it is compared with the logged-in user's id to
     * decide ownership.
     */
    private int localUserId = -1;
    private DateTimeHelper dateTimeHelper;
    private BrivaDorDataHelper dataHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataHelper = new BrivaDorDataHelper(getActivity());
        dateTimeHelper = DateTimeHelper.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        locationLayout = (RelativeLayout) super.onCreateView(R.layout.fragment_location, inflater, container, savedInstanceState);
        // Listeners are attached right after inflation, before any refresh can run;
        // setOnClickListener makes the views clickable, and refreshLocationDisplay then sets the
        // clickability each state needs.
        addLocationClickHandler();
        return locationLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new receiver is created on each start, so the one nulled in onStop is never reused;
        // any of the registered actions triggers a full redraw.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    if (intent.getAction().equals("sync_complete") ||
                            intent.getAction().equals(Intent.ACTION_TIME_TICK) ||
                            intent.getAction().equals("requesting_location") ||
                            intent.getAction().equals("location_gathered") ||
                            intent.getAction().equals("location_gather_terminated") && isAdded()) {
                        refreshLocationDisplay();
                    }
                }
            }
        };

        // The four custom actions arrive through LocalBroadcastManager, while ACTION_TIME_TICK is
        // a system broadcast registered on the activity; the same receiver object sits in both
        // registries, so both must be unregistered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_complete");
        filter.addAction("requesting_location");
        filter.addAction("location_gathered");
        filter.addAction("location_gather_terminated");
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Nulling the field after unregistering keeps onDestroy from unregistering a second time,
        // which would make the activity's unregisterReceiver throw IllegalArgumentException.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Acts only if onStop has not already done this cleanup.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }


    /**
     * Redraws immediately; if called before onCreateView, locationLayout is still null and
     * refreshLocationDisplay logs the NullPointerException instead of throwing.
     */
    public void setTimesheetAndUserId(int localTimesheetId, int localUserId) {
        this.localTimesheetId = localTimesheetId;
        this.localUserId = localUserId;
        refreshLocationDisplay();
    }

    public void setVisibility(boolean visible) {
        if (visible == false) {
            this.locationLayout.setVisibility(View.GONE);
        } else {
            this.locationLayout.setVisibility(View.VISIBLE);
        }
    }

    private void addLocationClickHandler() {
        TextView locationSelectorButton = (TextView) this.locationLayout.findViewById(R.id.locationSelectorButton);
        TextView noLocationSelectorButton = (TextView) this.locationLayout.findViewById(R.id.noLocationSelectorButton);
        View.OnClickListener locationClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a timesheet id has been supplied.
                if (localTimesheetId != 0) {
                    TLog.debug2(LOG_TAG, "BEGIN: locationClickHandler");

                    Intent modalIntent = new Intent(layout, TSMModalActivity.class);
                    modalIntent.putExtra("timesheet_id", String.valueOf(localTimesheetId));

                    // If the timesheet JSON or the user cannot be read, the error is logged and
                    // the activity still starts, carrying only the timesheet id and the fragment
                    // extras set below.
                    try {
                        JSONObject timesheetJson = new JSONObject(dataHelper.getTimesheet(localTimesheetId));
                        BrivaDorUser user = new BrivaDorUser(getContext(), localUserId);
                        // The modal receives the user's brivador id, not the local id held by this
                        // fragment.
                        String brivadorUserId = String.valueOf(user.getBrivadorId());
                        modalIntent.putExtra("startTimestamp", timesheetJson.getString("start"));
                        modalIntent.putExtra("endTimestamp", timesheetJson.getString("end"));
                        modalIntent.putExtra("user_id", brivadorUserId);
                        // Viewing another user's timesheet adds liveReload and that user's full
                        // name.
                        if (localUserId != BrivaDorUser.getLoggedInUserId()) {
                            modalIntent.putExtra("liveReload", true);
                            modalIntent.putExtra("fullname", user.getFullName());
                        }
                    } catch (JSONException | BrivaDorUserException e) {
                        TLog.error(LOG_TAG, "LocationFragment - " +
                                "addLocationClickHandler" + " - stackTrace: \n" + Log
                                .getStackTraceString(e));
                    }

                    modalIntent.putExtra("fragmentLeftIconType", BrivaDorActivity.LeftIconType.BACK
                            .toString());
                    modalIntent.putExtra("fragmentClassnameKey", LocationMainFragment.class
                            .getName());
                    startActivity(modalIntent);
                    TLog.debug2(LOG_TAG, "END: locationClickHandler");
                }
            }
        };

        locationSelectorButton.setOnClickListener(locationClickHandler);

        // The gathering text set here lasts only until the next broadcast or minute tick, when
        // refreshLocationDisplay rewrites it from the current state.
        noLocationSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextView) locationLayout.findViewById(R.id.noLocationSelectorButton)).setText(getActivity().getString(R.string.fragment_location_gathering_location));
                BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventLocationButton);
            }
        });
    }

    private String getLocationTrackingSetting() {
        // Passes "optional" as the last argument; refreshLocationDisplay only checks whether the
        // result equals "off".
        String locationTrackingSetting = BrivaDorSetting.getSetting("mobile_app_settings", "location_tracking", "optional");
        return locationTrackingSetting;
    }

    /**
     * Starts from a read-only default and overrides it in stages, so the last stage that matches
     * decides. Example: the logged-in user is clocked into this timesheet with a regular jobcode,
     * tracking is not off, no update is running, and no locations are stored between start and
     * end. The active-timesheet block shows tap-to-retry, and the ownership block keeps it unless
     * isTrackingLocations is false, which hides the whole row.
     */
    private void refreshLocationDisplay() {
        try {
            // Default state: row visible, map button hidden, and a non-clickable no-location
            // message.
            this.locationLayout.setVisibility(View.VISIBLE);
            this.locationLayout.findViewById(R.id.locationSelectorButton).setVisibility(View.GONE);
            this.locationLayout.findViewById(R.id.noLocationSelectorButton).setVisibility(View.VISIBLE);
            ((TextView) this.locationLayout.findViewById(R.id.noLocationSelectorButton)).setText(getActivity().getString(R.string.fragment_location_no_location_data_readonly));
            this.locationLayout.findViewById(R.id.noLocationSelectorButton).setClickable(false); // readonly

            // Only the timesheet the logged-in user is currently clocked into can show the
            // gathering or retry states; any other timesheet keeps the default message here.
            if (dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId())) {
                int loggedInUserActiveTimesheetId = new JSONObject(dataHelper.getActiveTimesheet(BrivaDorUser.getLoggedInUserId())).getInt("_id");
                if (loggedInUserActiveTimesheetId == this.localTimesheetId.intValue()) {
                    this.locationLayout.findViewById(R.id.locationSelectorButton).setVisibility(View.GONE);
                    this.locationLayout.findViewById(R.id.noLocationSelectorButton).setVisibility(View.VISIBLE);
                    String locationTrackingSetting = getLocationTrackingSetting();
                    // Any setting value other than "off" counts as tracking being on.
                    if (locationTrackingSetting.equals("off")) {
                        // Location tracking is turned off
                        ((TextView) this.locationLayout.findViewById(R.id.noLocationSelectorButton)).setText(getActivity().getString(R.string.fragment_location_no_location_data_readonly));
                        this.locationLayout.findViewById(R.id.noLocationSelectorButton).setClickable(false); // readonly
                    } else {
                        // Tracking on. Should the location say "Gathering location..." or "No location. Tap to retry"
                        if (BrivaDorLocationService.isUpdatingLocation()) {
                            ((TextView) this.locationLayout.findViewById(R.id.noLocationSelectorButton)).setText(getActivity().getString(R.string.fragment_location_gathering_location));
                            this.locationLayout.findViewById(R.id.noLocationSelectorButton).setClickable(false); // readonly
                        } else {
                            // Allow the user to tap the no location row to trigger a retry
                            ((TextView) this.locationLayout.findViewById(R.id.noLocationSelectorButton)).setText(getActivity().getString(R.string.fragment_location_no_location_tap_to_retry));
                            // The no-location row is clickable only in this state, so its retry
                            // listener fires only while no update is in progress.
                            this.locationLayout.findViewById(R.id.noLocationSelectorButton).setClickable(true);
                        }
                    }
                }
            }

            // Reset clickable back to false
            this.locationLayout.findViewById(R.id.locationSelectorButton).setClickable(false); // readonly
            // With no timesheet set, the state chosen above stands.
            if (this.localTimesheetId != 0) {
                if (this.localUserId == BrivaDorUser.getLoggedInUserId()) {
                    // Case where timesheet is owned by this user
                    JSONObject timesheetJson = new JSONObject(dataHelper.getTimesheet(this.localTimesheetId)); // Grabs this timesheet's json object from its id
                    String start = timesheetJson.getString("start");
                    String end;
                    // An empty end marks a timesheet that is still running; the end of its search
                    // range then comes from dateToISO8601String(null).
                    if (timesheetJson.getString("end").isEmpty()) {
                        end = dateTimeHelper.dateToISO8601String(null);
                    } else {
                        end = timesheetJson.getString("end");
                    }
                    // Jobcode id 0 means unset and is treated like a regular jobcode; any other
                    // jobcode type hides the row.
                    if (timesheetJson.getInt("jobcode_id") == 0 || BrivaDorJobcode.isJobcodeTypeOf("regular", timesheetJson.getInt("jobcode_id"))) {
                        // Case where the jobcode is unset or regular
                        if (BrivaDorGeolocation.doLocationsExistBetweenTimePeriod(start, end)) {
                            // Display that the location button should be clickable to view map
                            this.locationLayout.findViewById(R.id.locationSelectorButton).setVisibility(View.VISIBLE);
                            this.locationLayout.findViewById(R.id.noLocationSelectorButton).setVisibility(View.GONE);
                            ((TextView) this.locationLayout.findViewById(R.id.locationSelectorButton)).setText(getActivity().getString(R.string.fragment_location_click_to_view_map));
                            this.locationLayout.findViewById(R.id.locationSelectorButton).setClickable(true);
                        } else {
                            // With no stored locations, the row stays as set earlier unless
                            // tracking is off, in which case it is hidden.
                            if (!BrivaDorLocationHelper.isTrackingLocations(layout)){
                                // Case where there is no location info and location tracking is off so hide the location row
                                this.locationLayout.setVisibility(View.GONE);
                            } // else keep the no location row as set above
                        }
                    } else {
                        // Case where the jobcode is not regular
                        this.locationLayout.setVisibility(View.GONE); // Hide the location row since there cannot be location data
                    }
                } else {
                    // Case where the timesheet belongs to another user
                    this.locationLayout.findViewById(R.id.locationSelectorButton).setVisibility(View.VISIBLE);
                    // For another user's timesheet the map button is always offered, with no check
                    // of local location data or of the jobcode.
                    this.locationLayout.findViewById(R.id.noLocationSelectorButton).setVisibility(View.GONE);
                    ((TextView) this.locationLayout.findViewById(R.id.locationSelectorButton)).setText(getActivity().getString(R.string.fragment_location_click_to_view_map));
                    this.locationLayout.findViewById(R.id.locationSelectorButton).setClickable(true);
                }
            }
        } catch (JSONException e) {
            // A JSON error stops the redraw partway, leaving whatever view changes were already
            // applied.
            TLog.error(LOG_TAG, "LocationFragment - " +
                    "refreshLocationDisplay" + " - stackTrace: \n" + Log
                    .getStackTraceString(e));
        } catch (NullPointerException e){
            // locationLayout or getActivity() can be null when a redraw runs before the view
            // exists or after the fragment has lost its activity; the error is logged and the
            // redraw is dropped.
            TLog.error(LOG_TAG, "locationLayout is null! Most likely caused by updating UI after resources have " +
                    "been released");
            TLog.error(LOG_TAG, "LocationFragment - " +
                    "refreshLocationDisplay" + " - stackTrace: \n" + Log
                    .getStackTraceString(e));
        }
    }
}
