/*
 * Drives the timesheet list screen: it builds filter chips, reads timesheet rows from the local
 * database in pages of 50, filters them in memory and hands the result to a child
 * TimesheetListFragment. Loading starts around today: refreshEndlessScroll queues a background
 * load of the pages near today and installs a TimesheetEndlessScrollListener, whose page window
 * then drives both loadMore and full refreshes. allTimesheetsJSONArray holds every loaded row and
 * is shared by the UI thread and the background tasks, which lock on the fragment while replacing
 * or filtering it. Chip taps, a local "reload_timesheets" broadcast and repaint either re-query
 * the listener's page window or only re-filter the rows already loaded. On a configuration change
 * the rows, scroll position and listener are saved in the bundle and handed back to the restored
 * child fragment.
 */
package com.brivador.android.mainFragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalnedor.Chip;
import com.dalnedor.ChipView;
import com.dalnedor.OnChipClickListener;
import com.brivador.android.TSMModalActivity;
import com.brivador.android.BrivaDorFragment;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.listeners.EndlessScrollListener;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.ApproveTime.ApproveTimeListFragment;
import com.brivador.android.modules.Filter.MyAllTimesheetsFilter;
import com.brivador.android.modules.Filter.MyAllTimesheetsFilterOption;
import com.brivador.android.modules.Filter.PtoTimesheetsFilter;
import com.brivador.android.modules.Filter.adapters.FilterChipViewAdapter;
import com.brivador.android.modules.Filter.interfaces.Filter;
import com.brivador.android.modules.Filter.interfaces.FilterOption;
import com.brivador.android.modules.TimesheetList.TimesheetListFragment;
import com.brivador.android.modules.Tours.TourManager;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.ZalviriaBrivaDor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TimesheetList Fragment represents the Timesheet List view.
 */
public class TimesheetListMainFragment extends BrivaDorFragment {
    public static final String LOG_TAG = "TimesheetListMainFragment";
    /**
     * Rows per page: page n covers database rows n*50 to n*50+49, so every offset and limit
     * computed below is a multiple of this.
     */
    private static final Integer timesheetQueryLimit = 50;
    private FilterChipViewAdapter chipListAdapter;
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateView; both sides must
     * use the same strings.
     */
    private final String SAVEINSTANCEKEY_TIMESHEETLISTPOSITION = "timesheetListScrollPosition";
    private final String SAVEINSTANCEKEY_ALLTIMESHEETSJSONARRAY = "allTimesheetsJSONArray";
    private final String SAVEINSTANCEKEY_ENDLESSSCROLLLISTENER = "endlessScrollListener";
    /**
     * Setting names passed to the two filters' constructors.
     */
    private final String SETTING_MY_ALL_TIMESHEETS_FILTER = "filter_my_all_timesheets";
    private final String SETTING_PTO_TIMESHEETS_FILTER = "filter_pto_timesheets";
    /**
     * Active filters in chip order, rebuilt by chipFiltersInit; the background tasks reach this
     * list through weak references.
     */
    private ArrayList<Filter> filterList;
    /**
     * Created and registered in onStart and set back to null on unregister, so it listens only
     * while the fragment is started.
     */
    private BroadcastReceiver reloadTimesheets;

    // Stores all timesheets that will be displayed
    private JSONArray allTimesheetsJSONArray = new JSONArray();
    /**
     * Row index to restore; 0 means no saved position, and updateTimesheetFragment then jumps to
     * today's first timesheet instead.
     */
    private int timesheetListScrollPosition = 0;
    /**
     * True only while loadMore runs, so a refresh that finishes meanwhile does not overwrite the
     * rows it just added.
     */
    private boolean isLoadingTimesheetItems = false;
    /**
     * Holds the loaded page window; null until refreshEndlessScroll or a restored bundle sets it.
     */
    private TimesheetEndlessScrollListener endlessScrollListener;

    /**
     * Instantiates a new TimesheetList fragment.
     */
    public TimesheetListMainFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout; view must be set before chipFiltersInit runs,
        // because that method looks up the chip view inside it.
        view = super.onCreateView(R.layout.activity_timesheet_list, inflater, container, savedInstanceState);
        setTitle(R.string.activity_timesheet_list_title);

        // A fresh start adds the child list fragment and loads pages around today; a restore
        // rebuilds the filters and reuses the saved rows, because the fragment manager restores
        // the child itself.
        if (savedInstanceState == null) {
            createChildFragments();
            init();
        } else {
            chipFiltersInit();
            timesheetListScrollPosition = savedInstanceState.getInt(SAVEINSTANCEKEY_TIMESHEETLISTPOSITION, 0);

            try {
                // If parsing fails, the field keeps its initial empty array, and the refresh at
                // the end of this branch fills the rows again from the database.
                allTimesheetsJSONArray = new JSONArray(savedInstanceState.getString(SAVEINSTANCEKEY_ALLTIMESHEETSJSONARRAY));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_ENDLESSSCROLLLISTENER)) {
                endlessScrollListener = savedInstanceState.getParcelable(SAVEINSTANCEKEY_ENDLESSSCROLLLISTENER);
                // parent is not written to the parcel, so the restored listener must be linked to
                // this fragment again before it can call loadMore.
                endlessScrollListener.parent = this;
                TimesheetListFragment timesheetListFragment = (TimesheetListFragment) getChildFragmentManager().findFragmentById(R.id.timesheetListTimesheetFragment);

                if (timesheetListFragment != null) {
                    // The restored child is given the listener, the saved rows and the scroll
                    // position to apply when it draws its list.
                    timesheetListFragment.scrollListener = endlessScrollListener;
                    timesheetListFragment.timesheetsToLoad = allTimesheetsJSONArray;
                    timesheetListFragment.scrollPositionToLoad = timesheetListScrollPosition;
                }
            }

            // Re-queries the listener's page window so the restored rows catch up with any
            // database changes.
            new RefreshOrFilterTimesheetListInBackgroundAsyncTask(this, true).execute();
        }

        // Show the Timesheet tour
        RelativeLayout layout = view.findViewById(R.id.timesheetListLayout);
        TourManager.displayTourOnLayoutVisible(getActivity(), 4, layout);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.TIMESHEETLIST);
        // Redraws the toolbar and re-queries the current page window each time the screen starts.
        repaint();
        ZalviriaBrivaDor.show(getActivity(), ZalviriaBrivaDor.TAG_SCREEN_TIMESHEET_LIST);

        // A new receiver is made on every start because onStop clears the field; each
        // "reload_timesheets" broadcast re-queries the current page window.
        reloadTimesheets = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ((intent != null) && (intent.getAction().equals("reload_timesheets"))) {
                    new RefreshOrFilterTimesheetListInBackgroundAsyncTask(TimesheetListMainFragment.this, true).execute();
                }
            }
        };

        // Register broadcast receiver
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(reloadTimesheets,
                new IntentFilter("reload_timesheets"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the first page window only when neither init nor a restored bundle has set a
        // listener; otherwise the current window is kept.
        if (endlessScrollListener == null) {
            refreshEndlessScroll(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the registration in onStart, so a stopped screen ignores reload broadcasts.
        if (reloadTimesheets != null) {
            // Unregister broadcast receiver
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reloadTimesheets);
            reloadTimesheets = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs only if onStop did not already clear the receiver, since the field is set to null
        // after every unregister.
        if (reloadTimesheets != null) {
            // Unregister broadcast receiver
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reloadTimesheets);
            reloadTimesheets = null;
        }
    }

    /**
     * Called to store the fragment state so that configuration changes can work properly.
     *
     * @param outState the bundle containing the fragment state
     * @see Activity#onSaveInstanceState(Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        TLog.info(LOG_TAG, "Saving instance state");

        // The whole loaded set is saved as a JSON string so the list can be redrawn at once after
        // a restore, before the database is read again.
        outState.putString(SAVEINSTANCEKEY_ALLTIMESHEETSJSONARRAY, allTimesheetsJSONArray.toString());

        if (endlessScrollListener != null) {
            // Saves the page window so that refreshes after a restore query the same range.
            outState.putParcelable(SAVEINSTANCEKEY_ENDLESSSCROLLLISTENER, endlessScrollListener);
        }

        TimesheetListFragment timesheetListFragment = (TimesheetListFragment) getChildFragmentManager().findFragmentById(R.id.timesheetListTimesheetFragment);
        if (timesheetListFragment != null) {
            // The first visible row becomes timesheetListScrollPosition after a restore.
            outState.putInt(SAVEINSTANCEKEY_TIMESHEETLISTPOSITION, timesheetListFragment.getFirstVisiblePosition());
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Receives the result from tapping the OK button on the create timesheet
     * screen from the TimesheetList screen (after CreateTimesheet was called
     * using startActivityForResult).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the create-timesheet request started by timesheetActivityAddTimeSheetButtonHandler
        // is handled; any other request code is ignored.
        switch (requestCode) {
            case Flags.FLAG_TIMESHEET_TASK_AFFINITIY:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        boolean hadUserTimesheet = data.getBooleanExtra("user_timesheet_created",
                                false);
                        // The rating prompt needs both a timesheet the user created and the data
                        // helper's approval; a cancelled result or one without data shows nothing.
                        if (hadUserTimesheet && dataHelper.shouldShowAppReview()) {
                            alertDialogHelper.createRateOurAppDialog(getActivity());
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();
        // Overwrite defaults of in super class
        layout.showToolbarShadowDivider(false);

        // The add icon appears only when timesheets can be edited.
        if (dataHelper.canEditTimesheets()) {
            layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.VISIBLE);
        }

        // Show Approve Time when filter is set
        MyAllTimesheetsFilterOption.TimesheetFilterOptionType filterType = getCurrentMyAllTimesheetsFilterOption();
        // The text icon depends on the filter: with all timesheets selected it offers Approve Time
        // to approvers; otherwise it offers Submit Time when submitting is allowed.
        if (filterType == MyAllTimesheetsFilterOption.TimesheetFilterOptionType.ALLTIMESHEETS) {
            if (dataHelper.canApproveTimesheets(BrivaDorUser.getLoggedInUserId())) {
                layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
                layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.activity_timesheet_approve_time));
            }
        } else if (BrivaDorSetting.canSubmitTimesheets()) {
            layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
            layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.activity_timesheet_submit_time));
        }

        // Applies the same rules as the icons above, so the container is shown whenever at least
        // one of them can appear.
        if (showButtonContainer(filterType)) {
            layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
        }
    }

    /**
     * True when editing is allowed, or when the filter's text action is available: approving for
     * all timesheets, submitting otherwise.
     */
    public boolean showButtonContainer(MyAllTimesheetsFilterOption.TimesheetFilterOptionType filterType) {
        return dataHelper.canEditTimesheets() ||
                (filterType == MyAllTimesheetsFilterOption.TimesheetFilterOptionType.ALLTIMESHEETS ? dataHelper.canApproveTimesheets(BrivaDorUser.getLoggedInUserId()) : BrivaDorSetting.canSubmitTimesheets());
    }

    public void scrollToToday() {
        TimesheetListFragment timesheetListFragment = (TimesheetListFragment) getChildFragmentManager().findFragmentById(R.id.timesheetListTimesheetFragment);
        if (timesheetListFragment != null) {
            // Moves the list to the index the child reports for today's first timesheet.
            timesheetListFragment.timesheetList.setSelection(timesheetListFragment.getPositionOfFirstTodayTimesheet());
        }
    }

    public MyAllTimesheetsFilterOption.TimesheetFilterOptionType getCurrentMyAllTimesheetsFilterOption() {
        // The first MyAllTimesheetsFilter decides; users without that filter always get
        // MYTIMESHEETS.
        for (Filter filter : filterList) {
            if (filter instanceof MyAllTimesheetsFilter) {
                MyAllTimesheetsFilterOption myAllTimesheetsFilterOption = (MyAllTimesheetsFilterOption) filter.getSelectedFilterOption();
                return myAllTimesheetsFilterOption.getFilterOptionType();
            }
        }

        return MyAllTimesheetsFilterOption.TimesheetFilterOptionType.MYTIMESHEETS;
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        switch (menuItemId) {
            case R.id.toolbar_addIcon:
                timesheetActivityAddTimeSheetButtonHandler();
                break;
            case R.id.toolbar_textIcon:
                // Uses the same filter test as redrawNavigationBar, so the action matches the
                // label on the icon.
                if (getCurrentMyAllTimesheetsFilterOption() == MyAllTimesheetsFilterOption.TimesheetFilterOptionType.ALLTIMESHEETS) {
                    timesheetActivityApproveTimeButtonHandler();
                } else {
                    timesheetActivitySubmitTimeButtonHandler();
                }

                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
        }
    }

    /**
     * Launches the CreateTimesheet as a modal using startActivityForResult.
     */
    public void timesheetActivityAddTimeSheetButtonHandler() {
        TLog.debug2(LOG_TAG, "BEGIN: timesheetActivityAddTimeSheetButtonHandler");
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.TIMESHEETLIST_ADDTIMESHEET);
        // The child list fragment must be present here, because its user-name setting is read for
        // the extra below.
        TimesheetListFragment timesheetListFragment = (TimesheetListFragment)
                getChildFragmentManager().findFragmentById(
                        R.id.timesheetListTimesheetFragment);
        // The modal learns which screen to host only from the fragment class name under
        // fragmentClassnameKey.
        Intent modalIntent = new Intent(layout, TSMModalActivity.class);
        modalIntent.putExtra("fragmentClassnameKey", CreateTimesheetFragment.class.getName());
        modalIntent.putExtra("showSelectUserFragment", timesheetListFragment.getShouldDisplayUserNameForTimesheets());
        // The result comes back to onActivityResult under this same request code.
        startActivityForResult(modalIntent, Flags.FLAG_TIMESHEET_TASK_AFFINITIY);
        TLog.debug2(LOG_TAG, "END: timesheetActivityAddTimeSheetButtonHandler");
    }

    /**
     * Launches the Submit Time screen as a modal.
     */
    public void timesheetActivitySubmitTimeButtonHandler() {
        TLog.debug2(LOG_TAG, "BEGIN: timesheetActivitySubmitTimeButtonHandler");
        Intent modalIntent = new Intent(layout, TSMModalActivity.class);
        modalIntent.putExtra("fragmentClassnameKey", SubmitTimeListFragment.class.getName());
        // Started without asking for a result, unlike the create screen.
        startActivity(modalIntent);
        TLog.debug2(LOG_TAG, "END: timesheetActivitySubmitTimeButtonHandler");
    }

    /**
     * Launches the Approve Time screen as a modal.
     */
    public void timesheetActivityApproveTimeButtonHandler() {
        TLog.debug2(LOG_TAG, "BEGIN: timesheetActivityApproveTimeButtonHandler");
        Intent modalIntent = new Intent(layout, TSMModalActivity.class);
        modalIntent.putExtra("fragmentClassnameKey", ApproveTimeListFragment.class.getName());
        startActivity(modalIntent);
        TLog.debug2(LOG_TAG, "END: timesheetActivityApproveTimeButtonHandler");
    }

    private void createChildFragments() {
        TimesheetListFragment timesheetListFragment = new TimesheetListFragment();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.timesheetListTimesheetFragment, timesheetListFragment);
        transaction.commit();
        // Running the transaction at once makes the child findable immediately, which init relies
        // on when resetEndlessScroll looks it up.
        getChildFragmentManager().executePendingTransactions();
    }

    private void init() {
        // The filters must exist before refreshEndlessScroll runs, because it reads filterList to
        // choose the user id and the query clauses.
        chipFiltersInit();
        refreshEndlessScroll(false);
    }

    @Override
    public void repaint() {
        // Skipped before the view exists and during unit tests.
        if (view != null && !dataHelper.isUnitTesting()) {
            redrawNavigationBar();
            new RefreshOrFilterTimesheetListInBackgroundAsyncTask(this, true).execute();
        }
    }

    /**
     * Replaces the listener with a new one whose lowest page is start, whose current page is today
     * and whose highest page is end; the child fragment, if present, switches to it at once.
     */
    public void resetEndlessScroll(int start, int today, int end) {
        endlessScrollListener = new TimesheetEndlessScrollListener(start, today, end);
        endlessScrollListener.parent = this;
        TimesheetListFragment timesheetListFragment = (TimesheetListFragment) getChildFragmentManager().findFragmentById(R.id.timesheetListTimesheetFragment);
        if (timesheetListFragment != null) {
            timesheetListFragment.scrollListener = endlessScrollListener;
        }
    }

    /**
     * Clears the loaded rows and reloads from today's position. A new empty array is assigned
     * first, and the load task treats an empty array as a first load. When scrollToChipPosition is
     * true, the load restores the tapped chip's saved position instead of jumping to today.
     */
    private void refreshEndlessScroll(boolean scrollToChipPosition) {
        //Start populating the timesheet list
        allTimesheetsJSONArray = new JSONArray();

        // During unit tests nothing is loaded and the listener is left unchanged.
        if (!isUnitTesting) {
            //Get the number of relevant rows in timesheet table
            int currentUserId;
            // When all users' timesheets are shown, 0 is passed in place of the logged-in user id.
            if (shouldDisplayUserNameForTimesheets()) {
                currentUserId = 0;
            } else {
                currentUserId = BrivaDorUser.getLoggedInUserId();
            }

            // Integer division by 50 turns the row number into a page: row 120 gives page 2, and
            // row 30 gives page 0.
            int todaysTimesheetRowNumber = dataHelper.getTodaysTimesheetRowNumber(
                    currentUserId);

            //Get the page number for todays timesheet
            int todaysPage = todaysTimesheetRowNumber / timesheetQueryLimit;

            //Load Today's page
            if (todaysPage - 1 >= 0) {
                // Loads today's page and its neighbours: page 2 loads pages 1, 2 and 3. Page 0 has
                // no page before it, so only pages 0 and 1 are loaded. The listener is then reset
                // to match, with window 1 to 3 and current page 2, or window 0 to 1 and current
                // page 0.
                new LoadTimesheetsInBackgroundAsyncTask(this, false, scrollToChipPosition,
                        todaysPage - 1, todaysPage, todaysPage + 1).execute();
            } else {
                new LoadTimesheetsInBackgroundAsyncTask(this, false, scrollToChipPosition,
                        todaysPage, todaysPage + 1).execute();
            }

            //Reset endless scroll listener
            resetEndlessScroll((todaysPage - 1 >= 0) ? todaysPage - 1 : 0, todaysPage, todaysPage + 1);
        }
    }

    /**
     * Called by the scroll listener to add one page: front true prepends it, false appends it, and
     * the list is then redrawn with the filtered result.
     */
    public void loadMore(int page, boolean front, int totalItemsCount) {
        //Lock the scroll listener
        isLoadingTimesheetItems = true;

        int preTimesheetCount;
        JSONArray filteredTimesheets;
        // Counting, loading and filtering run under the fragment lock, so no background task can
        // swap allTimesheetsJSONArray in between.
        synchronized (this) {
            preTimesheetCount = filterTimesheetJSONArray().length();
            allTimesheetsJSONArray = loadTimesheets(allTimesheetsJSONArray,
                    front, filterList, page);
            filteredTimesheets = filterTimesheetJSONArray();
        }

        //Add the offset back to the list when loading to the front
        int numEventsLoaded = filteredTimesheets.length() - preTimesheetCount;

        TimesheetListFragment timesheetListFragment = (TimesheetListFragment)
                getChildFragmentManager().findFragmentById(R.id.timesheetListTimesheetFragment);
        if (timesheetListFragment != null) {
            View v = timesheetListFragment.timesheetList.getChildAt(0);
            // i is the pixel offset of the top visible row below the list padding, kept so that a
            // front load does not make the list jump.
            int i = (v == null) ? 0 : (v.getTop() - timesheetListFragment.timesheetList.getPaddingTop());

            //This actually updates the list
            timesheetListFragment.updateTimesheetDisplay(filteredTimesheets);

            if (front) {
                // Prepending shifts the old rows down by the number of new filtered rows: with 40
                // rows before and 90 after, the old first row is now at index 50 and is placed
                // back at offset i.
                timesheetListFragment.timesheetList.setSelectionFromTop(numEventsLoaded, i);
            }
        }

        //Unlock scroll listener
        isLoadingTimesheetItems = false;
    }

    /**
     * Fetches the rows covering the sorted pages and merges them into currentTimesheets: they go
     * ahead of the existing rows in a new array when front is true, and are appended to the given
     * array otherwise.
     */
    private static JSONArray loadTimesheets(JSONArray currentTimesheets, boolean front,
                                            ArrayList<Filter> filterList, int... pages) {
        //Sort pages
        Arrays.sort(pages);

        ArrayList<String> filtersArray;
        filtersArray = new ArrayList<>();

        // Collects each filter's non-empty WHERE clause; joined with AND, a row must match all of
        // them, and an empty list gives an empty condition.
        for (int i = 0; i < filterList.size(); i++) {
            String filterSQL = filterList.get(i).getSQLWhereClause();
            if (!filterSQL.isEmpty()) {
                filtersArray.add(filterList.get(i).getSQLWhereClause());
            }
        }

        // The query spans from the lowest page to the highest, both included: pages 3, 4 and 5
        // give offset 150 and limit 50 + 250 - 150 = 150, which is rows 150 to 299.
        int offset = pages[0] * timesheetQueryLimit;
        int limit = timesheetQueryLimit + pages[pages.length - 1] * timesheetQueryLimit - offset;
        // Builds its own data helper because the method is static and has no fragment to borrow
        // one from.
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        ArrayList<String> returnedTimesheets = dataHelper.getTimesheetsWithJobcodeNameAndType(TextUtils.join(
                " AND ", filtersArray), offset,
                limit);

        // New rows go first and the existing rows follow, so an earlier page stays ahead of the
        // pages already loaded.
        if (front) {
            JSONArray tempJSONArray = new JSONArray();
            for (String timesheetItemString : returnedTimesheets) {
                try {
                    tempJSONArray.put(new JSONObject(timesheetItemString));
                } catch (JSONException e) {
                    // A row that fails to parse is logged and skipped; the other rows are still
                    // added.
                    TLog.error(LOG_TAG, "TimesheetListMainFragment - loadTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }

            // Existing rows are copied in their current order after the new ones.
            for (int i = 0; i < currentTimesheets.length(); i++) {
                try {
                    JSONObject timesheetItemJSON = (JSONObject) currentTimesheets.get(i);
                    tempJSONArray.put(timesheetItemJSON);
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "TimesheetListMainFragment - loadTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }

            currentTimesheets = tempJSONArray;
        } else {
            // Appending changes the array passed in, which is also the array returned.
            for (String timesheetItemString : returnedTimesheets) {
                try {
                    currentTimesheets.put(new JSONObject(timesheetItemString));
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "TimesheetListMainFragment - loadTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        }

        return currentTimesheets;
    }

    /**
     * Re-queries pages lowerPageIndex through upperPageIndex into a new array, used to replace the
     * loaded rows as a whole: pages 1 to 3 give offset 50 and limit 50 + 150 - 50 = 150.
     */
    private static JSONArray refreshTimesheets(int lowerPageIndex, int upperPageIndex,
                                               ArrayList<Filter> filterList) {
        JSONArray timesheetJSONArray = new JSONArray();

        //Fetch latest filters to be included in sql query
        ArrayList<String> filtersArray;
        filtersArray = new ArrayList<>();

        //Get where clause of each filter and insert into filtersArray
        for (int i = 0; i < filterList.size(); i++) {
            String filterSQL = filterList.get(i).getSQLWhereClause();
            if (!filterSQL.isEmpty()) {
                filtersArray.add(filterList.get(i).getSQLWhereClause());
            }
        }

        //Calculate offsets and limits
        int offset = lowerPageIndex * timesheetQueryLimit;
        int limit = timesheetQueryLimit + timesheetQueryLimit * upperPageIndex - offset;

        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        ArrayList<String> returnedTimesheets = dataHelper.getTimesheetsWithJobcodeNameAndType(TextUtils.join(
                " AND ", filtersArray), offset,
                limit);

        //Traverse returned Timesheet Strings and convert to JSON
        for (String timesheetItemString : returnedTimesheets) {
            try {
                timesheetJSONArray.put(new JSONObject(timesheetItemString));
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "TimesheetListMainFragment - refreshTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        //Return the new JSONArray
        return timesheetJSONArray;
    }

    /**
     * True when a GROUP filter has ALLTIMESHEETS selected; the selected option of every GROUP
     * filter is cast to MyAllTimesheetsFilterOption, so GROUP filters must use that option type.
     */
    private boolean shouldDisplayUserNameForTimesheets() {
        for (Filter filter : filterList) {
            if (filter.getFilterType() == Filter.FilterType.GROUP) {
                MyAllTimesheetsFilterOption myAllTimesheetsFilterOption = (MyAllTimesheetsFilterOption) filter.getSelectedFilterOption();

                // Today, until we add additional filter features, if the ALLTIMESHEETS user filter is selected, this
                // means we are displaying all user names
                if (myAllTimesheetsFilterOption.getFilterOptionType() == MyAllTimesheetsFilterOption.TimesheetFilterOptionType.ALLTIMESHEETS) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stores the position on the first GROUP filter only; with no GROUP filter the value is
     * dropped.
     */
    private void setChipScrollPosition(int scrollPosition) {
        for (Filter filter : filterList) {
            if (filter.getFilterType() == Filter.FilterType.GROUP) {
                filter.setScrollPosition(scrollPosition);
                return;
            }
        }
    }

    /**
     * Reads the first GROUP filter's saved position, and falls back to the last restored list
     * position when there is none.
     */
    private int getChipScrollPosition() {
        for (Filter filter : filterList) {
            if (filter.getFilterType() == Filter.FilterType.GROUP) {
                return filter.getScrollPosition();
            }
        }

        return timesheetListScrollPosition;
    }

    /**
     * Rebuilds filterList and binds it to the chip view, so view must already be inflated.
     */
    private void chipFiltersInit() {
        filterList = new ArrayList<>();

        int localUserId = BrivaDorUser.getLoggedInUserId();
        // The my/all choice is offered only to users who can manage all timesheets, are managers,
        // or can approve timesheets; the PTO filter is always added.
        if (dataHelper.canManageAllTimesheets() || BrivaDorUser.isManager(localUserId) || dataHelper.canApproveTimesheets()) {
            filterList.add(new MyAllTimesheetsFilter(SETTING_MY_ALL_TIMESHEETS_FILTER));
        }

        filterList.add(new PtoTimesheetsFilter(SETTING_PTO_TIMESHEETS_FILTER));

        // Remove filters if they no longer make sense to be shown to the user.
        for (int i = filterList.size() - 1; i >= 0; i--) {
            Filter filter = filterList.get(i);
            // Walking backwards lets remove(i) run without skipping the next filter; ONONLY
            // filters that are not selected are dropped.
            if (filter.getFilterType() == Filter.FilterType.ONONLY && !filter.getSelected()) {
                filterList.remove(i);
            }
        }

        chipListAdapter = new FilterChipViewAdapter(getContext());

        ChipView chipView = view.findViewById(R.id.timesheetChipFilterView);
        chipView.setAdapter(chipListAdapter);
        chipView.setFilterList(filterList);
        // Each tap saves the current list position on the chip, then either reloads from today's
        // page or only re-filters the rows already loaded.
        chipView.setOnChipClickListener(new OnChipClickListener() {
            @Override
            public void onChipClick(Chip chip, boolean refreshList) {
                // The child list fragment is assumed present whenever a chip can be tapped.
                TimesheetListFragment timesheetListFragment = (TimesheetListFragment) getChildFragmentManager().findFragmentById(R.id.timesheetListTimesheetFragment);
                // Set scroll position of the current chip
                setChipScrollPosition(timesheetListFragment.getFirstVisiblePosition());

                // Refresh the list whenever a filter that is used to add/remove items from the list is changed.
                boolean reloadList = false;
                FilterOption filterOption = (FilterOption) chip;
                Filter filter = filterOption.getFilter();
                // Only filters other than NONE, DATE and TOGGLE change which rows are queried, and
                // they trigger a reload only when the tapped option is now the selected one and
                // the chip view asked for a refresh.
                if (filter.getFilterType() != Filter.FilterType.NONE &&
                        filter.getFilterType() != Filter.FilterType.DATE &&
                        filter.getFilterType() != Filter.FilterType.TOGGLE) {
                    if (filterOption == filter.getSelectedFilterOption()) {
                        reloadList = refreshList;
                    }
                }

                // The chips and toolbar are redrawn before the list work starts, so the
                // Approve/Submit label follows the new selection at once.
                chipListAdapter.notifyUpdate();
                redrawNavigationBar();
                if (reloadList) {
                    // A reload restores the chip's saved position when it finishes; a re-filter
                    // scrolls to today instead.
                    refreshEndlessScroll(true);
                } else {
                    new RefreshOrFilterTimesheetListInBackgroundAsyncTask(TimesheetListMainFragment.this, false).execute();
                }
            }
        });
    }

    /**
     * Displays timesheet information in TimesheetList.
     */
    private void updateTimesheetFragment(JSONArray filteredTimesheets, boolean setScrollPosition) {
        try {
            TimesheetListFragment timesheetListFragment = (TimesheetListFragment)
                    getChildFragmentManager().findFragmentById(R.id.timesheetListTimesheetFragment);
            if (timesheetListFragment != null) {
                // An empty result shows the empty state in place of the list.
                if (filteredTimesheets.length() == 0) {
                    timesheetListFragment.setEmptyStateVisibility(View.VISIBLE);
                } else {
                    timesheetListFragment.setEmptyStateVisibility(View.GONE);
                }

                // The user-name setting is pushed before the rows, so they are drawn for the
                // current my/all choice.
                timesheetListFragment.setShouldDisplayUserNameForTimesheets(shouldDisplayUserNameForTimesheets());
                timesheetListFragment.updateTimesheetDisplay(filteredTimesheets);

                if (setScrollPosition) {
                    // A saved position inside the list is used, with 0 meaning today's first row;
                    // a position past the end selects the last row, so position 120 with 80 rows
                    // selects row 79.
                    if (timesheetListScrollPosition < timesheetListFragment.getTimesheetCount()) {
                        timesheetListFragment.setSelection(timesheetListScrollPosition != 0 ? timesheetListScrollPosition : timesheetListFragment.getPositionOfFirstTodayTimesheet());
                    } else {
                        timesheetListFragment.setSelection(timesheetListFragment.getTimesheetCount() - 1);
                    }
                }
            }
        } catch (IllegalStateException e) {
            // getChildFragmentManager throws IllegalStateException when the fragment is not
            // attached; that case is logged and the update is skipped.
            TLog.error(LOG_TAG, "TimesheetListFragment - updateTimesheetFragment - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Filters all timesheets by the active filters.
     */
    private synchronized JSONArray filterTimesheetJSONArray() {
        // Synchronized on the fragment, the same lock that loadMore and the background tasks hold
        // while they replace the loaded rows.
        JSONArray filteredTimesheetsJSONArray = new JSONArray();

        // For every timesheet
        for (int i = 0; i < allTimesheetsJSONArray.length(); i++) {
            try {
                JSONObject timesheetJSONObject = allTimesheetsJSONArray.getJSONObject(i);
                boolean insertTimesheet = true;
                for (Filter filter : filterList) {
                    if (filter.getFilterType() != Filter.FilterType.NONE) {
                        // Filters of type NONE never remove rows; the first filter that rejects a
                        // row ends the check for that row.
                        insertTimesheet = !filter.shouldFilterOutJSONObject(timesheetJSONObject);
                        if (!insertTimesheet) {
                            break;
                        }
                    }
                }

                if (insertTimesheet) {
                    filteredTimesheetsJSONArray.put(timesheetJSONObject);
                }
            } catch (JSONException e) {
                // A row that is not a JSON object is logged and left out of the result.
                TLog.error(LOG_TAG, "TimesheetListFragment - filterTimesheetJSONArrayAndApplyToList - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return filteredTimesheetsJSONArray;
    }

    /**
     * Off the UI thread, either re-queries the listener's page window and replaces the loaded
     * rows, or just re-filters the rows in memory. The fragment and the filters are held weakly,
     * so a pending task does not keep them alive.
     */
    private static class RefreshOrFilterTimesheetListInBackgroundAsyncTask
            extends AsyncTask<Void, Void, JSONArray> {

        private WeakReference<TimesheetListMainFragment> weakSelf;
        private boolean loadTimesheets;
        private int lowerPageIndex = 0;
        private int upperPageIndex = 0;
        private WeakReference<ArrayList<Filter>> filterListRef;

        public RefreshOrFilterTimesheetListInBackgroundAsyncTask(TimesheetListMainFragment self, boolean loadTimesheets) {
            this.weakSelf = new WeakReference<>(self);
            this.loadTimesheets = loadTimesheets;
            // The page window is copied now, so later scrolling does not change what this task
            // queries; the fragment must already have a listener.
            this.lowerPageIndex = self.endlessScrollListener.lowerPageIndex;
            this.upperPageIndex = self.endlessScrollListener.upperPageIndex;
            this.filterListRef = new WeakReference<ArrayList<Filter>>(self.filterList);
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            if (loadTimesheets) {
                ArrayList<Filter> filterList =  filterListRef.get();

                if (filterList != null) {
                    JSONArray allTimesheets = refreshTimesheets(lowerPageIndex, upperPageIndex, filterList);
                    TimesheetListMainFragment strongSelf = weakSelf.get();
                    if (strongSelf != null) {
                        // The swap and the filtering run under the fragment lock shared with
                        // loadMore.
                        synchronized (strongSelf) {
                            strongSelf.allTimesheetsJSONArray = allTimesheets;
                            return strongSelf.filterTimesheetJSONArray();
                        }
                    }
                }
            } else {
                // Filter-only path: no database access, just the loaded rows filtered again.
                TimesheetListMainFragment strongSelf = weakSelf.get();
                if (strongSelf != null) {
                    return strongSelf.filterTimesheetJSONArray();
                }
            }

            // Returns null when the fragment or the filters were collected, and onPostExecute then
            // leaves the list as it is.
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray filteredTimesheets) {
            TimesheetListMainFragment strongSelf = weakSelf.get();
            if (strongSelf != null && strongSelf.isAdded()) {
                // Skipped while loadMore is adding a page, so these rows cannot replace the ones
                // it is showing.
                if (!strongSelf.isLoadingTimesheetItems) {
                    TimesheetListFragment timesheetListFragment = (TimesheetListFragment) strongSelf.getChildFragmentManager().findFragmentById(R.id.timesheetListTimesheetFragment);
                    if (filteredTimesheets != null && timesheetListFragment != null) {
                        strongSelf.updateTimesheetFragment(filteredTimesheets, false);
                        // Only a re-filter scrolls to today; a reload keeps the current position.
                        if (!loadTimesheets) {
                            strongSelf.scrollToToday();
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the given pages in the background and shows the progress bar meanwhile; on the first
     * load it scrolls to today or to the tapped chip's saved position.
     */
    private static class LoadTimesheetsInBackgroundAsyncTask extends AsyncTask<Void, Void, JSONArray> {

        private WeakReference<TimesheetListMainFragment> weakSelf;
        private int[] pages;
        private WeakReference<ArrayList<Filter>> filterListRef;
        private boolean frontLoad = false;
        private boolean firstLoad = false;
        private boolean scrollToChipPosition = false;
        private WeakReference<View> viewRef;
        private WeakReference<JSONArray> allTimesheetsJSONArrayRef;

        public LoadTimesheetsInBackgroundAsyncTask(TimesheetListMainFragment self, boolean front, boolean scrollToChipPosition, int... pages) {
            this.weakSelf = new WeakReference<>(self);
            this.pages = pages;
            this.frontLoad = front;
            // It is a first load when no rows are loaded yet, which is the case right after
            // refreshEndlessScroll clears the array.
            this.firstLoad = self.allTimesheetsJSONArray.length() == 0 ? true : false;
            this.scrollToChipPosition = scrollToChipPosition;
            this.filterListRef = new WeakReference<ArrayList<Filter>>(self.filterList);
            this.viewRef = new WeakReference<View>(self.view);
            // The array instance is captured now, and doInBackground merges into this instance
            // rather than whatever the field holds later.
            this.allTimesheetsJSONArrayRef = new WeakReference<JSONArray>(self.allTimesheetsJSONArray);
        }

        @Override
        protected void onPreExecute() {
            // Don't display the progress bar if we are unit testing
            BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
            if (!dataHelper.isUnitTesting()) {
                View view = viewRef.get();
                if (view != null) {
                    ProgressBar progressBar = view.findViewById(R.id.timesheetListProgressBar);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            if (firstLoad) {
                //Short delay before the first load
                try {
                    // A 300 ms pause that runs before the first load only.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            ArrayList<Filter> filterList =  filterListRef.get();
            JSONArray allTimesheetsJSONArray = allTimesheetsJSONArrayRef.get();

            TimesheetListMainFragment strongSelf = weakSelf.get();
            // Nothing is loaded if any of the three was collected; onPostExecute then only hides
            // the progress bar.
            if ((filterList != null) && (allTimesheetsJSONArray != null) && (strongSelf != null)) {
                synchronized (strongSelf) {
                    JSONArray allTimesheets =
                            loadTimesheets(allTimesheetsJSONArray, frontLoad, filterList, pages);
                    // The merged array becomes the fragment's loaded set before it is filtered,
                    // all under the same lock.
                    strongSelf.allTimesheetsJSONArray = allTimesheets;
                    return strongSelf.filterTimesheetJSONArray();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray filteredTimesheets) {
            TimesheetListMainFragment strongSelf = weakSelf.get();
            if (strongSelf != null && strongSelf.isAdded()) {
                if (filteredTimesheets != null) {
                    if (scrollToChipPosition) {
                        // A chip-driven reload restores the position saved on the chip, or the
                        // last restored list position when no GROUP filter exists.
                        strongSelf.timesheetListScrollPosition = strongSelf.getChipScrollPosition();
                        strongSelf.updateTimesheetFragment(filteredTimesheets, true);
                    } else {
                        strongSelf.updateTimesheetFragment(filteredTimesheets, false);
                        if (firstLoad) {
                            // Later loads leave the position alone; only the first one jumps to
                            // today.
                            strongSelf.scrollToToday();
                        }
                    }
                }

                // The progress bar is hidden only while the fragment is still added.
                BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
                if (!dataHelper.isUnitTesting()) {
                    // Hide progress bar if not unit testing
                    View view = viewRef.get();
                    if (view != null) {
                        ProgressBar progressBar =
                                view.findViewById(R.id.timesheetListProgressBar);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Endless-scroll listener whose page window (lowerPageIndex, currentPage, upperPageIndex)
     * seeds the refresh tasks, and whose load requests are passed on to parent.loadMore.
     */
    private static class TimesheetEndlessScrollListener extends EndlessScrollListener {
        /**
         * Not written to the parcel; it must be set again after each restore, and while it is
         * null, load requests do nothing.
         */
        public TimesheetListMainFragment parent;

        public TimesheetEndlessScrollListener(int startingPageIndex,
                                              int todaysPageIndex,
                                              int endingPageIndex) {
            super();
            this.lowerPageIndex = startingPageIndex;
            this.upperPageIndex = endingPageIndex;
            this.currentPage = todaysPageIndex;
        }

        @Override
        public boolean onLoadMore(int page, boolean front, int totalItemsCount) {
            if(this.parent != null) {
                this.parent.loadMore(page, front, totalItemsCount);
            }

            // Returns true even when no parent handled the request.
            return true;
        }

        /**
         * Restores only what the base class wrote in writeToParcel.
         */
        protected TimesheetEndlessScrollListener(Parcel in) {
            super(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }

        /**
         * Used by Bundle.getParcelable in onCreateView to rebuild the listener from the saved
         * state.
         */
        public static final Parcelable.Creator<TimesheetEndlessScrollListener> CREATOR =
                new Parcelable.Creator<TimesheetEndlessScrollListener>() {
            @Override
            public TimesheetEndlessScrollListener createFromParcel(Parcel source) {
                return new TimesheetEndlessScrollListener(source);
            }

            @Override
            public TimesheetEndlessScrollListener[] newArray(int size) {
                return new TimesheetEndlessScrollListener[size];
            }
        };
    }
}
