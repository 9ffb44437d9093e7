/*
 * Shows a manager's list of employees' worked time for a date range and lets them approve,
 * unapprove or reject it. onCreateView inflates the layout, adds the child list fragment once, and
 * builds the filter chips; the date filter sets startDate and endDate. onStart then starts an
 * ApproveTimeRequest with those dates. The request's listener toggles the refresh spinner and one
 * of four result layouts. On success it sorts the rows and hands them to the child fragment with
 * an ApproveTimeItemAdapterOnClick, which routes row taps back to the private approve, unapprove
 * and reject helpers. After each data change, checkApproveAllStatus decides whether the toolbar's
 * approve-all item is enabled.
 */
package com.brivador.android.modules.ApproveTime;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalnedor.Chip;
import com.dalnedor.ChipView;
import com.dalnedor.OnChipClickListener;
import com.brivador.android.TSMModalActivity;
import com.brivador.android.BrivaDorFragment;
import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.Filter.DateRangeFilter;
import com.brivador.android.modules.Filter.FiltersFragment;
import com.brivador.android.modules.Filter.MoreFilter;
import com.brivador.android.modules.Filter.adapters.FilterChipViewAdapter;
import com.brivador.android.modules.Filter.interfaces.Filter;
import com.brivador.android.modules.Filter.interfaces.FilterOption;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveTimeListFragment extends BrivaDorFragment {
    /* variables */

    public final String LOG_TAG = this.getClass().getName();
    /**
     * Keys passed to the filter constructors below, one per filter instance built for this screen.
     */
    private final String DATE_RANGE_APPROVE_TIME_FILTER = "filter_date_range_approve_time";
    private final String MORE_APPROVE_TIME_FILTER = "filter_more_approve_time";
    /**
     * Both dates are yyyy-MM-dd strings that chipFiltersInit replaces with the DATE filter's range
     * before onStart builds the request; they also go to the child fragment and the reject screen.
     */
    private String startDate = "2017-03-01";
    private String endDate = "2017-05-05";
    /**
     * Kept so onStop can cancel it; each call to updateApproveTimeListInBackground replaces the
     * reference.
     */
    private AsyncTask approveTimeRequest;

    /**
     * Rebuilt from scratch on every chipFiltersInit call; the same list goes to the chip view and,
     * as a parcelable extra, to the filters screen.
     */
    private ArrayList<Filter> filterList;
    private FilterChipViewAdapter chipListAdapter;


    /* super methods */

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The result is kept in the inherited view field that every later findViewById in this
        // class reads.
        view = super.onCreateView(R.layout.fragment_approve_time_list, inflater, container, savedInstanceState);

        setTitle(R.string.approve_time_fragment_list_title);

        // Only on first creation: after a recreation the child fragment manager restores the
        // existing child, so adding it again would place a second list in the container.
        if (savedInstanceState == null) {
            createChildFragments();
        }

        loadClickHandlers();
        // Must run after the view is inflated, since it looks up the chip view and derives the
        // request dates.
        chipFiltersInit();

        return view;
    }

    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.APPROVETIME);
        // repaint reruns chipFiltersInit, so filters changed on the modal filters screen take
        // effect before the request below reads startDate and endDate.
        this.repaint();
        loadSwipeReload();
        updateApproveTimeListInBackground();
    }

    public void onStop() {
        super.onStop();

        // Null until the first request has been built; cancel(true) asks the AsyncTask to stop,
        // interrupting its thread if it is running.
        if (this.approveTimeRequest != null) {
            TLog.info(LOG_TAG, "approveTimeRequest is cancelled in onStop");
            this.approveTimeRequest.cancel(true);
        }
    }

    protected Boolean onBackPressed() {
        // Triggers a forced sync before the normal back handling runs.
        BrivaDorSyncJob syncJob = new BrivaDorSyncJob(this.getContext());
        syncJob.forceSync(false);
        return super.onBackPressed();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /* view overrides */

    public void redrawNavigationBar() {
        super.redrawNavigationBar();
        // The toolbar text icon acts as the approve-all button; its enabled state is set
        // separately by checkApproveAllStatus and by the request's onPreExecute.
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        layout.setTextIconText(R.id.toolbar_textIcon, this.getString(R.string.approve_time_fragment_approve_all));
    }

    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        switch (menuItemId) {
            case R.id.toolbar_textIcon:
                // Approves every row the child list currently holds.
                approveAllUsersTime();
            break;
            default: {
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
            }
        }
    }

    public void repaint() {
        this.redrawNavigationBar();
        // Skipped before the view exists and under unit tests, because chipFiltersInit
        // dereferences the inflated chip view.
        if(view != null && !dataHelper.isUnitTesting()) {
            chipFiltersInit();
        }
    }


    /* clicks */

    public void tryAgainClickHandler() {
        this.updateApproveTimeListInBackground();
    }


    /* private helpers */

    private void createChildFragments() {
        ApproveTimeUserTimeWorkedFragment user_time_worked_fragment = new ApproveTimeUserTimeWorkedFragment();

        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        transaction.add(R.id.approveTimeListUserDetailsFragment, user_time_worked_fragment);
        transaction.commit();

        // Runs the add at once, so loadSwipeReload, called from onStart, can find the child by id
        // and read its ListView.
        this.getChildFragmentManager().executePendingTransactions();
    }

    private void loadClickHandlers() {
        View try_again_button = view.findViewById(R.id.approveTimeListTryAgainButton);
        try_again_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgainClickHandler();
            }
        });
    }

    private void loadSwipeReload() {
        // The same SwipeRefreshLayout id is looked up again by each request callback to toggle the
        // spinner.
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.approveTimeListUserDetailsLayout);

        swipeRefreshLayout.setColorSchemeResources(R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                TLog.info(LOG_TAG, "User pulled to refresh");
                updateApproveTimeListInBackground();
            }
        });

        final ApproveTimeUserTimeWorkedFragment user_details_fragment = (ApproveTimeUserTimeWorkedFragment)this.getChildFragmentManager().findFragmentById(R.id.approveTimeListUserDetailsFragment);
        // Needs the child fragment to be attached already, which createChildFragments ensures on
        // first creation.
        final ListView user_time_worked_listView = user_details_fragment.getUserTimeWorkedListView();

        user_time_worked_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Top of the first visible row; zero when the list has no children, which counts
                // as scrolled to the top.
                int topRowVerticalPosition =
                        (user_time_worked_listView == null || user_time_worked_listView.getChildCount() == 0) ? 0 : user_time_worked_listView.getChildAt(0).getTop();

                // Pull-to-refresh is enabled only when the first row is item 0 and fully shown;
                // for example, firstVisibleItem 0 with a top of -12 means the list is partly
                // scrolled, so the gesture scrolls the list instead of refreshing.
                swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

        // Show the refresh indicator from a posted runnable
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void chipFiltersInit() {
        //Global Filters from view
        filterList = new ArrayList<>();
        filterList.add(new DateRangeFilter(DATE_RANGE_APPROVE_TIME_FILTER));
        filterList.add(new MoreFilter(MORE_APPROVE_TIME_FILTER));

        // Walks backwards so removing index i does not shift entries still to be checked; ONONLY
        // filters are kept only while selected.
        for(int i = filterList.size()-1; i >= 0; i--){
            Filter filter = filterList.get(i);
            if(filter.getFilterType() == Filter.FilterType.ONONLY && !filter.getSelected()){
                filterList.remove(i);
            }
        }

        // If several DATE filters were present, the last one in the list would set both dates.
        for(Filter filter : filterList){
            if(filter.getFilterType() == Filter.FilterType.DATE){
                startDate = dateTimeHelper.stringFromDate(((DateRangeFilter) filter).getStartDate(), "yyyy-MM-dd");
                endDate = dateTimeHelper.stringFromDate(((DateRangeFilter) filter).getEndDate(), "yyyy-MM-dd");
            }
        }

        // A new adapter each build, so notifyUpdate in the click listener refers to the adapter of
        // the latest build.
        chipListAdapter = new FilterChipViewAdapter(getContext());

        ChipView chipView = (ChipView) view.findViewById(R.id.approveTimeListChipFilterView);
        chipView.setAdapter(chipListAdapter);
        chipView.setFilterList(filterList);
        chipView.setOnChipClickListener(new OnChipClickListener() {
            @Override
            public void onChipClick(Chip chip, boolean refreshList) {
                FilterOption fo = ((FilterOption) chip);
                Filter filter = fo.getFilter();

                // Only NONE and DATE chips open the full filters screen; other chip types just
                // refresh the chips and toolbar. The filters screen is a separate activity, so its
                // choices are picked up on return through onStart's repaint.
                if(filter.getFilterType() == Filter.FilterType.NONE || filter.getFilterType() == Filter.FilterType.DATE) {
                    Intent filtersIntent = new Intent(layout, TSMModalActivity.class);
                    filtersIntent.putParcelableArrayListExtra("filterList", filterList);
                    filtersIntent.putExtra("fragmentClassnameKey", FiltersFragment.class.getName());
                    startActivity(filtersIntent);
                }

                chipListAdapter.notifyUpdate();
                redrawNavigationBar();
            }
        });
    }

    private void updateApproveTimeListInBackground() {
        // Builds and starts the request with the current dates; all four listener callbacks look
        // up views in this fragment's layout and the host layout.
        approveTimeRequest =
                new ApproveTimeRequest(this.getContext(), this.startDate, this.endDate, new ApproveTimeRequest.ApproveTimeRequestListener() {
                    public void onPreExecute() {
                        SwipeRefreshLayout swipe_refresh_layout = (SwipeRefreshLayout)view.findViewById(R.id.approveTimeListUserDetailsLayout);
                        swipe_refresh_layout.setRefreshing(true);

                        // Approve-all stays disabled while loading; checkApproveAllStatus decides
                        // it again after a successful load.
                        layout.setActionMenuItemEnabled(R.id.toolbar_textIcon, false);

                        // Clears any earlier empty or error state and shows the results area while
                        // new data loads.
                        view.findViewById(R.id.approveTimeListUnavailableLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.approveTimeListNoResultsLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.approveTimeListNoEmployeesLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.approveTimeListResultsLayout).setVisibility(View.VISIBLE);
                    }

                    public void onRequestFailure(Exception e) {
                        SwipeRefreshLayout swipe_refresh_layout = (SwipeRefreshLayout)view.findViewById(R.id.approveTimeListUserDetailsLayout);
                        swipe_refresh_layout.setRefreshing(false);

                        view.findViewById(R.id.approveTimeListUnavailableLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.approveTimeListNoResultsLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.approveTimeListNoEmployeesLayout).setVisibility(View.GONE);
                        // All four layouts are hidden first; only an error code of 405 shows the
                        // unavailable layout again.
                        view.findViewById(R.id.approveTimeListResultsLayout).setVisibility(View.GONE);

                        String errorMessage = layout.getResources().getString(R.string.alert_dialog_sync_failure_message);

                        try{
                            // The exception message is parsed as JSON with an integer code. A
                            // message that cannot be parsed, or one without a code, ends in the
                            // catch with the generic sync failure dialog. Any code other than 405
                            // does the same; for example, code 500 throws JSONException("N/A") to
                            // reach that path.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            int code = jsonObject.getInt("code");

                            if(code == 405){
                                view.findViewById(R.id.approveTimeListUnavailableLayout).setVisibility(View.VISIBLE);
                            } else{
                                throw new JSONException("N/A");
                            }
                        } catch (JSONException e1){
                            TLog.error(LOG_TAG, "Error grabbing error message from JSON object. Exception: " + Log.getStackTraceString(e1));
                            alertDialogHelper.createAlertDialog("Error", errorMessage, layout);
                        }
                    }

                    public void onRequestSuccess(final ArrayList<HashMap<String, String>> approve_time_response_array) {
                        ((SwipeRefreshLayout)view.findViewById(R.id.approveTimeListUserDetailsLayout)).setRefreshing(false);
                        loadApproveTimeList(approve_time_response_array);
                        // Recomputes the approve-all state that onPreExecute disabled.
                        checkApproveAllStatus();
                    }

                    public void onSyncFailed() {
                        ((SwipeRefreshLayout)view.findViewById(R.id.approveTimeListUserDetailsLayout)).setRefreshing(false);
                        TLog.error(LOG_TAG, "Error occurred during sync, canceling load of payroll information.");
                        alertDialogHelper.createSyncFailureAlertDialog(ApproveTimeListFragment.this.getContext());
                    }
                }).execute();
    }

    private void loadApproveTimeList(final ArrayList<HashMap<String, String>> approve_time_response_array) {
        // A null or empty response is split by whether the logged-in user manages any active
        // employees: if none, the no-employees layout shows; otherwise the no-results layout
        // shows.
        if (approve_time_response_array == null || approve_time_response_array.size() == 0) {
            ArrayList<Integer> allActiveLocalUserIdsOfGroupsManaged = BrivaDorUser.getAllActiveLocalUserIdsOfGroupsManaged(BrivaDorUser.getLoggedInUserId(), false);

            if (allActiveLocalUserIdsOfGroupsManaged.size() == 0) {
                view.findViewById(R.id.approveTimeListNoResultsLayout).setVisibility(View.GONE);
                view.findViewById(R.id.approveTimeListNoEmployeesLayout).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.approveTimeListNoResultsLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.approveTimeListNoEmployeesLayout).setVisibility(View.GONE);
            }

            view.findViewById(R.id.approveTimeListUnavailableLayout).setVisibility(View.GONE);
            view.findViewById(R.id.approveTimeListResultsLayout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.approveTimeListUnavailableLayout).setVisibility(View.GONE);
            view.findViewById(R.id.approveTimeListNoResultsLayout).setVisibility(View.GONE);
            view.findViewById(R.id.approveTimeListNoEmployeesLayout).setVisibility(View.GONE);
            view.findViewById(R.id.approveTimeListResultsLayout).setVisibility(View.VISIBLE);

            // Sorts in place by first name, then last name, ignoring case; "ann Lee" comes before
            // "Ann Moore" because the first names tie. Each row must carry both keys.
            Collections.sort(approve_time_response_array, new Comparator<HashMap<String, String>>() {
                public int compare(HashMap<String, String> obj1, HashMap<String, String> obj2) {
                    int compare = obj1.get("first_name").compareToIgnoreCase(obj2.get("first_name"));

                    if (compare == 0) {
                        compare = obj1.get("last_name").compareToIgnoreCase(obj2.get("last_name"));
                    }

                    return compare;
                }
            });

            ApproveTimeUserTimeWorkedFragment user_time_worked_fragment = (ApproveTimeUserTimeWorkedFragment)this.getChildFragmentManager().findFragmentById(R.id.approveTimeListUserDetailsFragment);
            // Sets the click router so row buttons reach this fragment's approve, reject and
            // unapprove helpers.
            user_time_worked_fragment.setApproveTimeItemAdapterOnClick(new ApproveTimeItemAdapterOnClick());
            user_time_worked_fragment.updateUserDisplay(approve_time_response_array, this.startDate, this.endDate);

        }
    }

    private void checkApproveAllStatus() {
        ArrayList<Integer> local_user_ids;

        // Admins treated as managers (the preference treat_admin_as_manager parses as true) check
        // every user from getAllLocalUserIds(true); everyone else checks only active users in
        // groups they manage.
        if(BrivaDorUser.isAdmin(BrivaDorUser.getLoggedInUserId()) &&
                Boolean.valueOf(BrivaDorPreference.getPreference("treat_admin_as_manager", "false").getValue())) {
            local_user_ids = BrivaDorUser.getAllLocalUserIds(true);
        } else {
            local_user_ids = BrivaDorUser.getAllActiveLocalUserIdsOfGroupsManaged(BrivaDorUser.getLoggedInUserId(), false);
        }

        // Starts disabled, and stays so when every checked user's time for endDate is already
        // approved or no users are found.
        layout.setActionMenuItemEnabled(R.id.toolbar_textIcon, false);

        // With submittals not required, the first unapproved user enables the item and the method
        // returns. With submittals required, the first unapproved user who has not submitted
        // disables it and returns, even if an earlier user enabled it. Unapproved users who have
        // submitted enable it and the loop continues. For example, A (submitted, unapproved) then
        // B (not submitted, unapproved) ends disabled.
        for(Integer local_user_id :local_user_ids) {
            if (!BrivaDorUser.isUserTimeApproved(local_user_id, this.endDate)) {
                if (!BrivaDorSetting.isEmployeeSubmittalRequired()) {
                    // If employee submittals are not required, we don't check user's time is submitted
                    layout.setActionMenuItemEnabled(R.id.toolbar_textIcon, true);
                    redrawNavigationBar();
                    return;
                } else if (!BrivaDorUser.isUserTimeSubmitted(local_user_id, this.endDate)) {
                    // If employee submittals are required, we check to make sure the user has submitted time
                    layout.setActionMenuItemEnabled(R.id.toolbar_textIcon, false);
                    redrawNavigationBar();
                    return;
                } else {
                    // If employee submittals are required and user has submitted time (but has not been approved), we enable approve all
                    layout.setActionMenuItemEnabled(R.id.toolbar_textIcon, true);
                }
            }
        }

        // Reached when no early return fired, so the last state set in the loop, or the initial
        // disabled state, is what gets drawn.
        redrawNavigationBar();
    }

    private void approveAllUsersTime() {
        ApproveTimeUserTimeWorkedFragment user_details_fragment = (ApproveTimeUserTimeWorkedFragment)this.getChildFragmentManager().findFragmentById(R.id.approveTimeListUserDetailsFragment);
        // Approves the rows the child currently holds, not necessarily every managed user; a null
        // list approves nothing but still records the event and refreshes the list.
        ArrayList<HashMap<String, String>> user_detail_list = user_details_fragment.getUserTimeWorkedList();

        if (user_detail_list != null) {
            for(HashMap<String, String> map :user_detail_list) {
                Integer local_user_id = Integer.valueOf(map.get("local_user_id"));
                // Each call also records a per-user approve event and reruns
                // checkApproveAllStatus.
                this.approveUserTime(local_user_id);
            }
        }

        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.APPROVETIME_APPROVEALL, null);

        user_details_fragment.notifyDataSetChanged();
    }

    private void approveUserTime(Integer local_user_id) {
        // Approval is recorded against endDate; the alert helper and context are passed to
        // BrivaDorUser.approveUserTime.
        BrivaDorUser.approveUserTime(local_user_id, this.endDate, this.alertDialogHelper,this.getContext());
        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.APPROVETIME_APPROVE, null);

        this.checkApproveAllStatus();
    }

    private void rejectUserTime(Integer local_user_id) {
        TLog.debug(LOG_TAG, "Rejecting time for local user: " + local_user_id);

        // Rejection happens in RejectTimeFragment hosted by the modal activity, which gets the
        // user id and date range as extras; no local state changes here.
        Intent reject_time_intent = new Intent(this.layout, TSMModalActivity.class);
        reject_time_intent.putExtra("localUserId", local_user_id);
        reject_time_intent.putExtra("startDate", this.startDate);
        reject_time_intent.putExtra("endDate", this.endDate);
        reject_time_intent.putExtra("fragmentClassnameKey", RejectTimeFragment.class.getName());
        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.APPROVETIME_REJECT, null);
        this.startActivity(reject_time_intent);
    }

    private void unapproveUserTime(Integer local_user_id) {
        BrivaDorUser.unapproveUserTime(local_user_id, this.startDate);
        // Rerun so approve-all can become enabled again now that this user is unapproved.
        this.checkApproveAllStatus();
    }


    /**
     * Handed to the child list fragment for row button taps; each handler ignores a null id, and
     * the approve and unapprove handlers then tell the child fragment to refresh its rows.
     */
    public class ApproveTimeItemAdapterOnClick {
        public void approveTimeItemRejectTimeClickHandler(Integer local_user_id) {
            TLog.info(LOG_TAG, "BEGIN: approveTimeItemRejectTimeClickHandler");

            if (local_user_id != null) {
                rejectUserTime(local_user_id);
            }

            TLog.info(LOG_TAG, "END: approveTimeItemRejectTimeClickHandler");
        }

        public void approveTimeItemApproveTimeClickHandler(Integer local_user_id) {
            TLog.info(LOG_TAG, "BEGIN: approveTimeItemApproveTimeClickHandler");

            if (local_user_id != null) {
                approveUserTime(local_user_id);
                ApproveTimeUserTimeWorkedFragment user_details_fragment = (ApproveTimeUserTimeWorkedFragment)getChildFragmentManager().findFragmentById(R.id.approveTimeListUserDetailsFragment);
                user_details_fragment.notifyDataSetChanged();
            }

            TLog.info(LOG_TAG, "END: approveTimeItemApproveTimeClickHandler");
        }

        public void approveTimeItemUnapproveTimeClickHandler(Integer local_user_id) {
            TLog.info(LOG_TAG, "BEGIN: approveTimeItemUnapproveTimeClickHandler");

            if (local_user_id != null) {
                unapproveUserTime(local_user_id);
                AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.APPROVETIME_UNAPPROVE, null);
                ApproveTimeUserTimeWorkedFragment user_details_fragment = (ApproveTimeUserTimeWorkedFragment)getChildFragmentManager().findFragmentById(R.id.approveTimeListUserDetailsFragment);
                user_details_fragment.notifyDataSetChanged();
            }

            TLog.info(LOG_TAG, "END: approveTimeItemUnapproveTimeClickHandler");
        }
    }
}
