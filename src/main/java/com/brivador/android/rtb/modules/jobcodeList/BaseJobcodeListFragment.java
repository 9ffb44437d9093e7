/*
 * Holds the shared state and search behaviour for jobcode list screens: paged loading into
 * brivaDorJobcodeArrayList, the toolbar search view, and the endless-scroll flags. loadJobcodes
 * turns a page number into an offset of page times 50. It then appends either the assigned
 * jobcodes under parentJobcodeId or, when filteredJobcodeText is set, the assigned jobcodes
 * matched by name. Each loaded jobcode becomes a type-0 ListViewItemObject tagged as regular.
 * Typing in the search view runs onQueryTextChange, which rebuilds the list from page 0 and hands
 * it to jobcodeListAdapter, or on an empty query clears the filter and defers to refreshView, a
 * hook left empty here for subclasses.
 */
package com.brivador.android.rtb.modules.jobcodeList;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the search view's text listener itself; redrawNavigationBar registers this fragment
 * as that listener when the search view is collapsed.
 */
public class BaseJobcodeListFragment extends BrivaDorFragment implements SearchView.OnQueryTextListener {

    /**
     * Row counts per section; the loaders here set only numberOfRegularJobcodes, and this class
     * never changes the nearby and favorite counts.
     */
    protected Integer numberOfNearbyJobcodes = 0;
    protected Integer numberOfFavoriteJobcodes = 0;
    protected Integer numberOfRegularJobcodes = 0;

    /**
     * Parent whose children are listed; 0 is the default, and ManageJobcodeListFragment treats it
     * as the top level.
     */
    protected Integer parentJobcodeId = 0;

    protected BaseJobcodeListAdapter jobcodeListAdapter = null;
    /**
     * Starts null; loadAssignedJobcodes creates it on demand, and onQueryTextChange and subclass
     * refreshes replace it with a new list.
     */
    protected ArrayList<ListViewItemObject> brivaDorJobcodeArrayList;

    /**
     * Page size: page N starts at offset N * 50, so page 2 covers rows 100 to 149.
     */
    protected final Integer jobcodeQueryLimit = 50;
    /**
     * Set false when a query returns fewer rows than the page size, for example 37 of 50, which
     * marks the last page; resetEndlessScroll sets it back to true.
     */
    protected Boolean moreJobcodesToLoad = true;

    protected Boolean hasDisplayedTimeoffJobcodes = false;
    protected Boolean hasDisplayedBreakJobcodes = false;

    /**
     * Empty means no search is active; loadJobcodes uses this to choose between the two queries.
     */
    protected String filteredJobcodeText = "";

    /**
     * Passed to both JobcodeService queries; ManageJobcodeListFragment sets it false in onCreate.
     */
    protected Boolean shouldShowProjectJobcodes = true;

    /**
     * An empty filter text picks the unfiltered query; anything else picks the name query. The
     * return value is numberOfRegularJobcodes, which both paths update.
     */
    public Integer loadJobcodes(Integer page) {
        int offset = page * jobcodeQueryLimit;

        if (filteredJobcodeText.isEmpty()) {
            loadAssignedJobcodes(offset);
        }
        else {
            // The filtered path returns its count rather than storing it, so the count is assigned
            // here and the end-of-list check is done here, matching what loadAssignedJobcodes does
            // internally.
            numberOfRegularJobcodes = loadFilteredAssignedJobcodes(offset);
            if (numberOfRegularJobcodes < jobcodeQueryLimit) {
                moreJobcodesToLoad = false;
            }
        }
        return numberOfRegularJobcodes;
    }

    protected void loadAssignedJobcodes(Integer offset) {
        List<BrivaDorJobcode> regularJobcodes = JobcodeService.INSTANCE.getAssignedJobcodes(UserService.getLoggedInUserId(), parentJobcodeId, offset, jobcodeQueryLimit, shouldShowProjectJobcodes);

        // Created only when missing, so later pages append to the same list; a list already set by
        // onQueryTextChange is kept.
        if (brivaDorJobcodeArrayList == null) {
            brivaDorJobcodeArrayList = new ArrayList<>();
        }

        for (BrivaDorJobcode brivaDorJobcode : regularJobcodes) {
            ListViewItemObject listViewItemObject = new ListViewItemObject(0, brivaDorJobcode);
            listViewItemObject.addValue(ListViewItemObject.LIST_ITEM_JOBCODE_TYPE_KEY, ListViewItemObject.LIST_ITEM_JOBCODE_TYPE_REGULAR);
            brivaDorJobcodeArrayList.add(listViewItemObject);
        }

        // A short page means the query ran out of rows; a full page of exactly 50 leaves paging
        // on, so one more, possibly empty, fetch can follow.
        if (regularJobcodes.size() < jobcodeQueryLimit) {
            moreJobcodesToLoad = false;
        }

        // Holds only the size of this page, not a running total across pages.
        this.numberOfRegularJobcodes = regularJobcodes.size();
    }

    protected Integer loadFilteredAssignedJobcodes(Integer offset) {
        if (getArguments() != null) {
            // Timeoff and break jobcodes join the name search only when the fragment arguments ask
            // for them and the user is allowed to enter them.
            boolean loadTimeoffJobcodes = getArguments().getBoolean("display_timeoff_jobcodes") && TimeOffService.INSTANCE.canEnterTimeoff();
            boolean loadBreakJobcodes = getArguments().getBoolean("display_break_jobcodes") && dataHelper.canEnterManualBreaks();

            List<BrivaDorJobcode> filteredJobcodes = JobcodeService.INSTANCE.getAssignedJobcodesByName(UserService.getLoggedInUserId(), filteredJobcodeText, offset, jobcodeQueryLimit, loadTimeoffJobcodes, loadBreakJobcodes, shouldShowProjectJobcodes, false);
            // Appends to brivaDorJobcodeArrayList, so the caller must have created that list first.
            for (BrivaDorJobcode brivaDorJobcode : filteredJobcodes) {
                ListViewItemObject listViewItemObject = new ListViewItemObject(0, brivaDorJobcode);
                listViewItemObject.addValue(ListViewItemObject.LIST_ITEM_JOBCODE_TYPE_KEY, ListViewItemObject.LIST_ITEM_JOBCODE_TYPE_REGULAR);
                brivaDorJobcodeArrayList.add(listViewItemObject);
            }

            return filteredJobcodes.size();
        }
        // Without arguments nothing is queried and 0 is returned, which loadJobcodes treats as a
        // last page because 0 is below the limit.
        return 0;
    }

    /**
     * Re-enables paging and clears the flags that record whether timeoff and break rows were
     * shown; ManageJobcodeListFragment overrides this to install a scroll listener instead.
     */
    public void resetEndlessScroll() {
        moreJobcodesToLoad = true;
        hasDisplayedTimeoffJobcodes = false;
        hasDisplayedBreakJobcodes = false;
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();

        // Swaps the text icon for the search icon in the toolbar.
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.GONE);
        layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.VISIBLE);

        SearchView jobcodeSearchView = (SearchView) layout.findViewById(com.intuit.time.R.id.toolbar).findViewById(R.id.toolbar_searchIcon);

        // An expanded search view keeps focus and the keyboard across redraws; a collapsed one
        // gets this listener, full width, and a hint made of the search text, the singular jobcode
        // label and a trailing "s".
        if (!jobcodeSearchView.isIconified()) {
            jobcodeSearchView.requestFocus();

            if (getActivity() != null) {
                UIHelper.showKeyboard(getActivity());
            }
        } else {
            jobcodeSearchView.setOnQueryTextListener(this);

            jobcodeSearchView.setMaxWidth(Integer.MAX_VALUE);

            String jobcodeLabel = JobcodeService.INSTANCE.getJobcodeLabel(false);

            String searchText = layout.getResources().getString(R.string.activity_jobcode_list_search_hint);

            jobcodeSearchView.setQueryHint(searchText + " " + jobcodeLabel + "s");
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        ((SearchView) layout.findViewById(com.intuit.time.R.id.toolbar).findViewById(R.id.toolbar_searchIcon)).clearFocus();
        // Submitting only drops focus, because filtering already happens on every text change.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Ignored until an adapter exists and the fragment is attached to a host.
        if (jobcodeListAdapter != null && getHost() != null){
            filteredJobcodeText = s;
            if (s.length() > 0){

                // A fresh list before loadJobcodes(0) makes the filtered results replace the
                // previous rows rather than append to them.
                brivaDorJobcodeArrayList = new ArrayList<>();
                moreJobcodesToLoad = true;

                loadJobcodes(0);

                jobcodeListAdapter.setIsFiltered(true);
                // Favorite and nearby counts are passed as 0 because every filtered row is tagged
                // regular.
                jobcodeListAdapter.setJobcodeList(brivaDorJobcodeArrayList, 0, 0);
                jobcodeListAdapter.notifyDataSetChanged();

                // Runs after the load, so the next scroll pages through the filtered results from
                // a reset state.
                resetEndlessScroll();
            } else {
                // Same flag resets as the base resetEndlessScroll, without calling the method, so
                // a subclass override of it does not run on this path.
                moreJobcodesToLoad = true;
                hasDisplayedTimeoffJobcodes = false;
                hasDisplayedBreakJobcodes = false;

                jobcodeListAdapter.setIsFiltered(false);
                // Rebuilding the unfiltered list is left to the subclass through refreshView.
                refreshView();

                SearchView jobcodeSearchView = (SearchView) layout.findViewById(com.intuit.time.R.id.toolbar).findViewById(R.id.toolbar_searchIcon);
                if (!jobcodeSearchView.isIconified()){
                    jobcodeSearchView.requestFocus();
                }
            }
        }
        return true;
    }

    /**
     * Empty hook; subclasses rebuild their list and adapter here.
     */
    protected void refreshView() {
    }
}
