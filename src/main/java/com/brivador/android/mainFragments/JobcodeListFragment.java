/*
 * Shows a list of jobcodes for the user to pick from, in one of three modes chosen by the
 * "jobcode_list_type_to_load" argument: "favorites", "nearby", or any other value for the full
 * list under a parent jobcode. refreshView rebuilds the shared item list and a new
 * JobcodeListAdapter on every call. At the top level of the full list it puts nearby and favorite
 * rows ahead of the first page of regular jobcodes, and an endless scroll listener loads later
 * pages, adding break and PTO rows once paging is done. Nearby rows arrive later from a location
 * callback, which refills the shared list and notifies the adapter on the UI thread. Tapping a
 * jobcode with children opens another instance of this fragment with that jobcode as parent.
 * Tapping a leaf hands its JSON to layout.finishFragment together with rootClass.
 */
package com.brivador.android.mainFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.stickylistheaders.StickyListHeadersListView;
import com.brivador.android.TSMModalActivity;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.adapters.JobcodeListAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.listeners.EndlessScrollListener;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.Jobcode.JobcodeListItemObject;
import com.brivador.android.modules.Tours.TourManager;
import com.brivador.android.objects.ListViewItemObject;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorLocation;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.Flags;

import java.util.ArrayList;

public class JobcodeListFragment extends BaseJobcodeListFragment implements SearchView.OnQueryTextListener {
    /**
     * getClass() runs on the instance, so a subclass logs under its own runtime class name.
     */
    public final String LOG_TAG = getClass().getName();

    private StickyListHeadersListView jobcodeList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Passed into every child list and every result bundle, so the chain of nested lists finishes
     * back to the same target class.
     */
    private Class rootClass;

    /**
     * "favorites" or "nearby" select those modes; the empty-string default, or any other value,
     * selects the full hierarchical list.
     */
    public String typeToLoad;
    /**
     * Analytics source label; when null, trackAnalyticsEventWithJobcodeListViewItem works the
     * source out from the search text and the tapped row.
     */
    public String source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parent id travels as a string (JobcodeItemClick stores it with putString), and "0"
        // means the top level; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        this.parentJobcodeId = Integer.valueOf(getArguments().getString("parent_jobcode_id", "0"));
        this.rootClass = (Class)getArguments().getSerializable("rootClass");
        this.typeToLoad = getArguments().getString("jobcode_list_type_to_load", "");
        this.source = getArguments().getString("source", null);

        // A "view more" tap on the nearby section passes its already fetched list here, so the
        // nearby branch of refreshView reuses it instead of asking for a location again.
        if (getArguments().containsKey("jobcode_list")) {
            this.brivaDorNearbyJobcodeArrayList = getArguments().getParcelableArrayList("jobcode_list");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If the base class returns no view, all view setup below is skipped and null is returned.
        view = super.onCreateView(R.layout.activity_jobcode_list, inflater, container, savedInstanceState);
        if (view != null) {
            jobcodeList = (StickyListHeadersListView) view.findViewById(R.id.jobCodeList);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.jobcodeListSwipeRefresh);

            this.setTitle(this.getResources().getString(R.string.activity_jobcode_list_title) + " " + BrivaDorJobcode.getJobcodeLabel(false));

            // Order matters: the toolbar is configured first, and loadSwipeReload and refreshView
            // both need jobcodeList and swipeRefreshLayout, which are looked up just above.
            this.repaint();
            this.loadSwipeReload();
            this.refreshView();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.JOBCODELIST);

        // Only a leading message row of inner type 2 (no location permission) or 6 (location
        // services off) triggers a refresh; getNearbyJobcodes adds both, so coming back to the
        // screen re-checks location state.
        if (brivaDorJobcodeArrayList != null && brivaDorJobcodeArrayList.size() > 0) {
            if (brivaDorJobcodeArrayList.get(0).getType() == 1) {
                JobcodeListItemObject jobcodeListItemObject = (JobcodeListItemObject)brivaDorJobcodeArrayList.get(0).getObject();

                if (jobcodeListItemObject.getType() == 2) {
                    refreshView();
                } else if (jobcodeListItemObject.getType() == 6) {
                    refreshView();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears any spinner left from a pending location request so it does not survive the stop.
        swipeRefreshLayout.setRefreshing(false);
        // Only the top-level list with located jobcodes stops the location timeout thread that
        // BrivaDorLocationManager.getCurrentLocation can leave running.
        if (BrivaDorLocation.hasLocationsForObjectType(BrivaDorMobile.getContext(), "jobcodes") && parentJobcodeId == 0) {
            BrivaDorLocationManager.stopCurrentLocationTimeoutThread();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This request code is the one used for the create-jobcode screen.
        if (requestCode == Flags.FLAG_JOBCODE_PARSE_RETURN_RESULTS && resultCode == Activity.RESULT_OK && data != null) {
            // A newly created jobcode goes straight back as the selection, under the same
            // "selectedJobcode" key a leaf tap uses, so the caller handles both the same way.
            if (data.hasExtra("newlyCreatedJobcode")) {
                Bundle resultBundle = new Bundle();
                resultBundle.putString("selectedJobcode", data.getStringExtra("newlyCreatedJobcode"));
                layout.finishFragment(resultBundle, rootClass);
            }
        }
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();

        // The add button appears only for users allowed to manage jobcodes, and only in the full
        // list mode.
        if (dataHelper.canManageJobcodes() && !this.typeToLoad.equals("favorites") && !this.typeToLoad.equals("nearby")) {
            layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.VISIBLE);
            layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
        }

        // Favorites and nearby lists have no search, so the keyboard is dismissed and the search
        // icon removed; view is the root inflated in onCreateView.
        if (this.typeToLoad.equals("favorites") || this.typeToLoad.equals("nearby")) {
            InputMethodManager imm = (InputMethodManager) BrivaDorMobile.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.GONE);
        }
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        switch (menuItemId) {
            case R.id.toolbar_addIcon:
                // The create screen runs in a modal activity with the current parent id, and its
                // result comes back through onActivityResult under the same request code.
                Intent profileIntent = new Intent(layout, TSMModalActivity.class);
                profileIntent.putExtra("parent_jobcode_id", parentJobcodeId);
                profileIntent.putExtra("fragmentClassnameKey", CreateJobCodeFragment.class.getName());
                startActivityForResult(profileIntent, Flags.FLAG_JOBCODE_PARSE_RETURN_RESULTS);
                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        TLog.info(LOG_TAG, "Saving instance state");
        // rootClass is written under the same key that onCreate reads from the arguments.
        outState.putSerializable("rootClass", rootClass);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onFragmentRequestPermissionsResult(int requestCode,
                                          @NonNull String permissions[],
                                          @NonNull int[] grantResults) {
        switch (requestCode) {
            case Flags.FLAG_PERMISSION_LOCATION_NEARBY_JOBCODE: {
                // permissions and grantResults are paired by index; each granted entry clears the
                // nearby row count and rebuilds the list, so the permission-prompt row is replaced
                // by a live location request.
                for (int i = 0; i < permissions.length; i++) {
                    int permission = grantResults[i];

                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        // Permission granted
                        numberOfNearbyJobcodes = 0;
                        refreshView();
                    } else if (permission == PackageManager.PERMISSION_DENIED) {
                        TLog.info(LOG_TAG, "Location permission was denied for nearby jobcodes.");
                    }
                }
            }
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();

        switch (this.typeToLoad) {
            case "favorites":
                this.swipeRefreshLayout.setRefreshing(false);
                // A fresh list each time lets loadFavorites(false) fill it from empty; the adapter
                // gets zero favorite and nearby counts and false where the full list passes
                // parentJobcodeId == 0.
                brivaDorJobcodeArrayList = new ArrayList<>();

                this.loadFavorites(false);
                jobcodeListAdapter = new JobcodeListAdapter(getActivity(), this, brivaDorJobcodeArrayList, 0, 0, false, !filteredJobcodeText.isEmpty());

                // Break rows are added only after paging has finished, and
                // hasDisplayedBreakJobcodes keeps them from being added twice across refreshes and
                // scroll pages; the PTO block below follows the same rule.
                if (!moreJobcodesToLoad && !hasDisplayedBreakJobcodes && getArguments().getBoolean("display_break_jobcodes") && dataHelper.canEnterManualBreaks()) {
                    numberOfBreakJobcodes = loadBreakJobcodes();
                    jobcodeListAdapter.setNumberOfBreakJobcodes(numberOfBreakJobcodes);
                    hasDisplayedBreakJobcodes = true;
                }

                if (!moreJobcodesToLoad && !hasDisplayedPtoJobcodes && getArguments().getBoolean("display_pto_jobcodes") && dataHelper.canEnterPTO()) {
                    numberOfPtoJobcodes = loadPtoJobcodes();
                    jobcodeListAdapter.setNumberOfPtoJobcodes(numberOfPtoJobcodes);
                    hasDisplayedPtoJobcodes = true;
                }

                jobcodeList.setAdapter(jobcodeListAdapter);
                jobcodeList.setOnItemClickListener(new JobcodeListFragment.JobcodeItemClick());
                break;
            case "nearby":
                // A null nearby list means nothing was handed over or pull-to-refresh cleared it,
                // so a location request starts with topLevel false (no "Nearby" header row); rows
                // are filled later by the callback.
                if (this.brivaDorNearbyJobcodeArrayList == null) {
                    this.brivaDorNearbyJobcodeArrayList = new ArrayList<>();
                    this.brivaDorJobcodeArrayList = new ArrayList<>();

                    getNearbyJobcodes(false);

                    jobcodeListAdapter = new JobcodeListAdapter(getActivity(), this, brivaDorJobcodeArrayList, 0, 0, false, !filteredJobcodeText.isEmpty());
                } else {
                    // With a handed-over list, the adapter shows it directly, and
                    // nearbyParentJobcodeFullList records whether any of its jobcodes has
                    // children.
                    jobcodeListAdapter = new JobcodeListAdapter(getActivity(), this, this.brivaDorNearbyJobcodeArrayList, 0, 0, false, !filteredJobcodeText.isEmpty());

                    if (!nearbyParentJobcodeTopLevel) {
                        this.nearbyParentJobcodeFullList = checkForParentJobcode(this.brivaDorNearbyJobcodeArrayList);
                    }
                }

                jobcodeList.setAdapter(jobcodeListAdapter);
                jobcodeList.setOnItemClickListener(new JobcodeListFragment.JobcodeItemClick());
                break;
            default:
                // Full list: both lists are cleared, then at the top level nearby rows are
                // requested before favorites are loaded, and page 0 of regular jobcodes comes
                // last.
                this.swipeRefreshLayout.setRefreshing(false);
                brivaDorJobcodeArrayList = new ArrayList<>();
                brivaDorNearbyJobcodeArrayList = new ArrayList<>();

                if (parentJobcodeId == 0) {
                    if (BrivaDorSetting.isNearbyJobcodesFeatureEnabled() && BrivaDorLocation.hasAssignedJobcodesWithLocations()) {
                        getNearbyJobcodes(true);
                    }
                    this.loadFavorites(true);
                }

                loadJobcodes(0);

                // The total count of the logged-in user's assigned jobcodes under this parent is
                // passed to the adapter separately from what page 0 loaded.
                numberOfRegularJobcodes = BrivaDorJobcode.getUserAssignedJobcodesCount(this.parentJobcodeId, BrivaDorUser.getLoggedInUserId());
                jobcodeListAdapter = new JobcodeListAdapter(getActivity(), this, brivaDorJobcodeArrayList, this.numberOfFavoriteJobcodes, this.numberOfNearbyJobcodes, parentJobcodeId == 0, !filteredJobcodeText.isEmpty());
                jobcodeListAdapter.setNumberOfRegularJobcodes(numberOfRegularJobcodes);

                if (!moreJobcodesToLoad && !hasDisplayedBreakJobcodes && getArguments().getBoolean("display_break_jobcodes") && dataHelper.canEnterManualBreaks()) {
                    numberOfBreakJobcodes = loadBreakJobcodes();
                    jobcodeListAdapter.setNumberOfBreakJobcodes(numberOfBreakJobcodes);
                    hasDisplayedBreakJobcodes = true;
                }

                if (!moreJobcodesToLoad && !hasDisplayedPtoJobcodes && getArguments().getBoolean("display_pto_jobcodes") && dataHelper.canEnterPTO()) {
                    numberOfPtoJobcodes = loadPtoJobcodes();
                    jobcodeListAdapter.setNumberOfPtoJobcodes(numberOfPtoJobcodes);
                    hasDisplayedPtoJobcodes = true;
                }

                jobcodeList.setAdapter(jobcodeListAdapter);
                jobcodeList.setOnItemClickListener(new JobcodeListFragment.JobcodeItemClick());
                // Installs the paging listener for later pages.
                this.resetEndlessScroll();
                jobcodeList.requestFocusFromTouch();
        }
    }

    /**
     * Returns true at the first jobcode row (type 0) whose jobcode has children; an empty list, or
     * one holding only header or message rows, gives false.
     */
    private boolean checkForParentJobcode(ArrayList<ListViewItemObject> jobcodeList){
        for (ListViewItemObject listItem : jobcodeList) {
            // Type 0 items hold a jobcode
            if (listItem.getType() == 0) {
                BrivaDorJobcode brivaDorJobcode = (BrivaDorJobcode) listItem.getObject();
                if (brivaDorJobcode.getHasChildren())
                    return true;
            }
        }
        return false;
    }

    @Override
    public void resetEndlessScroll() {
        jobcodeList.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, boolean front, int totalItemsCount) {
                // A new page loads only while more remain and front is false; the break and PTO
                // checks run on every call, so they appear once the last page has set
                // moreJobcodesToLoad to false.
                if (moreJobcodesToLoad && !front) {
                    loadJobcodes(page);
                }

                if (!moreJobcodesToLoad && !hasDisplayedBreakJobcodes && getArguments().getBoolean("display_break_jobcodes") && dataHelper.canEnterManualBreaks()) {
                    numberOfBreakJobcodes = loadBreakJobcodes();
                    jobcodeListAdapter.setNumberOfBreakJobcodes(numberOfBreakJobcodes);
                    hasDisplayedBreakJobcodes = true;
                }

                if (!moreJobcodesToLoad && !hasDisplayedPtoJobcodes && getArguments().getBoolean("display_pto_jobcodes") && dataHelper.canEnterPTO()) {
                    numberOfPtoJobcodes = loadPtoJobcodes();
                    jobcodeListAdapter.setNumberOfPtoJobcodes(numberOfPtoJobcodes);
                    hasDisplayedPtoJobcodes = true;
                }

                // Pushes the grown list and current section counts into the existing adapter
                // rather than building a new one, then redraws. The listener then returns true.
                jobcodeListAdapter.setJobcodeList(brivaDorJobcodeArrayList, numberOfFavoriteJobcodes, numberOfNearbyJobcodes);
                jobcodeListAdapter.notifyDataSetChanged();

                SearchView searchView = (SearchView)layout.findViewById(com.google.android.gms.R.id.toolbar).findViewById(R.id.toolbar_searchIcon);

                // Focus moves back to the list only when the toolbar search field is absent or
                // unfocused, so typing a search is not interrupted.
                if(searchView == null || !searchView.hasFocus()) {
                    jobcodeList.requestFocusFromTouch();
                }

                return true;
            }
        });
    }

    /**
     * Takes one of three paths. With location services off, or without fine-location permission,
     * it inserts a single message row (inner type 6 or 2) at index 0 and counts it as one nearby
     * row. Otherwise it may insert a "Nearby" header and asks for the current location.
     */
    public void getNearbyJobcodes(final boolean topLevel) {
        if (!BrivaDorLocationHelper.deviceLocationServicesAreEnabled(BrivaDorMobile.getContext())) {
            String messageString = String.format(BrivaDorMobile.getContext().getString(R.string.activity_jobcode_location_services_disabled), BrivaDorJobcode.getJobcodeLabel(true));

            brivaDorJobcodeArrayList.add(0, new ListViewItemObject(1, new JobcodeListItemObject(6, messageString)));
            numberOfNearbyJobcodes = 1;
        } else if (ContextCompat.checkSelfPermission(BrivaDorMobile.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String messageString = String.format(BrivaDorMobile.getContext().getString(R.string.activity_jobcode_location_access_title), BrivaDorJobcode.getJobcodeLabel(true));

            brivaDorJobcodeArrayList.add(0, new ListViewItemObject(1, new JobcodeListItemObject(2, messageString)));
            numberOfNearbyJobcodes = 1;
        } else  {
            // Only the top-level full list gets the header row; the dedicated nearby list shows
            // results without it.
            if (topLevel) {
                brivaDorJobcodeArrayList.add(0, new ListViewItemObject(2, new JobcodeListItemObject(3, "Nearby")));
                numberOfNearbyJobcodes = 1;
            }

            BrivaDorLocationService.GetLocationListener locationListener = new BrivaDorLocationService.GetLocationListener() {
                @Override
                public void onGetLocationHandler(double latitude, double longitude, float accuracy) {
                    // The callback can arrive after the fragment is detached, when getActivity()
                    // and the adapter are no longer usable, so it returns early then.
                    if (!isAdded() || !filteredJobcodeText.isEmpty()) { // We do not want this to return any results if the user is filtering
                        return;
                    }

                    loadNearby(topLevel, latitude, longitude, accuracy);

                    try {
                        // Android list views and their adapters must be changed on the main
                        // thread, so the spinner reset and the adapter refresh are posted there.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                                jobcodeListAdapter.setJobcodeList(brivaDorJobcodeArrayList, numberOfFavoriteJobcodes, numberOfNearbyJobcodes);
                                jobcodeListAdapter.notifyDataSetChanged();
                            }
                        });
                        Thread.sleep(0L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // We are displaying a tour if the first item is a nearby jobcode
                    if (brivaDorJobcodeArrayList.get(0).getType() == 0) {
                        TourManager.displayTourOnLayoutVisible(getActivity(), 10, swipeRefreshLayout);
                    }
                }
            };

            // Starts the asynchronous location request; onStop may later stop its timeout thread.
            BrivaDorLocationManager.getCurrentLocation(locationListener);
        }
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
    }

    private void loadSwipeReload() {
        swipeRefreshLayout.setColorSchemeResources(R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a search filter is active, pulling does nothing but stop the spinner.
                if (filteredJobcodeText.isEmpty()) {
                    TLog.info(LOG_TAG, "User pulled to refresh nearby jobcodes");

                    if (typeToLoad.equals("nearby")) {
                        // Dropping the cached nearby list makes the nearby branch of refreshView
                        // request a new location instead of reusing stale results.
                        brivaDorNearbyJobcodeArrayList = null;
                    }

                    // Re-enables paging so the rebuilt list can load pages again.
                    moreJobcodesToLoad = true;
                    refreshView();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        jobcodeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The top of the first visible child, or 0 with no children; pulling is enabled
                // only when the first item is visible and its top is at or below the list's top
                // edge, i.e. the list is scrolled fully up.
                int topRowVerticalPosition = (jobcodeList == null || jobcodeList.getChildCount() == 0) ? 0 : jobcodeList.getChildAt(0).getTop();
                // Pull-to-refresh is offered only where nearby rows can appear: not favorites,
                // parent 0, nearby feature on and jobcodes with locations assigned.
                if (!typeToLoad.equals("favorites") && parentJobcodeId == 0 && BrivaDorSetting.isNearbyJobcodesFeatureEnabled() && BrivaDorLocation.hasAssignedJobcodesWithLocations()) {
                    swipeRefreshLayout.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

    }

    //track analytics event for jobcode
    private void trackAnalyticsEventWithJobcodeListViewItem(ListViewItemObject jobcodeListViewItem) {
        // Priority is search text, then the source argument, then the tapped row's nearby tag,
        // with "from_all" as the fallback; for example, a tapped nearby row with an empty search
        // and null source gives "from_nearby".
        String source = "from_all";
        if (filteredJobcodeText.length() > 0) {
            source = "from_search";
        } else if (this.source != null) {
            source = this.source;
        } else if (jobcodeListViewItem.getValue(ListViewItemObject.listItemJobcodeTypeKey).equals(ListViewItemObject.listItemJobcodeTypeNearby)) {
            source = "from_nearby";
        }

        // The preference is appended after a comma, e.g. "from_search,on" when remembered
        // selections are enabled.
        String value = source + "," + (BrivaDorPreference.isRememberTimesheetSelectionsEnabled() ? "on" : "off");
        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.JOBCODELIST_SELECTJOBCODE, value);
    }

    /**
     * Handles taps on every row type the adapter shows; rows it does not handle fall through
     * without effect.
     */
    private class JobcodeItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListViewItemObject jobcodeListViewItem = (ListViewItemObject)jobcodeListAdapter.getItem(position);
            if (jobcodeListViewItem.getType() == 0) {
                BrivaDorJobcode brivaDorJobcode = (BrivaDorJobcode)jobcodeListViewItem.getObject();
                Boolean hasChildren = brivaDorJobcode.getHasChildren();
                String localJobcodeId = String.valueOf(brivaDorJobcode.getLocalId());

                // A jobcode with children drills down: the child list gets this jobcode's local id
                // as its parent, the same rootClass, and a source that marks taps from the nearby
                // section.
                if (hasChildren) {
                    Bundle jc = new Bundle();
                    jc.putString("parent_jobcode_id", localJobcodeId);
                    jc.putSerializable("rootClass", rootClass);

                    if (jobcodeListViewItem.getValue(ListViewItemObject.listItemJobcodeTypeKey).equals(ListViewItemObject.listItemJobcodeTypeNearby)) {
                        jc.putString("source", "from_nearby");
                    } else {
                        jc.putString("source", source);
                    }

                    layout.startFragment(JobcodeListFragment.class, jc);
                } else {
                    // If toTableJSON throws, the error is logged and the bundle goes out without
                    // "selectedJobcode", but the fragment still finishes.
                    Bundle result = new Bundle();
                    try {
                        result.putString("selectedJobcode", brivaDorJobcode.toTableJSON().toString());
                    } catch (BrivaDorJobcodeException e) {
                        TLog.error(LOG_TAG, "JobcodeItemClick - onItemClick - Jobcode: " + brivaDorJobcode.toString() + " stackTrace: \n" + Log.getStackTraceString(e));
                    }
                    trackAnalyticsEventWithJobcodeListViewItem(jobcodeListViewItem);
                    layout.finishFragment(result, rootClass);
                }
            } else if (jobcodeListViewItem.getType() == 1) {
                // Inner type 1 opens the full favorites list and inner type 0 the full nearby
                // list; other inner types, such as the location message rows, do nothing here.
                JobcodeListItemObject jobcodeListItemObject = (JobcodeListItemObject)jobcodeListViewItem.getObject();

                if (jobcodeListItemObject.getType() == 1 || jobcodeListItemObject.getType() == 0) {
                    Bundle view_more = new Bundle();

                    view_more.putSerializable("rootClass", rootClass);

                    if (jobcodeListItemObject.getType() == 1) {
                        view_more.putString("jobcode_list_type_to_load", "favorites");
                        view_more.putString("source", "from_favorites");
                    } else if (jobcodeListItemObject.getType() == 0) {
                        view_more.putString("jobcode_list_type_to_load", "nearby");
                        // The fetched nearby rows are handed to the new fragment, whose onCreate
                        // stores them so it skips another location request.
                        view_more.putParcelableArrayList("jobcode_list", brivaDorNearbyJobcodeArrayList);
                        view_more.putString("source", "from_nearby");
                        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.JOBCODELIST_SELECTVIEWMORE, null);
                    } else {
                        view_more.putString("source", source);
                    }

                    layout.startFragment(JobcodeListFragment.class, view_more);
                }
            }
        }
    }
}
