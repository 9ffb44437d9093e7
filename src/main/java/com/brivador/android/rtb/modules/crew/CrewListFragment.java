/*
 * Shows a searchable, pull-to-refresh list of crew members, loaded from the local database on a
 * background task and narrowed by the toolbar search text. Each repaint starts at most one
 * GetCrewListRequest, whose doInBackground picks a data source by viewMode and displayGroups: the
 * user's own and managed users, members of recent crews, or users for a schedule event. Its
 * listener stores the result in crewListArray, may keep only users allowed to track time, then
 * reruns filterCrewDetails so the adapter shows the matching subset. The crewLoad field is set
 * when a load starts and cleared on success or in onStop, which also cancels it; checked users
 * live in the adapter and are carried across recreation in the saved state.
 */
package com.brivador.android.rtb.modules.crew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.network.BrivaDorAsyncTask;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.onboarding.OnboardingProgressItem;
import com.brivador.android.rtb.modules.onboarding.OnboardingProgressListFragment;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.settings.payroll.PayrollService;
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.TLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nested fragment whose parent main fragment supplies the adapter context and is told to refresh
 * its select-all and toolbar buttons after every repaint.
 */
public class CrewListFragment extends BrivaDorNestedFragment {

    // data
    private JSONArray crewListArray;

    // adapter
    private CrewListAdapter crewListAdapter;

    // views
    private LinearLayout view;

    // async/window
    private AsyncTask crewLoad;

    // intial Load
    public int viewMode = 0;

    /**
     * Read from the "displayGroups" argument in onCreateView; when viewMode is 0 it chooses
     * between the user's own and managed users (true) and members of recent crews (false).
     */
    private Boolean displayGroups = false;
    /**
     * Looked up by tag in onCreateView when not set through setParent; it must resolve there,
     * because its context builds the adapter.
     */
    public CrewListMainFragment parent;
    /**
     * Passed to the adapter constructor and fixed for the adapter's lifetime; a later change has
     * no effect on an existing adapter.
     */
    public Boolean isPickerMode = false;
    /**
     * In viewMode 1 these ids are pushed into the adapter as pre-checked after every filter pass
     * that leaves at least one row.
     */
    public ArrayList<Integer> preUsersSelected = new ArrayList<Integer> ();
    /**
     * In viewMode 1 these users are listed even when the schedule preference would not include
     * them; the logged-in user is removed from this set, since that user is already first in the
     * list.
     */
    public ArrayList<Integer> extraUsers = new ArrayList<Integer> ();

    /**
     * Static, and holds the fragment only through a WeakReference, so a running query does not
     * keep a destroyed fragment in memory; doInBackground returns null once the fragment is
     * collected.
     */
    private static class GetCrewListRequest extends BrivaDorAsyncTask {

        /**
         * Both callbacks run on the main thread, because AsyncTask calls onPreExecute and
         * onPostExecute there, so they may touch views directly.
         */
        public interface GetCrewListRequestListener {
            void onPreExecute();
            void onRequestSuccess(JSONArray crewListArray);
            //todo add failure
        }

        private GetCrewListRequestListener callback;
        private WeakReference<CrewListFragment> weakSelf;

        GetCrewListRequest(CrewListFragment self, GetCrewListRequestListener callback) {
            weakSelf = new WeakReference<>(self);
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onPreExecute();
            }
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            CrewListFragment self = weakSelf.get();

            if (self != null) {
                // short delay before the first load
                if (self.crewListArray.length() == 0) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        TLog.error(e);
                    }
                }

                // Mode 0 is the plain crew screen and mode 1 is user selection for a schedule
                // event; mode 1 ignores displayGroups.
                if (self.viewMode == 0) {
                    if (self.displayGroups) {
                        return self.getCrewGroupsDetails();
                    } else {
                        return self.getCrewRecentDetails();
                    }
                } else if (self.viewMode == 1) {
                    return self.getScheduleEventEditGroupDetails();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The instanceof test also rejects a null result, so no success callback fires when
            // doInBackground had nothing to return.
            if (callback != null && result instanceof JSONArray) {
                callback.onRequestSuccess((JSONArray) result);
            }
        }
    }

    // onCreateView
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the layout; the LinearLayout cast requires that
        // fragment_crew_list has a LinearLayout as its root.
        view = (LinearLayout) super.onCreateView(R.layout.fragment_crew_list, inflater, container);

        if (parent == null){
            parent = (CrewListMainFragment) layout.getSupportFragmentManager().findFragmentByTag("CrewListMainFragment");
        };

        // Create crew list
        crewListArray = new JSONArray();
        SearchView searchEditText = (SearchView) layout.findViewById(com.intuit.time.R.id.toolbar)
                .findViewById(R.id.toolbar_searchIcon);
        // The toolbar search box lives in the hosting layout, not in this fragment's view, so any
        // text already typed applies from the start.
        final String searchTerm = searchEditText.getQuery().toString();
        // crewListArray was just reset to an empty array, so the filter that follows gives the
        // adapter an empty list until the first load finishes.
        crewListAdapter = new CrewListAdapter(parent.getContext(), parent, isPickerMode);
        crewListAdapter.viewMode = viewMode;

        //ceate a filtered list
        filterCrewDetails(searchTerm);

        if(savedInstanceState != null){
            // Restores the checked-users map written by onSaveInstanceState under the same
            // "usersSelected" key; the parent is set again because the adapter may hold a stale
            // one.
            crewListAdapter.setUsersSelectedHashmap(
                    (HashMap<Integer, HashMap<String, Boolean>>) savedInstanceState.getSerializable("usersSelected")
            );
            crewListAdapter.setParent(parent);
        }

        if (getArguments() != null) {
            // Read after the adapter is built but before any load runs, since the first repaint
            // comes from onStart, which follows onCreateView.
            displayGroups = getArguments().getBoolean("displayGroups", false);
        }
        crewListAdapter.setDisplayGroups(displayGroups);

        ListView lstCrew = (ListView) view.findViewById(R.id.crewList);
        lstCrew.setAdapter(crewListAdapter);

        // Also starts the refresh spinner, which stays on until the first load's success callback
        // turns it off.
        loadSwipeReload();

        // Opening this screen counts as completing the Crew getting-started item, and the
        // onboarding progress list is then hidden.
        PreferenceService.INSTANCE.completeGettingStartedItem(OnboardingProgressItem.Crew.name());
        OnboardingProgressListFragment.Companion.setCompletionAnalyticsAndHide();

        return view; //fragments create views this way
    }

    // onStart
    @Override
    public void onStart() {
        super.onStart();
        // Every start reloads the list, so returning to this screen picks up changes written to
        // the database while it was stopped.
        repaint();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling means onPostExecute is not called, because AsyncTask skips it for cancelled
        // tasks, so no result is delivered to a stopped fragment. Clearing the field lets the next
        // onStart begin a new load.
        if (crewLoad != null) {
            TLog.info("GetCrewListRequest is cancelled in onStop");
            crewLoad.cancel(true);
            crewLoad = null;
        }
    }

    // keep the selected users across recreation
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Nothing is saved when there is no adapter or map, so onCreateView then leaves the
        // adapter's default selection in place.
        if(crewListAdapter != null && crewListAdapter.getUsersSelectedHashmap() != null) {
            savedInstanceState.putSerializable("usersSelected", crewListAdapter.getUsersSelectedHashmap());
        }

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    //  repaint
    public void repaint() {
        // update
        updateCrewListDetailsInBackground();

        // Runs right after the load is queued, not after it finishes, so the parent's buttons
        // reflect the list as it was before the new data arrives.
        if(this.parent!=null){
            this.parent.checkSelectAllButtonStatus();
            this.parent.toggleButtonStates();
        }
    }

    // pull to refresh starts a sync
    private void loadSwipeReload() {
        // A pull starts a forced sync and does not reload this list by itself; the list changes
        // only on a later repaint.
        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.crewListResultsLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                TLog.info("Starting sync from crew");
                BrivaDorSyncJob syncJob = new BrivaDorSyncJob(BrivaDorMobile.getContext());
                syncJob.forceSync(false, SyncSource.OTHER);
            }
        });

        final ListView crewListView = (ListView) view.findViewById(R.id.crewList);
        crewListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Logic to figure out if the user has scrolled to the top.
                int topRowVerticalPosition =
                        (crewListView == null || crewListView.getChildCount() == 0) ?
                                0 : crewListView.getChildAt(0).getTop();
                // Pulling to refresh is allowed only at the very top: the first row must be
                // visible and its top not scrolled above the list. For example, firstVisibleItem 0
                // with top -12 disables it, while top 0 enables it.
                swipeRefreshLayout.setEnabled(firstVisibleItem == 0 &&
                        topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }
        });

        // show the refresh spinner until the first load finishes
        swipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                // Posted to the view's queue so the spinner is set after the layout has been
                // attached and measured.
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    // updateCrewListDetails
    private void updateCrewListDetailsInBackground() {
        // update ui after data load
        if (view != null) {

            // Only one load runs at a time. crewLoad is cleared in onRequestSuccess and onStop, so
            // until then repaint just logs the running task's status.
            if (crewLoad == null) {
                // Executor rejection is caught and logged; crewLoad then stays null, so the next
                // repaint can try again.
                try {
                    GetCrewListRequest.GetCrewListRequestListener callback = new GetCrewListRequest.GetCrewListRequestListener() {
                        @Override
                        public void onPreExecute() {
                            // The view is looked up again on each call rather than captured,
                            // because these callbacks outlive the method that created them.
                            SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.crewListResultsLayout);
                            swipeRefreshLayout.setRefreshing(true);
                        }

                        @Override
                        public void onRequestSuccess(JSONArray crewListArray) {
                            SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.crewListResultsLayout);
                            swipeRefreshLayout.setRefreshing(false);

                            if (crewListArray != null) {
                                CrewListFragment.this.crewListArray = crewListArray;

                                // Outside schedule mode, and when the account's bill type is time
                                // tracking, only users with the time_tracking permission stay. For
                                // example, 10 loaded users of whom 3 have the permission leave a
                                // list of 3. Entries whose JSON cannot be read are logged and
                                // dropped.
                                if (viewMode != 1 && PayrollService.INSTANCE.isTimeTrackingBillType()) {
                                    JSONArray timeTrackers = new JSONArray();
                                    for (int i = 0; i < crewListArray.length(); i++) {
                                        try {
                                            JSONObject jsonObject = CrewListFragment.this.crewListArray.getJSONObject(i);
                                            int userId = Integer.parseInt(jsonObject.getString("_id"));
                                            DbUser user = (DbUser) TimeDatabase.Companion.getUserDao().findById(userId);

                                            if (user != null && PermissionService.INSTANCE.checkUserPermission(user.getId(),
                                                    "time_tracking", false)) {
                                                timeTrackers.put(jsonObject);
                                            }
                                        } catch (JSONException e) {
                                            TLog.error("Unable to get JSONObject from crew list - Stack Trace: \n" + Log.getStackTraceString(e));
                                        }
                                    }

                                    CrewListFragment.this.crewListArray = timeTrackers;
                                }
                            } else {
                                // A null array becomes an empty list, so the filter below never
                                // works on null.
                                CrewListFragment.this.crewListArray = new JSONArray();
                            }
                            // The current search text is applied again, so new data keeps the
                            // user's filter instead of showing every row.
                            SearchView searchEditText = (SearchView) layout.findViewById(com.intuit.time.R.id.toolbar)
                                    .findViewById(R.id.toolbar_searchIcon);
                            final String searchTerm = searchEditText.getQuery().toString();
                            filterCrewDetails(searchTerm);
                            // Cleared last, after the adapter update, so a repaint requested
                            // during the load is refused until this result is shown.
                            crewLoad = null;
                        }
                    };

                    // THREAD_POOL_EXECUTOR runs the query alongside other AsyncTasks instead of
                    // queuing it behind them on the default serial executor.
                    crewLoad = new GetCrewListRequest(this, callback)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (RejectedExecutionException e) {
                    TLog.error("Error adding GetCrewListRequest async task: " + Log.getStackTraceString(e));
                }
            } else {
                // A second request while one is running is dropped, not queued; only the current
                // task's status is logged.
                TLog.info("Unable to refresh crew page. Async task is already running. Async status "
                        + ((BrivaDorAsyncTask) crewLoad).getAsyncTaskStatus());
            }
        }
    }

    // Crew groups details
    private JSONArray getCrewGroupsDetails() {
        // Builds the list with the logged-in user first, but only if that user can edit
        // timesheets. Then it adds every company user (without that user again) when the user can
        // manage all timesheets, or otherwise the users managed by the logged-in user. Rows whose
        // JSON fails to parse are logged and left out.
        JSONArray allUserDetails= new JSONArray();

        if (PermissionService.INSTANCE.canEditTimesheets(UserService.getLoggedInUserId()) ) {
            ArrayList<Integer> loggedInUserId = new ArrayList<Integer> ();
            loggedInUserId.add(UserService.getLoggedInUserId());
            List<String> myDetails = CrewServiceJava.getUserDetailsForCrewList(loggedInUserId);
            for (String userDetails : myDetails ) {
                try {
                    allUserDetails.put(new JSONObject(userDetails));
                } catch (JSONException e) {
                    TLog.error("CrewListFragment - getCrewGroupsDetails - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        }

        //get user ids managed by logged in user
        List<Integer> userIds = UserService.INSTANCE.getUserIdsManagedByUser(
                UserService.getLoggedInUserId(), false, true);

        // add managed users
        List<String> userDetails = new ArrayList<>();
        if (PermissionService.INSTANCE.canManageAllTimesheets()) {
            // all users of the company
            List<Integer> allUserIds = TimeDatabase.Companion.getUserDao().getAllUserIds(new ArrayList<Integer>(), true);
            // The user was already added at the top only under this same permission, so removing
            // them here prevents a duplicate row.
            if (PermissionService.INSTANCE.canEditTimesheets(UserService.getLoggedInUserId())) {
                allUserIds.remove(Integer.valueOf(UserService.getLoggedInUserId()));
            }
            userDetails = CrewServiceJava.getUserDetailsForCrewList(allUserIds);
        } else {
            userDetails = CrewServiceJava.getUserDetailsForCrewList(userIds);
        }
        for (String userDetail : userDetails ) {
            try {
                allUserDetails.put(new JSONObject(userDetail));
            } catch (JSONException e) {
                TLog.error("CrewListFragment - getCrewGroupsDetails - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return allUserDetails;
    }

    // Crew recent details
    private JSONArray getCrewRecentDetails() {
        // Loads members of the five most recently modified crews, each user once.
        List<Integer> recentCrewIds = TimeDatabase.Companion.getCrewDao().getCrewsByLastModified(5);

        // loop through recent groups and get user details of each
        JSONArray allUserDetails = new JSONArray();
        // Deduplicates by _id across crews: the first crew in the recent order that contains a
        // user decides where that user appears, and entries without _id are always kept.
        Set<Integer> seenUserIds = new HashSet<>();
        for (int recentCrewId : recentCrewIds) {
            ArrayList<String> userDetails = CrewServiceJava.getCrewMembersUserDetailsForDisplay(recentCrewId);
            for (String userDetail : userDetails) {
                try {
                    JSONObject details = new JSONObject(userDetail);
                    // The logged-in user is dropped unless they can edit timesheets. The check
                    // comes before the seen-set insert, so a skipped user never marks their id as
                    // seen.
                    if (details.has("_id") && details.getInt("_id") == UserService.getLoggedInUserId()
                            && !PermissionService.INSTANCE.canEditTimesheets(UserService.getLoggedInUserId())) {
                        continue;
                    }
                    // a user in several recent crews is listed only once
                    if (details.has("_id") && !seenUserIds.add(details.getInt("_id"))) {
                        continue;
                    }
                    allUserDetails.put(new JSONObject(userDetail));
                } catch (JSONException e) {
                    TLog.error("CrewListFragment - getCrewRecentDetails - stackTrace: \n"
                            + Log.getStackTraceString(e));
                }
            }
        }

        return allUserDetails;
    }


    /**
     * Puts the logged-in user first, then adds users chosen by the schedule-management preference:
     * the whole company for COMPANY. For GROUP it adds the user's managed users if they are a
     * manager, otherwise the users in their own group. Any other preference adds only extra users.
     */
    private JSONArray getScheduleEventEditGroupDetails() {
        JSONArray allUserDetails= new JSONArray();

        List<Integer> loggedInUserId = new ArrayList<Integer> ();
        loggedInUserId.add(UserService.getLoggedInUserId());
        List<String> myDetails = CrewServiceJava.getUserDetailsForCrewList(loggedInUserId);
        for (String userDetails : myDetails ) {
            try {
                allUserDetails.put(new JSONObject(userDetails));
            } catch (JSONException e) {
                TLog.error("CrewListFragment - getScheduleEventEditGroupDetails - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        List<Integer> userIds = new ArrayList<>();
        Integer manageScheduleEventsPreferenceSetting = BrivaDorScheduleEvent.getScheduleManagePreference(UserService.getLoggedInUserId());
        if (manageScheduleEventsPreferenceSetting.equals(BrivaDorScheduleEvent.SCHEDULE_MANAGE_PREFERENCE_COMPANY)) {
            userIds = TimeDatabase.Companion.getUserDao().getAllUserIds(new ArrayList<Integer>(), true);         // all users
        } else if (manageScheduleEventsPreferenceSetting.equals(BrivaDorScheduleEvent.SCHEDULE_MANAGE_PREFERENCE_GROUP)) {
            if (PermissionService.INSTANCE.isManager(UserService.getLoggedInUserId())) {
                userIds = UserService.INSTANCE.getUserIdsManagedByUser(UserService.getLoggedInUserId(), false);
            } else {
                DbUser loggedInUser = UserService.getLoggedInUser();
                if (loggedInUser != null) {
                    // A missing logged-in user leaves the id list empty, so only that user's own
                    // row and any extra users are shown.
                    userIds = TimeDatabase.Companion.getUserDao().getAllLocalUserIdsWithLocalGroupId(loggedInUser.getGroupId(), true);
                }
            }
        }

        // The logged-in user was already added at the top, so removing them here keeps them from
        // appearing twice.
        if (userIds.contains(UserService.getLoggedInUserId())) {
            userIds.remove(Integer.valueOf(UserService.getLoggedInUserId()));
        }

        // LinkedHashSet keeps the order of the detail strings and collapses identical ones, so an
        // extra user whose string matches one already present is listed once.
        Set<String> userDetailsForCrewList = new LinkedHashSet<String>(CrewServiceJava.getUserDetailsForCrewList(userIds));
        if (!extraUsers.isEmpty()) {
            List<Integer> extraUserIds = new ArrayList<>(extraUsers);
            extraUserIds.remove(Integer.valueOf(UserService.getLoggedInUserId()));
            userDetailsForCrewList.addAll(CrewServiceJava.getUserDetailsForCrewList(extraUserIds));
        }
        for (String userDetails : userDetailsForCrewList) {
            try {
                allUserDetails.put(new JSONObject(userDetails));
            } catch (JSONException e) {
                TLog.error("CrewListFragment - getScheduleEventEditGroupDetails - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return allUserDetails;
    }

    // Filter crew details
    public void filterCrewDetails(String searchTerm) {
        // the user has entered a search string, so we process that first
        if (crewListAdapter == null) return;

        // An empty search shows the whole loaded list; otherwise matching ignores spaces and case.
        if (searchTerm.length() > 0) {
            searchTerm = searchTerm.replaceAll(" ", "").toLowerCase(Locale.US);
            JSONArray crewListSelection = new JSONArray();
            for (int id = 0; id < crewListArray.length(); id++) {
                try {
                    JSONObject crewMember = crewListArray.getJSONObject(id);

                    // get user info
                    String userName = "";
                    // Matching runs on first, last and full name joined together. For "Ann Lee"
                    // that gives "annleeannlee", so a search for "Ann L" becomes "annl" and
                    // matches. A row missing any of the three keys throws, is logged and is left
                    // out.
                    userName += crewMember.getString("first_name").toLowerCase(Locale.US);
                    userName += crewMember.getString("last_name").toLowerCase(Locale.US);
                    userName += crewMember.getString("full_name").toLowerCase(Locale.US);
                    userName = userName.replaceAll(" ", "");

                    // if search term is in the employee's name, then we add it to the selection
                    if (userName.contains(searchTerm)) {
                        crewListSelection.put(crewMember);
                    }
                } catch (JSONException e) {
                    TLog.error("CrewListFragment - filterCrewDetails - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }

            // the adapter now displays the search selection
            crewListAdapter.setCrewListSelection(crewListSelection);
        } else {
            // since the search is empty, we set all the selections on the adapter
            crewListAdapter.setCrewListSelection(crewListArray);
        }

        // Pre-checks are applied on every pass that leaves rows in schedule mode, so they come
        // back after each search or reload.
        if(crewListAdapter.getCrewListSelection().length() > 0 && viewMode == 1
                && !preUsersSelected.isEmpty()){
            crewListAdapter.setPreUsersSelected(preUsersSelected);
        }
    }

    //grabs the users which are checked
    public Integer[] getUsersSelected(){
        // Returns an empty array before the adapter exists, so callers can always read length.
        if(this.crewListAdapter!=null){
            return crewListAdapter.getUsersSelected();
        } else {
            return new Integer[0];
        }
    }

    public void setUsersSelected(){
        if(this.crewListAdapter!=null){
            this.crewListAdapter.setAllSelected();
        }
    }

    public void removeUsersSelected(){
        if(this.crewListAdapter!=null){
            this.crewListAdapter.removeAllSelected();
        }
    }

    /**
     * Rows without a readable integer _id are logged and skipped, so the count can be lower than
     * the array length.
     */
    private Set<Integer> extractUniqueUserIdsFromCrewList() {
        Set<Integer> uniqueIds = new HashSet<Integer>();
        for (int i = 0; i < crewListArray.length(); i++) {
            try {
                JSONObject object = crewListArray.getJSONObject(i);
                uniqueIds.add(object.getInt("_id"));
            } catch (JSONException e) {
                TLog.error("Unable to extract _id from crewListArray", e);
            }
        }
        return uniqueIds;
    }

    //will determine whether the select all button in the toolbox is shown
    public boolean shouldShowSelectAllButton(){
        if (this.crewListAdapter == null)
            return true;

        Integer[] usersSelected = this.crewListAdapter.getUsersSelected();
        // With nothing checked the button is always offered.
        if (usersSelected.length == 0) {
            return true;    // show the select all button
        }

        Set<Integer> usersInList = extractUniqueUserIdsFromCrewList();

        // Cases where the button should be hidden:
        // - all the users in the full list are selected
        if (usersInList.size() == usersSelected.length) {
            // Every distinct listed user is checked, so select all would do nothing. Otherwise,
            // with one user unchecked and no timesheet-edit permission, the button is also hidden.
            // For example, 5 listed users with 4 checked hides it without the permission and shows
            // it with the permission.
            return false;
        }

        // hide the select all if you have only the logged in user in the list and you don't have the edit timesheet permission
        return (usersSelected.length == usersInList.size() - 1) && !PermissionService.INSTANCE.canEditTimesheets(UserService.getLoggedInUserId()) ? false : true;
    }

    /**
     * Lets the host set the parent before onCreateView, which then skips the tag lookup.
     */
    public void setParent(CrewListMainFragment parent){
        this.parent=parent;
    }

}
