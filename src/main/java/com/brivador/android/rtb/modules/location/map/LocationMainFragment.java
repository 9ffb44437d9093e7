/*
 * Shows location points on a Google map, using a view model whose class name arrives in the
 * fragment arguments and is created by reflection. onCreateView builds the view model, adds the
 * child map fragment and then calls zoomToBestSpot and loadGeolocations; both find that map
 * fragment by id, so it must already be in place. loadGeolocations subscribes to the view model's
 * LiveData. Each new list of visible points is drawn in one of two ways: as clustered worker
 * markers, or as a trail of markers joined by polylines, with accuracy circles and a pulsing
 * circle on the newest point. The lists drawnLocations, drawnMarkers and drawnPolyline change
 * together, along with lastCoordinate and firstLoad. A local broadcast for a newly gathered point
 * triggers redrawMap.
 */
package com.brivador.android.rtb.modules.location.map;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.navigation.BottomsheetItemCallback;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.location.LocationDelegateManager;
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation;
import com.brivador.android.rtb.modules.location.config.LocationTrackerSource;
import com.brivador.android.rtb.modules.location.map.cluster.LocationClusterItem;
import com.brivador.android.rtb.modules.location.map.cluster.LocationClusterRenderer;
import com.brivador.android.rtb.modules.location.map.viewModels.LocationMapViewModel;
import com.brivador.android.rtb.modules.location.map.viewModels.Status;
import com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModel;
import com.brivador.android.rtb.modules.location.map.viewModels.WhosWorkingMapViewModel;
import com.brivador.android.rtb.modules.whosworking.UserCurrentTotalsModel;
import com.brivador.android.rtb.modules.whosworking.WhosWorkingWorkerDetailBottomSheet;
import com.brivador.android.utils.SnackBarManager;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.TSToast;
import com.brivador.android.utils.extensions.GoogleMapExtensionsKt;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public class LocationMainFragment extends BrivaDorFragment implements AnalyticsTracking, OnMapReadyCallback, LocationMapDrawerListener, BottomsheetItemCallback {

    /**
     * True until drawLocations has drawn a batch, and set back to true by redrawMap. While true,
     * the best-spot camera move may run, drawn coordinates are added to latLngBuilder, and an
     * empty first result is skipped.
     */
    private boolean firstLoad;

    /**
     * Set from each getMapAsync callback, so it stays null until the map has loaded; the methods
     * that use it for drawing check for null or run only after a map callback.
     */
    private GoogleMap map;
    /**
     * Created once, by the first updateClusters call that finds a clustering algorithm; later
     * calls only re-cluster it.
     */
    private ClusterManager<LocationClusterItem> clusterManager;

    /**
     * Non-clustered points in the order they were drawn; updateMapLocations compares its size with
     * the view model's visible list to decide what to add or remove.
     */
    private ArrayList<BrivaDorGeolocation> drawnLocations;
    /**
     * The marker drawn for each entry of drawnLocations, keyed by the geolocation object itself.
     */
    private HashMap<BrivaDorGeolocation, Marker> drawnMarkers;
    /**
     * Segment k joins drawnLocations k and k + 1, because the first point has no lastCoordinate
     * and gets no line; removal of point d drops segment d - 1.
     */
    private ArrayList<Polyline> drawnPolyline;
    /**
     * Each entry holds "locationId", "accuracy" and "circle", so circles can be matched back to
     * their point and filtered by accuracy.
     */
    private ArrayList<Map<String, Object>> accuracyCircles;
    /**
     * Holds "circle" and "color" for the pulsing newest point; the animator reads both on every
     * frame.
     */
    private HashMap<String, Object> currentLocationCircle;
    /**
     * Runs only while a point is being pulsed; removePulseAnimation stops it and sets it back to
     * null.
     */
    private ValueAnimator currentLocationPulseAnimator;
    /**
     * The single circle shown for a marker whose info window opened while bubbles are off; it is
     * removed on a map click or when the next info window opens.
     */
    private Circle selectedMarkerAccuracyCircle;
    /**
     * End point for the next polyline segment; null means the next drawn point starts a new trail
     * without a line.
     */
    private LatLng lastCoordinate;
    /**
     * Toggled from the overflow popup; when true, every drawn point gets an accuracy circle, not
     * only those at 500 m or more.
     */
    private boolean showAccuracyBubbles = false;

    /**
     * Final and only ever extended, so its bounds keep every coordinate added during any first
     * load; drawLocations frames the camera on it.
     */
    private final LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
    /**
     * Non-null only while the supplemental-loading snackbar is shown, which keeps to one snackbar
     * at a time.
     */
    private Snackbar isLoadingSupplementalSnackbar;

    /**
     * Created in onCreateView; it stays null when the fragment has no arguments.
     */
    private LocationMapViewModel viewModel;

    /**
     * Sets firstLoad before any lifecycle call, since a boolean field would otherwise start false.
     */
    public LocationMainFragment(){
        firstLoad = true;
    }

    /**
     * Runs once per fragment instance, so the drawn-item collections outlive view recreation; they
     * are not cleared when a new view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataHelper = new BrivaDorDataHelper(getActivity());
        dateTimeHelper = DateTimeHelper.getInstance();

        drawnLocations = new ArrayList<>();
        drawnMarkers = new HashMap<>();
        drawnPolyline = new ArrayList<>();
        accuracyCircles = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class inflates the shared layout and returns it; it is stored in view for every
        // later findViewById.
        this.view = super.onCreateView(R.layout.activity_location, inflater, container);

        // Without arguments there is no view model, so the method returns the bare layout before
        // any map or observer setup.
        Bundle b = getArguments();
        if(b != null) {
            try {
                // The "view_model" argument names the view model class; ViewModelProvider scoped
                // to this fragment creates it or returns the existing one, so it survives
                // configuration changes. initArguments then reapplies the bundle.
                Class cls = Class.forName(b.getString("view_model", ""));
                viewModel = (LocationMapViewModel) new ViewModelProvider(this).get(cls);
                viewModel.initArguments(b);
            } catch (ClassNotFoundException cnfe) {
                TLog.error("Error instantiating viewmodel!");
                // A class name that cannot be loaded closes the fragment and returns no view.
                layout.finishFragment();
                return null;
            }
        }
        else {
            return this.view;
        }

        // The cast depends on shouldShowTimesheet being true only for a TimesheetMapViewModel; the
        // row shows that view model's current timesheet above the map.
        if(viewModel.shouldShowTimesheet()){
            TimesheetMapViewModel timesheetViewModel = (TimesheetMapViewModel) viewModel;
            View view = UIHelper.createTimesheetRow(layout, timesheetViewModel.currentTimesheet);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout additionalLayouts = this.view.findViewById(R.id.locationAdditionalLayouts);
            additionalLayouts.addView(view, params);
        }

        // On a restore, the child fragment manager brings back the map and seek bar fragments, so
        // new ones are only added on first creation.
        if (savedInstanceState == null) {
            createChildFragments();
        }

        // The order matters: zoomToBestSpot and loadGeolocations both look up the map fragment by
        // R.id.map, which createChildFragments makes available at once through
        // executePendingTransactions.
        loadClickHandlers();
        setTitle(viewModel.getTitle());
        redrawNavigationBar();
        // Runs before loadGeolocations, so the best-zoom camera move can apply while firstLoad is
        // still true.
        zoomToBestSpot();

        loadGeolocations();

        // Lets onDrawerClosed clear the cluster selection; onDestroy removes the listener again.
        layout.setDrawerListener(this);
        return this.view;
    }

    /**
     * A new receiver is built and registered on every start; it acts only while the fragment is
     * visible and the view model can gather locations.
     */
    @Override
    public void onStart() {
        super.onStart();

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    if(isVisible() && viewModel.canGatherLocations()) {
                        // A gathered point shows a toast only while the app is in the foreground,
                        // then redrawMap draws the new point and reloads.
                        if (intent.getAction().equals("location_gathered")) {
                            // only show the message while the app is visible
                            if(BrivaDorMobile.isVisible()) {
                                TSToast.makeText(BrivaDorMobile.getContext(), getResources().getString(R.string.location_point_added), Toast.LENGTH_SHORT).show();
                            }
                            // reload view
                            redrawMap();
                        }
                        else if (intent.getAction().equals("location_timed_out")) {
                            // A timeout only shows a toast; the map is left as it is.
                            if(BrivaDorMobile.isVisible()){
                                TSToast.makeText(BrivaDorMobile.getContext(), getResources().getString(R.string.location_could_not_get_location_point), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        };

        // Both actions share one local receiver; registration is skipped when the fragment is
        // detached from its activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("location_gathered");
        filter.addAction("location_timed_out");
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * Puts a new map fragment into R.id.map and, when the view model asks for it, a
     * SeekBarFragment into the seek bar container, in one transaction.
     */
    private void createChildFragments(){
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.map, mapFragment);
        if(viewModel.shouldShowSeekBar()){
            transaction.replace(R.id.locationSeekbarLayout, new SeekBarFragment());

            // The seek bar height is only known after layout, so a one-shot global layout listener
            // sets the results layout's bottom margin to that height. For example, a 120 px seek
            // bar gives a 120 px bottom margin, which keeps it from covering the results area.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // Ensure we call this only once
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    SeekBarFragment seekBarFragment = (SeekBarFragment)getChildFragmentManager().findFragmentById(R.id.locationSeekbarLayout);
                    int seekBarHeight = seekBarFragment.getView().getHeight();
                    RelativeLayout locationActivityResultsLayout = view.findViewById(R.id.locationActivityResultsLayout);
                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)locationActivityResultsLayout.getLayoutParams();
                    rl.setMargins(0, 0, 0, seekBarHeight);
                    locationActivityResultsLayout.setLayoutParams(rl);
                }
            });
        }
        // executePendingTransactions makes the children findable at once; zoomToBestSpot looks up
        // the map fragment later in the same onCreateView.
        transaction.commit();
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * The try-again button on the no-results layout reruns loadGeolocations, which re-subscribes
     * and fetches again.
     */
    private void loadClickHandlers() {
        Button tryAgainButton =  view.findViewById(R.id.locationActivityTryAgainButton);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                tryAgainClickHandler();
            }
        });
    }

    /**
     * Clears transient UI when the fragment leaves the screen; nulling the snackbar lets the
     * supplemental observer show a new one later.
     */
    @Override
    public void onStop() {
        super.onStop();

        ProgressBar progress = view.findViewById(R.id.locationActivityProgressBar);
        progress.setVisibility(View.GONE);
        removePulseAnimation();

        if(isLoadingSupplementalSnackbar != null) {
            isLoadingSupplementalSnackbar.dismiss();
            isLoadingSupplementalSnackbar = null;
        }
    }


    public void redrawNavigationBar() {
        // When nested, let the parent fragment draw the navigation bar
        if (getParentFragment() != null) {

            Fragment parent = getParentFragment();

            if (parent instanceof BrivaDorFragment) {
                ((BrivaDorFragment) parent).redrawNavigationBar();
            }

            return;
        }
        super.redrawNavigationBar();

        // The pin icon for a manual location grab appears only when the view model can gather
        // locations; the more icon is always shown.
        if (viewModel.canGatherLocations()) {
            layout.setActionMenuItemVisibility(R.id.toolbar_locationPinIcon, View.VISIBLE);
        }

        layout.setActionMenuItemVisibility(R.id.toolbar_moreIcon, View.VISIBLE);
    }

    /**
     * The pin icon requests a location at once; the more icon opens the popup anchored to the
     * toolbar view, found through the activity.
     */
    @Override
    protected void onMenuItemSelected(int itemId) {
        switch(itemId){
            case R.id.toolbar_locationPinIcon:{
                forceGpsButtonClickHandler();
                break;
            }
            case R.id.toolbar_moreIcon: {
                if(getActivity() != null) {
                    View moreButton = getActivity().findViewById(R.id.toolbar_moreIcon);
                    showMoreMenuPopup(moreButton);
                }
                break;
            }
        }
    }

    /**
     * The popup's one item toggles accuracy bubbles. Its title is set when the popup opens, from
     * the state at that moment.
     */
    private void showMoreMenuPopup(View view) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.locationPopupShowHideBubbles: {
                    // Hiding keeps the circles of 500 m or more, because drawLocations draws those
                    // whatever the toggle.
                    if (showAccuracyBubbles) {
                        hideAccuracyCircles();
                        showAccuracyBubbles = false;
                    } else {
                        showAccuracyCircles();
                        showAccuracyBubbles = true;
                    }
                    return true;
                }
                default:
                    return true;
            }
            }
        });
        inflater.inflate(R.menu.popup_location_map_more_menu, popup.getMenu());

        if(showAccuracyBubbles) {
            popup.getMenu().findItem(R.id.locationPopupShowHideBubbles).setTitle(R.string.location_hide_accuracy_bubbles);
        }
        else {
            popup.getMenu().findItem(R.id.locationPopupShowHideBubbles).setTitle(R.string.location_show_accuracy_bubbles);
        }

        popup.show();
    }

    /**
     * Only starts a location request and shows a "getting location" toast; nothing here waits for
     * the outcome, so the map updates only when a later broadcast or LiveData change arrives.
     */
    public void forceGpsButtonClickHandler() {
        TLog.info("BEGIN: forceGpsButtonClickHandler");

        // attempt to grab another point
        LocationDelegateManager.INSTANCE.getAndSaveCurrentLocation(LocationTrackerSource.LOCATION_BUTTON);


        // show 'getting location' message
        TSToast.makeText(BrivaDorMobile.getContext(), getResources().getString(R.string.location_getting_location), Toast.LENGTH_SHORT).show();

        AnalyticsEngine.Companion.getShared().trackButtonTap(this, AnalyticsLabel.LOCATIONMAP_FORCEGRABLOCATION, "force_gps_fetch_button");
        TLog.info("END: forceGpsButtonClickHandler");
    }

    /**
     * Sets the theme and stores the map once it is ready, then asks the view model for a starting
     * centre and zoom through a callback.
     */
    private void zoomToBestSpot() {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                GoogleMapExtensionsKt.setAppropriateTheme(googleMap);
                map = googleMap;
                viewModel.getBestZoomLocation(new Function2<LatLng, Float, Boolean>() {
                    @Override
                    public Boolean invoke(final LatLng latLng, final Float zoom) {
                        // The callback's result is posted to the UI thread for the camera move,
                        // and the move is skipped once firstLoad is false, so it never overrides
                        // framing done by drawLocations.
                        layout.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(firstLoad) {
                                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                                }
                            }
                        });
                        return true;
                    }
                });

                // The class name must match WhosWorkingMapViewModel exactly, so a subclass would
                // not match. Only then does a user drag with no items in the clustering algorithm
                // show a "no location available" snackbar.
                if(viewModel.getClass().getName().equals(WhosWorkingMapViewModel.class.getName())) {
                    map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                        @Override
                        public void onCameraMoveStarted(int i) {
                            if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                                // requireNonNull throws if this view model has no algorithm.
                                if (Objects.requireNonNull(viewModel.getAlgorithm()).getItems().size() < 1) {
                                    SnackBarManager.showSnack(view, getString(R.string.location_snackbar_no_location_available));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Observers are removed first because try-again and redrawMap call this again; without that,
     * each call would stack another copy of every observer on the same owner.
     */
    private void loadGeolocations(){
        viewModel.isLoading().removeObservers(getViewLifecycleOwner());
        viewModel.isLoadingSupplemental().removeObservers(getViewLifecycleOwner());
        viewModel.getStatus().removeObservers(getViewLifecycleOwner());
        viewModel.getVisibleLocationPoints().removeObservers(getViewLifecycleOwner());

        // LiveData passes its current value to a new observer once the owner is started, so
        // re-subscribing repaints the progress bar, layouts and map from the latest values.
        viewModel.isLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                ProgressBar progress = view.findViewById(R.id.locationActivityProgressBar);
                progress.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });

        viewModel.isLoadingSupplemental().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // A snackbar appears only when loading starts, the fragment is marked visible to
                // the user, and none is showing yet; it is dismissed and cleared when loading
                // ends.
                if(isLoading && getUserVisibleHint() && isLoadingSupplementalSnackbar == null) {
                    isLoadingSupplementalSnackbar = Snackbar.make(view.findViewById(R.id.locationActivityResultsLayout), getString(R.string.loading_locations), Snackbar.LENGTH_LONG);
                    isLoadingSupplementalSnackbar.show();
                }
                else if(!isLoading && isLoadingSupplementalSnackbar != null){
                    isLoadingSupplementalSnackbar.dismiss();
                    isLoadingSupplementalSnackbar = null;
                }
            }
        });

        viewModel.getStatus().observe(getViewLifecycleOwner(), new Observer<Status>() {
            @Override
            public void onChanged(Status status) {
                // An error shows the no-results layout, which holds the try-again button, and
                // removes the results layout; success hides the no-results layout without
                // collapsing it.
                if(status == Status.ERROR) {
                    TLog.debug("onRequestFailure");
                    RelativeLayout noResultsLayout =  view.findViewById(R.id.locationActivityNoResultsLayout);
                    RelativeLayout resultsLayout =  view.findViewById(R.id.locationActivityResultsLayout);
                    noResultsLayout.setVisibility(View.VISIBLE);
                    resultsLayout.setVisibility(View.GONE);
                }
                else if(status == Status.SUCCESS) {
                    TLog.debug("onRequestSuccess");
                    RelativeLayout noResultsLayout =  view.findViewById(R.id.locationActivityNoResultsLayout);
                    RelativeLayout resultsLayout =  view.findViewById(R.id.locationActivityResultsLayout);
                    noResultsLayout.setVisibility(View.INVISIBLE);
                    resultsLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        viewModel.getVisibleLocationPoints().observe(getViewLifecycleOwner(), new Observer<ArrayList<BrivaDorGeolocation>>() {
            @Override
            public void onChanged(final ArrayList<BrivaDorGeolocation> brivaDorGeolocations) {
                // Skipped once the fragment is detached or being removed, since the map fragment
                // lookup and drawing need a live host.
                if(getActivity() != null && isAdded() && !isRemoving()) {
                    SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                            .findFragmentById(R.id.map);
                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            GoogleMapExtensionsKt.setAppropriateTheme(googleMap);
                            map = googleMap;
                            // Capping zoom at 17 makes 17 the deepest the camera can go; the
                            // cluster click handler treats exactly 17 as the zoom where a cluster
                            // cannot be split further.
                            map.setMaxZoomPreference(17.0f);
                            // An empty first result draws nothing and leaves firstLoad true, so
                            // the camera stays at the best-zoom spot.
                            if (brivaDorGeolocations.size() == 0 && firstLoad) {
                                return;
                            }
                            // Clustering view models hand all drawing to the ClusterManager; the
                            // others use the incremental marker and polyline drawing.
                            if (viewModel.shouldClusterPoints()) {
                                updateClusters(map);
                            } else {
                                updateMapLocations();
                            }
                        }
                    });
                }
            }
        });
        loadLocations();
    }


    /**
     * Builds one UserCurrentTotalsModel for each clustered worker, copying the totals and latest
     * geolocation, and opens the detail bottom sheet in multi mode.
     */
    private void showWorkerDetailCards(Cluster<LocationClusterItem> cluster){
        Collection<LocationClusterItem> markers = cluster.getItems();
        Bundle bundle = new Bundle();
        ArrayList<UserCurrentTotalsModel> userCurrentTotalsModelList = new ArrayList<>();
        for(LocationClusterItem item : markers){
            UserCurrentTotalsModel model = new UserCurrentTotalsModel();
            model.setTimesheet(item.getTotal().getTimesheet());
            model.setUser(item.getTotal().getUser());
            model.setJobcode(item.getTotal().getJobcode());
            model.setGroup(item.getTotal().getGroup());
            model.setLatestShiftGeolocation(item.getGeolocation());
            model.setDaySeconds(item.getTotal().getDaySeconds());
            model.setShiftSeconds(item.getTotal().getShiftSeconds());
            userCurrentTotalsModelList.add(model);
        }
        bundle.putBoolean("multi", true);
        bundle.putParcelableArrayList("UserCurrentTotalsModelList", userCurrentTotalsModelList);
        // Registering this fragment as the bottom sheet callback makes the sheet's page changes
        // reach position(), which highlights the matching item.
        layout.bottomsheetItemCallback = this;
        layout.setDrawerContentFragment(WhosWorkingWorkerDetailBottomSheet.class, bundle);
    }

    /**
     * Sets up clustering only once, when the view model provides an algorithm, and re-clusters on
     * every call.
     */
    private void updateClusters(final GoogleMap googleMap){
        if(clusterManager == null && viewModel.getAlgorithm() != null) {

            clusterManager =
                    new ClusterManager<>(layout, googleMap);
            // The renderer is created before the listeners so that both click handlers can reach
            // it through clusterManager.getRenderer().
            LocationClusterRenderer renderer = new LocationClusterRenderer(viewModel, this, map, clusterManager);
            clusterManager.setAlgorithm(viewModel.getAlgorithm());
            // A click on a cluster first clears any selected marker and then either opens the
            // details or zooms into the cluster.
            clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<LocationClusterItem>() {
                @Override
                public boolean onClusterClick(final Cluster<LocationClusterItem> cluster) {
                    ((LocationClusterRenderer) clusterManager.getRenderer()).resetCurrentMarker();

                    AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.WHOSWORKING_LOCATIONMAP_ANNOTATION_CLUSTER_TAP, getAnalyticsScopeArea(), getAnalyticsScreenName(), "");

                    // Zoom to the cluster
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (LocationClusterItem item : cluster.getItems()) {
                        builder.include(item.getPosition());
                    }
                    // Bounds cover every item in the cluster, so animating to them zooms in just
                    // far enough to show all of them.
                    final LatLngBounds bounds = builder.build();
                    // At the maximum zoom of 17 the cluster cannot be split, so the workers are
                    // listed in the bottom sheet instead. For example, three workers at one
                    // address stay clustered at zoom 17, and tapping opens three detail cards.
                    if (viewModel.shouldShowLocationDetail() && map.getCameraPosition().zoom == 17) {
                        showWorkerDetailCards(cluster);
                        ((LocationClusterRenderer) clusterManager.getRenderer()).setSelectedCluster(cluster);
                        ((LocationClusterRenderer) clusterManager.getRenderer()).setShowingDetail(true);
                    } else {
                        // The 100 px padding keeps edge items away from the screen border. After
                        // the animation, the zoom is checked again, so a cluster whose bounds
                        // drive the camera to the 17 cap opens its details without a second tap.
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100), new GoogleMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                if (viewModel.shouldShowLocationDetail() && map.getCameraPosition().zoom == 17) {
                                    showWorkerDetailCards(cluster);
                                    ((LocationClusterRenderer) clusterManager.getRenderer()).setSelectedCluster(cluster);
                                    ((LocationClusterRenderer) clusterManager.getRenderer()).setShowingDetail(true);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                    // Returning true consumes the click, so only this handler responds.
                    return true;
                }
            });
            // A click on a single worker marker toggles its selection: a marker already selected
            // is cleared and nothing else happens.
            clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<LocationClusterItem>() {
                @Override
                public boolean onClusterItemClick(LocationClusterItem lni) {
                    layout.hideDrawerContentFragment();
                    if (lni.isSelected()) {
                        AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.WHOSWORKING_LOCATIONMAP_ANNOTATION_CLOSE, getAnalyticsScopeArea(), getAnalyticsScreenName(), "");
                        ((LocationClusterRenderer) clusterManager.getRenderer()).resetCurrentMarker();
                        return true;
                    } else {
                        AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.WHOSWORKING_LOCATIONMAP_ANNOTATION_OPEN, getAnalyticsScopeArea(), getAnalyticsScreenName(), "");
                        ((LocationClusterRenderer) clusterManager.getRenderer()).resetCurrentMarker();
                        ((LocationClusterRenderer) clusterManager.getRenderer()).setSelectedAnnotation(lni);
                    }

                    // Maps the visible region's far-right and near-left corners to screen points
                    // and scales them into an inner box. For a far-right point of (1080, 0) the
                    // new point is (864, 216); for a near-left point of (0, 1920) it is (384,
                    // 1536). Both are converted back to coordinates for the bounds.
                    final VisibleRegion region = map.getProjection().getVisibleRegion();
                    Point farRightPoint = map.getProjection().toScreenLocation(region.farRight);
                    farRightPoint.set((int) (farRightPoint.x * 0.8), (int) (farRightPoint.x * 0.2));
                    Point nearLeftPoint = map.getProjection().toScreenLocation(region.nearLeft);
                    nearLeftPoint.set((int) (nearLeftPoint.y * 0.2), (int) (nearLeftPoint.y * 0.8));
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    builder.include(map.getProjection().fromScreenLocation(farRightPoint));
                    builder.include(map.getProjection().fromScreenLocation(nearLeftPoint));

                    LatLngBounds bounds = builder.build();
                    // When the marker lies outside that box, the camera moves halfway toward it at
                    // the same zoom. A marker at screen (1000, 200) with the centre at (500, 800)
                    // targets (750, 500).
                    if (!bounds.contains(lni.getPosition())) {
                        Point from = map.getProjection().toScreenLocation(lni.getPosition());
                        Point target = map.getProjection().toScreenLocation(map.getCameraPosition().target);
                        Point toMove = new Point((from.x + target.x) / 2, (from.y + target.y) / 2);

                        LatLng latLng = map.getProjection().fromScreenLocation(toMove);
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, map.getCameraPosition().zoom));
                    }

                    // Single-worker details use "multi" false with one parcelable model, where the
                    // cluster case uses a list.
                    if (viewModel.shouldShowLocationDetail()) {
                        Bundle b = new Bundle();
                        UserCurrentTotalsModel userCurrentTotalsModel = new UserCurrentTotalsModel();
                        userCurrentTotalsModel.setTimesheet(lni.getTotal().getTimesheet());
                        userCurrentTotalsModel.setUser(lni.getTotal().getUser());
                        userCurrentTotalsModel.setJobcode(lni.getTotal().getJobcode());
                        userCurrentTotalsModel.setGroup(lni.getTotal().getGroup());
                        userCurrentTotalsModel.setLatestShiftGeolocation(lni.getGeolocation());
                        userCurrentTotalsModel.setDaySeconds(lni.getTotal().getDaySeconds());
                        userCurrentTotalsModel.setShiftSeconds(lni.getTotal().getShiftSeconds());
                        b.putBoolean("multi", false);
                        b.putParcelable("UserCurrentTotalsModel", userCurrentTotalsModel);
                        layout.setDrawerContentFragment(WhosWorkingWorkerDetailBottomSheet.class, b);
                    }
                    return true;
                }
            });
            // The camera idle listener is the cluster manager itself, so the items are
            // re-clustered whenever the camera stops.
            clusterManager.setRenderer(renderer);
            googleMap.setOnCameraIdleListener(clusterManager);
            // Frames all visible points only when the cluster manager is first created; later
            // updates keep the user's camera.
            zoomToVisibleLocations();
        }
        if (clusterManager != null) {
            clusterManager.cluster();
        }
    }

    /**
     * Fits the camera to every visible point with 50 px padding.
     */
    private void zoomToVisibleLocations(){
        // Guarded because LatLngBounds.Builder.build throws when no point was included; it also
        // requires getValue to be non-null.
        if(viewModel.getVisibleLocationPoints().getValue().size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (BrivaDorGeolocation geolocation : viewModel.getVisibleLocationPoints().getValue()) {
                LatLng latLng = new LatLng(geolocation.getLatitude(), geolocation.getLongitude());
                builder.include(latLng);
            }
            LatLngBounds bounds = builder.build();
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        }
    }

    /**
     * Updates the drawn points by comparing counts only. The visible list is treated as growing or
     * shrinking at its end: items past drawnLocations.size() are drawn, or drawn items past the
     * visible size are removed. For example, 5 drawn and 3 visible removes indexes 4 and then 3.
     */
    private void updateMapLocations() {
        if(map != null) {
            // Draw any newly visible locations, otherwise remove the ones no longer visible
            if (viewModel.getVisibleLocationPoints().getValue().size() > drawnLocations.size()) {
                ArrayList<BrivaDorGeolocation> newLocations = new ArrayList<>();
                // Only the tail beyond what is already drawn is collected, so earlier markers are
                // not drawn twice.
                for (int d = drawnLocations.size(); d < viewModel.getVisibleLocationPoints().getValue().size(); d++) {
                    newLocations.add(viewModel.getVisibleLocationPoints().getValue().get(d));
                }
                if (newLocations.size() > 0) {
                    drawLocations(newLocations, map);
                }
            } else {
                // Removes from the end backwards, so each index d is still valid in drawnLocations
                // and drawnPolyline when it is used.
                for (int d = drawnLocations.size() - 1; d >= viewModel.getVisibleLocationPoints().getValue().size(); d--) {
                    // if we are watching currently, remove animated circle on our latest point
                    if(viewModel.canGatherLocations() && drawnLocations.size() == viewModel.getAllLocationPoints().getValue().size()) {
                        // While all points are drawn and locations are being gathered, the point
                        // being removed carries the pulse, so the animation and its circle go
                        // first.
                        removePulseAnimation();
                        ((Circle)currentLocationCircle.get("circle")).remove();
                    }
                    // The marker is removed from the map before its map entry, which is keyed by
                    // the geolocation at index d.
                    drawnMarkers.get(drawnLocations.get(d)).remove();
                    drawnMarkers.remove(drawnLocations.get(d));
                    // Every accuracy circle whose locationId matches is removed; c is stepped back
                    // after each removal so the entry that moves into slot c is still checked.
                    for (int c = 0; c < accuracyCircles.size(); c++) {
                        Map<String, Object> accuracyCircle = accuracyCircles.get(c);
                        Integer locationId = (Integer) accuracyCircle.get("locationId");
                        if (locationId == null) {
                            continue;
                        }
                        if (drawnLocations.get(d).getLocalId() == locationId) {
                            ((Circle) accuracyCircle.get("circle")).remove();
                            accuracyCircles.remove(accuracyCircle);
                            c--;
                        }
                    }
                    drawnLocations.remove(d);
                    // Point d had a segment joining it to point d - 1 only if d > 0.
                    // lastCoordinate moves back to the new last marker, or to null when no point
                    // remains, so the next drawn point links correctly.
                    if (d > 0) {
                        if(viewModel.shouldShowLine()) {
                            drawnPolyline.get(d - 1).remove();
                            drawnPolyline.remove(d - 1);
                        }
                        lastCoordinate = drawnMarkers.get(drawnLocations.get(d - 1)).getPosition();
                    } else {
                        lastCoordinate = null;
                    }
                }
            }
        }
    }

    /**
     * Draws each new point in order: its marker, an optional line from the previous point, an
     * optional accuracy circle, and the pulse when it is the newest point of all. It then frames
     * the camera and sets click handling.
     */
    private void drawLocations(ArrayList<BrivaDorGeolocation> geolocations, final GoogleMap map) {
        if (map != null && isAdded()) {
            Integer lineColor = getResources().getColor(R.color.blue);
            TLog.debug("Plotting " + geolocations.size() + " gps points");
            for (int i = 0; i < geolocations.size(); i++) {
                // The previous newest marker is restyled before the next one is added, so only the
                // latest point keeps the view model's special icon.
                clearPreviousMarker();
                final BrivaDorGeolocation currentLocation = geolocations.get(i);
                double accuracy = currentLocation.getAccuracy();
                Double latitude = currentLocation.getLatitude();
                Double longitude = currentLocation.getLongitude();
                LatLng currentCoordinate = new LatLng(latitude, longitude);
                // Only the first batch after a load adds to the framing bounds; later single
                // points do not move the camera.
                if(firstLoad) {
                    latLngBuilder.include(currentCoordinate);
                }
                // The view model may supply the icon later; its callback looks the marker up in
                // drawnMarkers, so it only changes a marker already stored by the put below.
                MarkerOptions marker = viewModel.getLocationMarker(currentLocation, false, new Function3<MarkerOptions, Bitmap, BitmapDescriptor, Boolean>() {
                    @Override
                    public Boolean invoke(MarkerOptions markerOptions, Bitmap bitmap, BitmapDescriptor bitmapDescriptor) {
                            Marker m = drawnMarkers.get(currentLocation);
                            if(m != null) {
                                m.setIcon(bitmapDescriptor);
                            }
                        return true;
                    }
                });
                drawnMarkers.put(currentLocation, map.addMarker(marker));
                drawnLocations.add(currentLocation);
                // When the drawn count equals the count of all points, this point is the newest
                // one, and the pulse moves to it.
                if(viewModel.canGatherLocations() && drawnLocations.size() ==  viewModel.getAllLocationPoints().getValue().size()) {
                    removePulseAnimation();
                    addPulseAnimation(currentCoordinate, map);
                }
                // A 13 px blue segment joins the previous point to this one; the first point of a
                // trail has no lastCoordinate and gets no segment.
                if(viewModel.shouldShowLine() && lastCoordinate != null) {
                    PolylineOptions po = new PolylineOptions();
                    po.add(lastCoordinate, currentCoordinate);
                    po.width(13);
                    po.color(lineColor);
                    Polyline line = map.addPolyline(po);
                    drawnPolyline.add(line);
                }
                lastCoordinate = currentCoordinate;
                // Points with accuracy of 500 m or more always get a circle, whose radius is the
                // accuracy in metres; smaller ones get one only while bubbles are on.
                if(showAccuracyBubbles || accuracy >= 500) {
                    drawAccuracyCircle(currentLocation);
                }
                if(getActivity() != null) {
                    // The adapter is set again on every pass through the loop; each setting
                    // replaces the last.
                    map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            // Returning null from getInfoWindow keeps the default window frame and
                            // fills it with getInfoContents.
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            // With bubbles off, opening an info window draws a circle for that
                            // marker, replacing the one drawn for the previous marker.
                            if(!showAccuracyBubbles) {
                                if (selectedMarkerAccuracyCircle != null) {
                                    selectedMarkerAccuracyCircle.remove();
                                }
                                LatLng latlng = marker.getPosition();
                                // The radius is taken from the snippet text by removing all
                                // whitespace, the accuracy label and the letter m. A snippet made
                                // of the label followed by "12.5 m" ends as "12.5", which
                                // Double.valueOf parses.
                                String accuracyString = marker.getSnippet().replaceAll("\\s", "");
                                accuracyString = accuracyString.replace(getResources().getString(R.string.location_message_accuracy), "");
                                accuracyString = accuracyString.replace("m", "");
                                CircleOptions co = new CircleOptions();
                                co.center(latlng);
                                co.radius(Double.valueOf(accuracyString));
                                co.fillColor(getResources().getColor(R.color.blue25Transparency));
                                co.strokeColor(getResources().getColor(android.R.color.transparent));
                                selectedMarkerAccuracyCircle = map.addCircle(co);
                            }

                            // The custom layout shows the marker's title and snippet.
                            View view = getActivity().getLayoutInflater().inflate(R.layout.map_marker, null);

                            TextView title = view
                                    .findViewById(R.id.map_marker_title);
                            TextView snippet = view
                                    .findViewById(R.id.map_marker_snippet);

                            title.setText(marker.getTitle());
                            snippet.setText(marker.getSnippet());

                            return view;
                        }
                    });
                }
            }
            // When locations cannot be gathered, the camera frames all first-load points at once,
            // with padding of a third of the map width; a 900 px wide map gives 300 px.
            if(!viewModel.canGatherLocations()) {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), view.findViewById(R.id.map).getWidth() / 3));
                map.setOnCameraChangeListener(null);
            }
            else if(firstLoad){
                // While gathering on a first load, the framing waits for the next camera change,
                // then runs once and removes its own listener.
                map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), view.findViewById(R.id.map).getWidth() / 3));
                        map.setOnCameraChangeListener(null);
                    }
                });
            }
            // Cleared after the batch, so later batches neither add to latLngBuilder nor
            // reposition the camera.
            firstLoad = false;
            // Tapping the map away from markers removes the info-window accuracy circle.
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if(selectedMarkerAccuracyCircle != null) {
                        selectedMarkerAccuracyCircle.remove();
                    }
                }
            });
        }
    }

    /**
     * Resets the last drawn marker to the plain blue dot, but only when at least two points are
     * drawn; a single drawn point keeps its icon.
     */
    private void clearPreviousMarker(){
        if(drawnLocations.size() > 1) {
            Marker marker = drawnMarkers.get(drawnLocations.get(drawnLocations.size() - 1));
            if(marker != null){
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(UIHelper.getBitmapFromLayerDrawable(BrivaDorMobile.getContext().getResources().getDrawable(R.drawable.blue_circle_white_outline))));
            }
        }
    }

    /**
     * Cluster mode clears the selection and bottom sheet and re-clusters; otherwise the drawn
     * points are updated against the visible list.
     */
    public void redrawMap() {
        if (viewModel.shouldClusterPoints()) {
            if (clusterManager != null) {
                // Reset the selected marker before reclustering
                ((LocationClusterRenderer) clusterManager.getRenderer()).resetCurrentMarker();
            }
            layout.hideDrawerContentFragment();
            updateClusters(map);
        } else {
            updateMapLocations();
        }
        // Setting firstLoad back to true before re-subscribing lets the next batch frame the
        // camera again. The new observers also receive the current points straight away.
        firstLoad = true;
        loadGeolocations();
    }

    /**
     * Records the location id and accuracy next to the circle, so that hideAccuracyCircles and
     * point removal can find it later.
     */
    private void drawAccuracyCircle(BrivaDorGeolocation brivaDorGeolocation) {
        if(map != null) {
            CircleOptions co = new CircleOptions();
            co.center(new LatLng(brivaDorGeolocation.getLatitude(), brivaDorGeolocation.getLongitude()));
            co.radius(brivaDorGeolocation.getAccuracy());
            co.fillColor(getResources().getColor(R.color.blue25Transparency));
            co.strokeColor(getResources().getColor(android.R.color.transparent));
            Map<String, Object> accuracyCircle = new HashMap<>();
            accuracyCircle.put("locationId", brivaDorGeolocation.getLocalId());
            accuracyCircle.put("accuracy", brivaDorGeolocation.getAccuracy());
            accuracyCircle.put("circle", map.addCircle(co));
            accuracyCircles.add(accuracyCircle);
        }
    }

    /**
     * Draws circles only for points that have none yet, so circles kept for 500 m or more are not
     * doubled.
     */
    private void showAccuracyCircles() {
        ArrayList<Integer> accuracyLocationIds = new ArrayList<>();
        for(Map<String, Object> map: accuracyCircles){
            accuracyLocationIds.add((Integer)map.get("locationId"));
        }
        for(BrivaDorGeolocation brivaDorGeolocation :drawnLocations){
            if(!accuracyLocationIds.contains(brivaDorGeolocation.getLocalId())) {
                drawAccuracyCircle(brivaDorGeolocation);
            }
        }
    }

    /**
     * Walks the list backwards so removing an entry does not skip the next one. Circles of 500 m
     * or more are kept, matching the rule in drawLocations.
     */
    private void hideAccuracyCircles() {
        for(int c = accuracyCircles.size()-1; c >= 0; c--){
            Map<String, Object> accuracyMap = accuracyCircles.get(c);
            Float accuracy = (Float) accuracyMap.get("accuracy");
            if(accuracy < 500) {
                ((Circle)accuracyMap.get("circle")).remove();
                accuracyCircles.remove(c);
            }
        }
    }

    /**
     * Refreshes only the toolbar; the map is not redrawn.
     */
    public void repaint() {
        redrawNavigationBar();
    }

    /**
     * Re-subscribes the observers and fetches again, which also repaints the map from the current
     * LiveData values.
     */
    public void tryAgainClickHandler() {
        loadGeolocations();
    }

    public void setLoadingIndicator(boolean visible) {
        if(viewModel != null) {
            // postValue lets this run on any thread; the progress observer applies the value on
            // the main thread.
            viewModel.isLoading().postValue(visible);
        }
    }

    /**
     * Starts the fetch; its results come back through the LiveData observed in loadGeolocations.
     */
    public void loadLocations() {
        if(viewModel != null) {
            viewModel.getLocations();
        }
    }

    /**
     * end() applies the final frame through the update listener. Removing the listeners and
     * cancelling then make sure no further frame touches the circle before the reference is
     * dropped.
     */
    public void removePulseAnimation(){
        if(currentLocationPulseAnimator != null) {
            currentLocationPulseAnimator.end();
            currentLocationPulseAnimator.removeAllUpdateListeners();
            currentLocationPulseAnimator.cancel();
            currentLocationPulseAnimator = null;
        }
    }

    /**
     * Adds a small filled circle at the newest point and starts an endless animation that grows it
     * and fades it out.
     */
    public void addPulseAnimation(LatLng location, final GoogleMap map){
        final int currentLocationColor = getResources().getColor(R.color.blue);
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(location);
        // Begins at radius 1 because the first animation frame sets the real radius straight away.
        circleOptions.radius(1);
        circleOptions.fillColor(currentLocationColor);
        circleOptions.strokeColor(getResources().getColor(android.R.color.transparent));
        // Drawn at z-index 2, above circles left at the default index.
        circleOptions.zIndex(2f);
        final Circle circle = map.addCircle(circleOptions);
        // Stored in currentLocationCircle so that updateMapLocations can remove the circle when
        // its point goes away.
        HashMap<String, Object> currentLocationData = new HashMap<>();
        currentLocationData.put("circle", circle);
        currentLocationData.put("color", currentLocationColor);
        currentLocationCircle = currentLocationData;
        // Animates from 16 to 40 over 3000 ms and restarts from 16 each time. At an animated value
        // of 28, UIHelper.getDisplayPulseRadius turns 28 into the radius actually set on the
        // circle.
        currentLocationPulseAnimator = ValueAnimator.ofFloat(16,40);
        currentLocationPulseAnimator.setDuration(3000);
        currentLocationPulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        currentLocationPulseAnimator.setRepeatMode(ValueAnimator.RESTART);
        currentLocationPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Reads the circle and colour from the shared map on each frame, not from the
                // local circle.
                Circle circle = (Circle) currentLocationCircle.get("circle");
                int color = (Integer)currentLocationCircle.get("color");
                float radiusTemp = (Float) valueAnimator.getAnimatedValue();
                circle.setRadius(UIHelper.getDisplayPulseRadius(map, radiusTemp, circle));
                // Opacity falls as the animation progresses: an animated fraction of 0.25 gives
                // alpha 0.75, and the end of a cycle gives 0.
                float alpha = 1f-valueAnimator.getAnimatedFraction();
                circle.setFillColor(UIHelper.adjustAlpha(color, alpha));
            }
        });
        currentLocationPulseAnimator.start();
    }

    /**
     * When the bottom sheet closes, the selected marker and cluster are cleared, and re-clustering
     * lets the renderer redraw them unselected.
     */
    @Override
    public void onDrawerClosed() {
        AnalyticsEngine.Companion.getShared().trackButtonTap(this, AnalyticsLabel.WHOSWORKING_LOCATIONMAP_ANNOTATION_CLOSE, "");
        if (clusterManager != null) {
            ((LocationClusterRenderer) clusterManager.getRenderer()).resetCurrentMarker();
            ((LocationClusterRenderer) clusterManager.getRenderer()).setSelectedCluster(null);
            clusterManager.cluster();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the drawer listener set in onCreateView.
        layout.setDrawerListener(null);
    }

    /**
     * Scope area and screen name passed with the cluster-tap and marker open/close analytics
     * events.
     */
    @Override
    public String getAnalyticsScopeArea() {
        return "locations";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "location_map";
    }

    /**
     * Callback for this fragment as OnMapReadyCallback; it only applies the theme. The maps used
     * for drawing come from the getMapAsync callbacks above.
     */
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        GoogleMapExtensionsKt.setAppropriateTheme(googleMap);
    }

    /**
     * Called when the bottom sheet moves to another worker; the renderer highlights the item at
     * that index and re-clusters. Within this class, the fragment registers as that callback only
     * in showWorkerDetailCards, which runs after clusterManager exists.
     */
    @Override
    public void position(int position) {
        ((LocationClusterRenderer)clusterManager.getRenderer()).setClusterItemPosition(position);
        clusterManager.cluster();
    }

}
