/*
 * Shows a searchable, selectable list of crew members, nested inside a CrewListMainFragment, where
 * each row is a JSON object parsed from a user detail string. onCreateView builds the
 * CrewListAdapter with an empty list and wires up pull-to-refresh. onStart calls repaint, which
 * loads rows on a background thread from one of three sources chosen by viewMode and
 * displayGroups. When the load finishes, the full result is kept in crewListArray and the toolbar
 * search text is reapplied through filterCrewDetails, which hands the matching subset to the
 * adapter. Selection lives in the adapter and is saved and restored through the instance-state
 * bundle under the key "usersSelected".
 */
package com.brivador.android.modules.Crew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.data.ScheduleHelper;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.nestedFragments.BrivaDorNestedFragment;
import com.brivador.android.objects.BrivaDorCrew;
import com.brivador.android.objects.BrivaDorUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * viewMode, isPickerMode, preUsersSelected and extraUsers are public and are read in onCreateView
 * or during loading, so callers must set them before the view is created.
 */
public class CrewListFragment extends BrivaDorNestedFragment {

    // PROPERTIES
    public final String LOG_TAG = this.getClass().getName();
    /**
     * Stays null until onCreateView runs, and updateCrewListDetailsInBackground does nothing while
     * it is null.
     */
    private LinearLayout view;
    /**
     * Unfiltered rows from the latest load; filterCrewDetails always filters from this, and
     * shouldShowSelectAllButton counts against it rather than against the filtered subset.
     */
    private JSONArray crewListArray;
    public CrewListMainFragment parent;
    private CrewListAdapter crewListAdapter;  // used in both timesheet detail and schedule event edit
    /**
     * Any value other than 0 or 1 makes the background load return an empty array.
     */
    public int viewMode = 0;  // 0 is timesheet detail, 1 is schedule event edit
    /**
     * Replaced by the "displayGroups" argument in every onCreateView, so getArguments() must not
     * be null there.
     */
    private Boolean displayGroups = false;  // used for timesheet detail
    /**
     * Passed only to the CrewListAdapter constructor, so changing it after onCreateView does not
     * affect the current adapter.
     */
    public Boolean isPickerMode = false;
    // preUsersSelected determines what users are already selected and should be shown as selected
    public ArrayList<Integer> preUsersSelected = new ArrayList<>();

    // extra users appended to the schedule event edit list
    public ArrayList<Integer> extraUsers = new ArrayList<>();


    /// VIEW LIFECYCLE METHODS
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // inflate the layout for this fragment
        view = (LinearLayout) super.onCreateView(R.layout.fragment_crew_list, inflater, container, savedInstanceState);

        // parent
        if (parent == null) {
            // Used only when setParent was not called first; the lookup must find the fragment,
            // because parent.getContext() is dereferenced a few lines below.
            parent = (CrewListMainFragment)layout.getSupportFragmentManager().findFragmentByTag("CrewListMainFragment");
        }

        // crewListArray
        crewListArray = new JSONArray();

        // search term
        ViewGroup toolbar = layout.findViewById(R.id.toolbar);
        // The current query is read so that a recreated view starts filtered by whatever text the
        // toolbar search box already holds.
        SearchView searchView = toolbar.findViewById(R.id.toolbar_searchIcon);
        String currentSearchText = searchView.getQuery().toString();

        // crewListAdapter
        crewListAdapter = new CrewListAdapter(parent.getContext(), parent, isPickerMode);
        // The adapter keeps its own copy, so a later change to viewMode reaches only the
        // background load, not the adapter.
        crewListAdapter.viewMode = viewMode;

        // update crew list details
        filterCrewDetails(currentSearchText);

        // restore selected users and reinitialise the adapter's parent
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState; the selection is restored
            // after the filter call above.
            crewListAdapter.setUsersSelectedHashmap((HashMap)savedInstanceState.getSerializable("usersSelected"));
            crewListAdapter.setParent(parent);
        }

        // if displayGroups
        displayGroups = getArguments().getBoolean("displayGroups", false);
        crewListAdapter.setDisplayGroups(displayGroups);

        // ListView
        final ListView crewListView = view.findViewById(R.id.crewList);
        crewListView.setAdapter(crewListAdapter);

        // setup swipe reload
        loadSwipeReload();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start triggers a fresh background load through repaint.
        repaint();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // persist selected users
        if (crewListAdapter != null && crewListAdapter.getUsersSelectedHashmap() != null) {
            // Only the adapter's selection is kept across recreation; the rows themselves are
            // reloaded in onStart.
            outState.putSerializable("usersSelected", crewListAdapter.getUsersSelectedHashmap());
        }
        super.onSaveInstanceState(outState);
    }

    // PUBLIC METHODS
    public void repaint() {
        // The load is asynchronous, so the parent's button updates below run before the new rows
        // arrive.
        updateCrewListDetailsInBackground();
        // setup top bar button states
        if (parent != null) {
            parent.checkSelectAllButtonStatus();
            parent.toggleButtonStates();
        }
    }

    // PRIVATE METHODS
    private void loadSwipeReload() {
        // toggling pulldownrefresh
        final SwipeRefreshLayout swiper = view.findViewById(R.id.crewListResultsLayout);
        // A pull only starts a forced sync; within this class the spinner is cleared only in
        // onPostExecute of updateCrewListDetailsInBackground.
        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BrivaDorSyncJob syncJob = new BrivaDorSyncJob(BrivaDorMobile.getContext());
                syncJob.forceSync(false);
            }
        });

        final ListView crewListView = view.findViewById(R.id.crewList);
        crewListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // disables sync reload when listview is scrolling e.g. not at top
                int topRowVerticalPosition =
                        (crewListView == null || crewListView.getChildCount() == 0) ?
                                0 : crewListView.getChildAt(0).getTop();
                // Refresh is enabled only when row 0 is first and its top is not above the list
                // top. For example, firstVisibleItem 0 with a top of -12 disables it so the
                // gesture scrolls instead. An empty list counts as top 0 and stays enabled.
                swiper.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
        // On first launch, show loading indicator
        swiper.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the view's queue, so it runs after onCreateView returns;
                            // the spinner stays on until the first load's onPostExecute.
                            swiper.setRefreshing(true);
                        }
                    }
        );
    }

    private void updateCrewListDetailsInBackground() {

        if (view != null) {

            // Each call starts its own task with no cancellation, so when loads overlap, whichever
            // finishes last sets crewListArray.
            new AsyncTask<Void, Void, JSONArray>() {

                @Override
                protected void onPreExecute() {
                    //Set the loading indicator
                    SwipeRefreshLayout swiper = view.findViewById(R.id.crewListResultsLayout);
                    swiper.setRefreshing(true);
                }

                @Override
                protected JSONArray doInBackground(Void... params) {

                    // short delay while the list is still empty
                    if (crewListArray.length() == 0) {
                        try {
                            // Only a load that starts while crewListArray is empty waits 300 ms;
                            // an interrupt is printed and loading continues.
                            Thread.sleep(300);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }

                    // get crew list details
                    if (viewMode == 0) { // timesheet detail

                        JSONArray crewList;
                        if (displayGroups) {
                            crewList = getCrewGroupsDetails();
                        } else {
                            crewList = getCrewRecentDetails();
                        }
                        return crewList;

                    } else if (viewMode == 1) { // schedule event edit

                        JSONArray crewList = getScheduleEventEditGroupDetails();
                        return crewList;

                    }

                    // Reached for any viewMode other than 0 or 1.
                    return new JSONArray();
                }

                @Override
                protected void onPostExecute(JSONArray crewListDetails) {

                    SwipeRefreshLayout swiper = view.findViewById(R.id.crewListResultsLayout);
                    swiper.setRefreshing(false);

                    // A null result is swapped for an empty array so filterCrewDetails can always
                    // call length() on crewListArray.
                    if (crewListDetails != null){
                        crewListArray = crewListDetails;
                    } else {
                        crewListArray = new JSONArray();
                    }

                    // search term
                    ViewGroup toolbar = layout.findViewById(R.id.toolbar);
                    SearchView searchView = toolbar.findViewById(R.id.toolbar_searchIcon);
                    String currentSearchText = searchView.getQuery().toString();

                    // Reapplying the live query keeps the shown rows matching the search box after
                    // new data arrives.
                    filterCrewDetails(currentSearchText);
                }
            }.execute();

        }
    }

    private JSONArray getCrewGroupsDetails() {

        // This local shadows the field, so the field keeps its old rows until onPostExecute swaps
        // them in on the UI thread.
        JSONArray crewListArray = new JSONArray();

        // current user
        if (BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId())) {
            // The logged-in user goes first, and only when allowed to edit timesheets.
            ArrayList<Integer> currentUserId = new ArrayList<>();
            currentUserId.add(BrivaDorUser.getLoggedInUserId());
            ArrayList<String> crewMemberDetails = BrivaDorCrew.getUserDetailsForCrewList(currentUserId);
            for (String crewMemberDetailStr : crewMemberDetails) {
                try {
                    JSONObject crewMemberDetail = new JSONObject(crewMemberDetailStr);
                    crewListArray.put(crewMemberDetail);
                } catch (JSONException ex) {
                    // A row that fails to parse is logged and skipped; the rest of the list still
                    // loads.
                    TLog.error(LOG_TAG, "CrewListFragment - getCrewGroupsDetails - stackTrace: \n" + Log.getStackTraceString(ex));
                }
            }
        }
        // managed users
        ArrayList<Integer> groupsLocalUserIds = BrivaDorUser.getGroupsLocalUserIdsManaged(BrivaDorUser.getLoggedInUserId());
        // Users who can manage all timesheets get every local user instead of only managed groups;
        // unlike getCrewRecentDetails, rows here are not deduplicated.
        if (dataHelper.canManageAllTimesheets()) {
            groupsLocalUserIds = BrivaDorUser.getAllLocalUserIds(true);
        }
        ArrayList<String> crewMemberDetails = BrivaDorCrew.getUserDetailsForCrewList(groupsLocalUserIds);
            for (String crewMemberDetailStr : crewMemberDetails) {
                try {
                    JSONObject crewMemberDetail = new JSONObject(crewMemberDetailStr);
                    crewListArray.put(crewMemberDetail);
                } catch (JSONException ex) {
                    TLog.error(LOG_TAG, "CrewListFragment - getCrewGroupsDetails - stackTrace: \n" + Log.getStackTraceString(ex));
                }
            }
        return crewListArray;
    }

    private JSONArray getCrewRecentDetails() {

        JSONArray crewListArray = new JSONArray();
        ArrayList<Integer> crewIds = BrivaDorCrew.getLastUsedCrewIds(5);
        // Members are appended crew by crew; someone in two recent crews is kept only once.
        Set<Integer> seenUserIds = new LinkedHashSet<>();
        for (Integer crewId : crewIds) {
            ArrayList<String> crewMemberDetails = BrivaDorCrew.getCrewMembersUserDetailsForDisplay(crewId);
            for (String crewMemberDetailStr : crewMemberDetails) {
                try {
                    JSONObject crewMemberDetail = new JSONObject(crewMemberDetailStr);
                    // Every member is kept once, except the logged-in user when that user cannot
                    // edit timesheets. Rows without "_id" are always kept.
                    if (!crewMemberDetail.has("_id")
                            || ((crewMemberDetail.getInt("_id") != BrivaDorUser.getLoggedInUserId()
                            || BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId()))
                            && seenUserIds.add(crewMemberDetail.getInt("_id")))) {
                        // seenUserIds.add is reached only after the logged-in-user check passes,
                        // so an excluded user is never recorded. For example, crews with ids [7,
                        // 8, 9] and [8, 10], with logged-in user 7 lacking edit rights, give rows
                        // 8, 9, 10. A non-integer "_id" throws, and that row is logged and
                        // skipped.
                        crewListArray.put(new JSONObject(crewMemberDetailStr));
                    }
                } catch (JSONException ex) {
                    TLog.error(LOG_TAG, "CrewListFragment - getCrewRecentDetails - stackTrace: \n" + Log.getStackTraceString(ex));
                }
            }
        }
        return crewListArray;
    }

    private JSONArray getScheduleEventEditGroupDetails() {

        JSONArray crewListArray = new JSONArray();

        // current user
        ArrayList<Integer> currentUserId = new ArrayList<>();
        // Unlike the timesheet lists, here the logged-in user is always placed first, with no
        // permission check.
        currentUserId.add(BrivaDorUser.getLoggedInUserId());
        ArrayList<String> crewMemberDetails = BrivaDorCrew.getUserDetailsForCrewList(currentUserId);
        for (String crewMemberDetailStr : crewMemberDetails) {
            try {
                JSONObject crewMemberDetail = new JSONObject(crewMemberDetailStr);
                crewListArray.put(crewMemberDetail);
            } catch (JSONException ex) {
                TLog.error(LOG_TAG, "CrewListFragment - getScheduleEventEditGroupDetails - stackTrace: \n" + Log.getStackTraceString(ex));
            }
        }

        // get others this user can manage
        ArrayList<Integer> groupsLocalUserIds = new ArrayList<>();
        Integer manageType = dataHelper.getScheduleManagePreference(BrivaDorUser.getLoggedInUserId());
        // The company preference lists every local user. The group preference lists managed groups
        // for managers and the user's own group for everyone else. Any other preference leaves
        // only the logged-in user and the extra users.
        if (manageType.equals(ScheduleHelper.SCHEDULE_MANAGE_PREFERENCE_COMPANY)) {
            groupsLocalUserIds = BrivaDorUser.getAllLocalUserIds(true);
        }
        else if (manageType.equals(ScheduleHelper.SCHEDULE_MANAGE_PREFERENCE_GROUP)) {
            if (BrivaDorUser.isManager(BrivaDorUser.getLoggedInUserId())) {
                groupsLocalUserIds = BrivaDorUser.getAllActiveLocalUserIdsOfGroupsManaged(BrivaDorUser.getLoggedInUserId(), false);
            } else {
                try {
                    // If the user cannot be loaded, the error is logged and groupsLocalUserIds
                    // stays empty.
                    BrivaDorUser loggedInUser = new BrivaDorUser(getContext(), BrivaDorUser.getLoggedInUserId());
                    groupsLocalUserIds = BrivaDorUser.getAllLocalUserIdsWithLocalGroupId(loggedInUser.getGroupId(), true);
                } catch (BrivaDorUserException ex) {
                    TLog.error(LOG_TAG, "CrewListFragment - getScheduleEventEditGroupDetails - stackTrace: \n" + Log.getStackTraceString(ex));
                }
            }
        }
        // remove logged in user as it is already at the top of the list
        if (groupsLocalUserIds.contains(BrivaDorUser.getLoggedInUserId())) {
            // Integer.valueOf selects remove(Object), which drops the first element equal to the
            // id; passing the int would remove by index instead.
            groupsLocalUserIds.remove(Integer.valueOf(BrivaDorUser.getLoggedInUserId()));
        }

        // tack on extra users, skipping duplicates
        Set<String> groupsList = new LinkedHashSet<String>(BrivaDorCrew.getUserDetailsForCrewList(groupsLocalUserIds));
        if (!extraUsers.isEmpty()) {
            ArrayList<Integer> extraUserIds = new ArrayList<>(extraUsers);
            // Works on a copy, so extraUsers is unchanged, and removeAll drops every occurrence of
            // the logged-in id.
            extraUserIds.removeAll(Collections.singletonList(BrivaDorUser.getLoggedInUserId()));
            ArrayList<String> backupUsersList = BrivaDorCrew.getUserDetailsForCrewList(extraUserIds);
            groupsList.addAll(backupUsersList);
        }

        for (String crewMemberDetailStr : groupsList) {
            try {
                JSONObject crewMemberDetail = new JSONObject(crewMemberDetailStr);
                crewListArray.put(crewMemberDetail);
            } catch (JSONException ex) {
                TLog.error(LOG_TAG, "CrewListFragment - getScheduleEventEditGroupDetails - stackTrace: \n" + Log.getStackTraceString(ex));
            }
        }

        return crewListArray;
    }

    public void filterCrewDetails(String filter) {

        if (filter.length() > 0) {

            // Spaces are stripped and the text lowercased, then matched as a substring of the
            // first and last names joined with no separator. For example, "hn Sm" becomes "hnsm",
            // which matches John Smith through "johnsmith".
            filter = filter.replaceAll(" ", "").toLowerCase(Locale.US);
            JSONArray userList = new JSONArray();

            for (int i=0; i < crewListArray.length(); i++) {
                try {
                    JSONObject crewUser = crewListArray.getJSONObject(i);
                    String fullName = "";
                    fullName += crewUser.getString("first_name").toLowerCase(Locale.US);
                    fullName += crewUser.getString("last_name").toLowerCase(Locale.US);
                    if (fullName.contains(filter)) {
                        userList.put(crewUser);
                    }
                } catch (JSONException ex) {
                    // A row missing first_name or last_name throws and is left out of the filtered
                    // result.
                    TLog.error(LOG_TAG, "CrewListFragment - filterCrewDetails - stackTrace: \n" + Log.getStackTraceString(ex));
                }
            }

            crewListAdapter.setCrewListSelection(userList);

        } else {
            // set crew list selection to original crew array list
            crewListAdapter.setCrewListSelection(crewListArray);
        }


        // In schedule event edit mode, pre-selected users are reapplied after every filter that
        // leaves at least one row.
        if (crewListAdapter.getCrewListSelection().length() > 0 && viewMode == 1 && !preUsersSelected.isEmpty()) {

            // set previously selected users
            crewListAdapter.setPreUsersSelected(preUsersSelected);
        }
    }

    public Integer[] getUsersSelected() {
        if (crewListAdapter != null) {
            return crewListAdapter.getUsersSelected();
        }
        // Before onCreateView there is no adapter, so callers get an empty array rather than null.
        return new Integer[0];
    }

    public void setUsersSelected() {
        if (crewListAdapter != null) {
            crewListAdapter.setAllSelected();
        }
    }

    public void removeUsersSelected() {
        if (crewListAdapter != null) {
            crewListAdapter.removeAllSelected();
        }
    }

    /**
     * Counts are checked against the unfiltered crewListArray; with 10 rows: 0 selected shows the
     * button, 10 hides it, 9 hides it only when the logged-in user cannot edit timesheets (which
     * row is unselected is not checked), and any other count shows it. With no adapter the button
     * shows.
     */
    public Boolean shouldShowSelectAllButton() {
        Boolean shouldShowSelectAllButton = true;
        if (crewListAdapter != null) {
            Integer[] usersSelected = crewListAdapter.getUsersSelected();
            if (usersSelected.length == 0) {
                shouldShowSelectAllButton = true;
            } else if (usersSelected.length == crewListArray.length()) {
                shouldShowSelectAllButton = false;
            } else if (usersSelected.length == crewListArray.length()-1) {
                // then check if selected doesn't include logged in user
                if (!BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId())) {
                    shouldShowSelectAllButton = false;
                } else {
                    shouldShowSelectAllButton = true;
                }
            } else {
                shouldShowSelectAllButton = true;
            }
        }
        return shouldShowSelectAllButton;
    }

    public void setParent (CrewListMainFragment newParent) {
        // Calling this before onCreateView skips the tag lookup there, and the adapter built later
        // receives this parent.
        parent = newParent;
    }
}
