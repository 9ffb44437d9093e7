/*
 * Shows a paged, endlessly scrolling list of active schedule events starting 30 days before now,
 * with an optional text filter, a jump-to-today button and highlighting of an event passed in the
 * arguments. Rows live in fullScheduleArray and are fetched in pages of 50 by loadFullSchedule.
 * The page holding today is loaded along with its neighbours, and ScheduleEndlessScrollListener
 * then calls loadMore to prepend or append pages as the user scrolls. Local broadcasts and
 * restored state trigger refreshScheduleEvents, which re-queries the whole loaded page window in
 * one query. todayRow is shared by the scroll listener and the button logic, so it must be shifted
 * whenever rows are inserted above it.
 */
package com.brivador.android.nestedFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.adapters.EmptyListViewAdapter;
import com.brivador.android.adapters.ScheduleListAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.interfaces.ScheduleListAdapterOnClick;
import com.brivador.android.listeners.EndlessScrollListener;
import com.brivador.android.location.BrivaDorLocationChangedReceiver;
import com.brivador.android.mainFragments.ScheduleEventDetailsMainFragment;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains the view and methods for displaying the schedule tab
 */
public class ScheduleFullScheduleFragment extends BrivaDorNestedFragment {

    /**
     * Tag passed to TLog; getClass() gives the runtime class name.
     */
    public final String LOG_TAG = this.getClass().getName();

    private RelativeLayout fullScheduleLayout;
    private ListView fullScheduleListView;
    private ScheduleListAdapter scheduleListAdapter;
    private EmptyListViewAdapter emptyListViewAdapter;
    /**
     * JSON rows backing the list; it is replaced rather than edited in place by
     * refreshEndlessScroll, refreshScheduleEvents and front loads, so the adapter is handed the
     * new array each time.
     */
    private JSONArray fullScheduleArray;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Null until a non-empty first load or a restore creates it; refreshScheduleEvents does
     * nothing while it is null.
     */
    private ScheduleEndlessScrollListener endlessScrollListener;

    private Handler handler;
    private BrivaDorDataHelper dataHelper;
    private DateTimeHelper dateTimeHelper;
    /**
     * Page size: a page index p covers query offset p * 50 up to 50 rows.
     */
    private final Integer scheduleQueryLimit = 50;
    /**
     * True only while loadMore runs, so refreshScheduleEvents skips a reload during a page load.
     */
    private boolean isLoadingScheduleItems = false;
    /**
     * When true, showJumpToTodayButton never shows the button; hiding still works.
     */
    public boolean hideJumpToTodayButton = false;
    /**
     * Index of today's row in fullScheduleArray, not a page number; it grows by the number of rows
     * prepended by loadMore.
     */
    private int todayRow;
    /**
     * Starts true, so the first idle scroll state with today on screen also performs the
     * align-to-top smooth scroll in the listener.
     */
    private boolean isJumpToTodayScrolling = true;

    /**
     * Empty means unfiltered; any other value switches both loaders to the filtered query.
     */
    private String filteredScheduleText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateView, because every loader and the clock-in handler go
        // through this helper.
        dataHelper = new BrivaDorDataHelper(getActivity());
        dateTimeHelper = DateTimeHelper.getInstance();
        // Created on the main thread, so posted reloads run there after the current message
        // finishes.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; the cast requires the layout root to be a
        // RelativeLayout.
        fullScheduleLayout = (RelativeLayout) super.onCreateView(R.layout.fragment_schedule_full_schedule, inflater, container, savedInstanceState);
        fullScheduleListView = (ListView) fullScheduleLayout.findViewById(R.id.scheduleFullScheduleListView);

        // A fresh view queries the database and scrolls; a recreated view rebuilds from the JSON
        // saved in onSaveInstanceState instead.
        if (savedInstanceState == null) {
            initializeFullSchedule();
        } else {
            try {
                // If parsing fails, fullScheduleArray keeps its previous value, which is null on a
                // fresh instance, and loadAdapters would then fail on length().
                fullScheduleArray = new JSONArray(savedInstanceState.getString("fullScheduleArray"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Adapters must exist before the restored listener can start calling loadMore, which
            // uses scheduleListAdapter.
            loadAdapters();

            if (savedInstanceState.containsKey("endlessScrollListener")) {
                endlessScrollListener = savedInstanceState.getParcelable("endlessScrollListener");
                // The creator builds the listener from the parcel without a parent, so the back
                // reference is set again here or onLoadMore would do nothing.
                endlessScrollListener.parent = this;
                fullScheduleListView.setOnScrollListener(endlessScrollListener);
            }

            todayRow = savedInstanceState.getInt("todayRow");

            // Posted so the reload runs after view creation completes, picking up rows changed
            // since the state was saved.
            postToHandlerReloadSchedule();
        }

        loadClickHandlers();

        // Once the layout is done, show or hide the jump to today button
        fullScheduleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the button check runs once per created view, not on
                // every later layout pass.
                fullScheduleLayout.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);

                // Runs only after layout, because before it the first and last visible positions
                // are not known.
                showJumpToTodayButtonIfTodayNotVisible();
            }
        });
        return fullScheduleLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered in onStart and unregistered in onStop, so reload requests arrive only while
        // the fragment is started.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Both actions lead to the same posted reload; other actions are ignored, and a
                // null intent is skipped.
                if (intent != null) switch (intent.getAction()) {
                    case "sync_complete":
                    case "force_refresh":
                        postToHandlerReloadSchedule();
                        break;
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sync_complete");
        intentFilter.addAction("force_refresh");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole loaded window is stored as one JSON string; onCreateView parses it back with
        // the todayRow saved beside it.
        outState.putString("fullScheduleArray", fullScheduleArray.toString());

        if (endlessScrollListener != null) {
            outState.putParcelable("endlessScrollListener", endlessScrollListener);
        }

        outState.putInt("todayRow", todayRow);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears any highlight made by scrollToScheduleEvent, so returning to the tab does not
        // show a stale highlighted row.
        scheduleListAdapter.highlightedRowPosition = -1;

        // The null check and the reset to null stop onDestroy from unregistering the same receiver
        // a second time.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null listener means the last load found no rows (resetEndlessScroll was skipped), so
        // the load is retried on every resume until data appears.
        if (endlessScrollListener == null) {
            refreshEndlessScroll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same highlight reset and receiver cleanup as onStop, for the case where onStop did not
        // already run them.
        scheduleListAdapter.highlightedRowPosition = -1;

        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Loads the schedule and scrolls either to the event passed in the arguments or to today.
     */
    private void initializeFullSchedule() {
        // Must run before the scroll calls below, since both search fullScheduleArray.
        refreshEndlessScroll();

        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("schedule")) {
            String schedule = arguments.getString("schedule");
            try {
                JSONObject scheduleEvent = new JSONObject(schedule);
                if (scheduleEvent.has("event_id")) {
                    // The argument carries the server event_id; the list rows are matched by the
                    // local _id, so it is mapped first.
                    int localEventId = dataHelper.getLocalIdFromTsId("schedule_events", scheduleEvent.getInt("event_id"));
                    // When the argument has no event_id, no scroll is made and the list stays at
                    // its first row.
                    scrollToScheduleEvent(localEventId, true);
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ScheduleFullScheduleFragment - initializeFullSchedule - stacktrace: \n" + Log.getStackTraceString(e));
            }
        } else {
            // Without an event argument the list opens at today, jumping without animation.
            scrollToToday(false);
        }
    }

    /**
     * Does everything needed to reset the endless scrolling booleans and load the items into
     * the list adapters.
     */
    private void refreshEndlessScroll() {
        fullScheduleArray = new JSONArray();
        // The query window starts 30 days before now, so past events from the last month are in
        // the list before today's rows.
        String currentDateString = dateTimeHelper.dateToISO8601String(dateTimeHelper.addDaysToDate(new Date(), -30, false));

        // Determine the page index for today
        int todaysPage = dataHelper.getTodaysScheduleRowNumber(currentDateString, 0) / scheduleQueryLimit;

        // Load todays page plus the one above and below for display
        if (todaysPage - 1 >= 0) {
            // Page 0 has no page above it; only then is the front load skipped and the start index
            // clamped to 0 below.
            loadFullSchedule(todaysPage - 1, true);
        }
        // Loaded in order today then the next page, appending after any front page so rows stay in
        // query order.
        loadFullSchedule(todaysPage, false);
        loadFullSchedule(todaysPage + 1, false);

        loadAdapters();

        // With no rows no listener is created, which makes onResume retry and leaves
        // refreshScheduleEvents inert.
        if (fullScheduleArray.length() > 0) {
            resetEndlessScroll(todaysPage - 1 >= 0 ? todaysPage - 1 : 0, todaysPage, todaysPage + 1);
        }
    }

    private void loadAdapters() {
        // A new adapter is built on every call, wrapping the current fullScheduleArray; later page
        // loads pass the replaced array through setSchedulingList.
        scheduleListAdapter = new ScheduleListAdapter(getActivity(), new ScheduleListAdapterOnClick() {
            @Override
            public void scheduleListClockInButtonClickHandler(View v) {
                TLog.info(LOG_TAG, "BEGIN: scheduleListClockInButtonClickHandler");
                try {
                    // The view tag holds the event id; only a result of 1 is treated as a
                    // successful clock in.
                    if (dataHelper.clockIntoScheduleEvent((Integer) v.getTag(), null) == 1) {
                        Intent localBroadcastIntent = new Intent();
                        // This fragment's own receiver also listens for force_refresh, so this
                        // broadcast also reloads this list.
                        localBroadcastIntent.setAction("force_refresh");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localBroadcastIntent);
                        BrivaDorLocationChangedReceiver.forceLocationUpdate(BrivaDorMobile.getContext());
                        NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER);
                        // Switches the host layout to tab index 2 after clocking in.
                        layout.setTab(2);
                    }
                } catch (TimesheetInvalidException e) {
                    // An invalid timesheet is reported to the user in a dialog; nothing is
                    // broadcast and the tab does not change.
                    alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
                }
                TLog.info(LOG_TAG, "END: scheduleListClockInButtonClickHandler");
            }
        }, fullScheduleArray, false, true);
        emptyListViewAdapter = new EmptyListViewAdapter(layout, layout.getString(R.string.activity_schedule_no_schedule_events));

        // An empty array shows the placeholder adapter with no item click listener;
        // refreshScheduleEvents and onQueryTextChange swap the real adapter back in later.
        if (fullScheduleArray.length() > 0) {
            fullScheduleListView.setAdapter(scheduleListAdapter);
            fullScheduleListView.setOnItemClickListener(new scheduleItemClick());
        } else {
            fullScheduleListView.setAdapter(emptyListViewAdapter);
        }
    }

    /**
     * This class handles clicks on schedule list items and opens the event details.
     */
    private class scheduleItemClick implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's local _id is passed on, and the details fragment is started through the
            // host layout.
            JSONObject selectedScheduleEventItem = (JSONObject) scheduleListAdapter.getItem(position);
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("selectedScheduleEventId", selectedScheduleEventItem.getInt("_id"));
                layout.startFragment(ScheduleEventDetailsMainFragment.class, bundle);
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ScheduleFullScheduleFragment - scheduleItemClick - stacktrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Fetches one page of up to 50 rows, prepends or appends it to fullScheduleArray and returns
     * the number of rows fetched, including any that fail to parse and are skipped.
     */
    private int loadFullSchedule(int currentPage, boolean front) {
        // Getting schedule items for Full Schedule Tab
        ArrayList<String> scheduleItems;

        String currentDateString = dateTimeHelper.dateToISO8601String(dateTimeHelper.addDaysToDate(new Date(), -30, false));
        // Page 3 starts at offset 150; the filtered and unfiltered queries use the same offset and
        // limit.
        int offset = currentPage * scheduleQueryLimit;
        if (filteredScheduleText.isEmpty()) {
            scheduleItems = dataHelper.getAllActiveScheduleEventsOnAndAfterDate(currentDateString, true, offset, scheduleQueryLimit);
        } else {
            scheduleItems = dataHelper.getAllFilteredActiveScheduleEventsOnAndAfterDateForUser(0, currentDateString, true, offset, scheduleQueryLimit, filteredScheduleText);
        }

        // Loading at the front puts the new page before the items already loaded
        if (front) {
            // A new array is built with the new page first and the old rows after it, because a
            // JSONArray can only append.
            JSONArray tempJSONArray = new JSONArray();
            for (String scheduleItemString : scheduleItems) {
                try {
                    tempJSONArray.put(new JSONObject(scheduleItemString));
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "ScheduleFullScheduleFragment - loadFullSchedule - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
            for (int i = 0; i < fullScheduleArray.length(); i++) {
                try {
                    JSONObject scheduleItemJSON = (JSONObject) fullScheduleArray.get(i);
                    tempJSONArray.put(scheduleItemJSON);
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "ScheduleFullScheduleFragment - loadFullSchedule - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
            // The field now points at a new array, so the adapter's copy is stale until
            // setSchedulingList is called.
            fullScheduleArray = tempJSONArray;
        } else {
            for (String scheduleItemString : scheduleItems) {
                try {
                    fullScheduleArray.put(new JSONObject(scheduleItemString));
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "ScheduleFullScheduleFragment - loadFullSchedule - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        }
        // loadMore uses this count to shift the scroll position and todayRow after a front load.
        return scheduleItems.size();
    }

    // ============ click handlers ============= //
    private void loadClickHandlers() {
        // jump to today button
        Button jumpToTodayButton = (Button) fullScheduleLayout.findViewById(R.id.scheduleFullScheduleJumpToTodayButton);
        // The button is looked up again on each use rather than kept in a field.
        jumpToTodayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                jumpToTodayClickHandler(v);
            }
        });
    }

    /**
     * Handles clicks on the jump to today button. This method scrolls the list to the identified
     * today row.
     */
    private void jumpToTodayClickHandler(View v) {
        // Animated, so the scroll listener makes a second pass to line today up at the top when
        // scrolling stops.
        scrollToToday(true);
    }

    /**
     * Used to hide the jump to today button.
     */
    public void hideJumpToTodayButton() {
        Button jumpToTodayButton = (Button) fullScheduleLayout.findViewById(R.id.scheduleFullScheduleJumpToTodayButton);
        // Only changes visibility when needed; a GONE button stays untouched.
        if (jumpToTodayButton.getVisibility() != View.GONE) {
            jumpToTodayButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the jump to today button if the hideJumpToTodayButton isn't set. Just looks up the
     * button animates it into view.
     */
    private void showJumpToTodayButton() {
        if (!hideJumpToTodayButton) {
            Button jumpToTodayButton = (Button) fullScheduleLayout.findViewById(R.id.scheduleFullScheduleJumpToTodayButton);
            // The check keeps the slide-in from replaying each time scrolling stops while the
            // button is already shown.
            if (jumpToTodayButton.getVisibility() != View.VISIBLE) {
                // Slides the button down from 100 pixels above its place over 167 milliseconds.
                Animation animation = new TranslateAnimation(0, 0, -100f, 0);
                animation.setDuration(167L);
                jumpToTodayButton.startAnimation(animation);
                jumpToTodayButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides or shows the jump to today button depending on whether the today row is
     * within bounds of the visible list.
     */
    public void showJumpToTodayButtonIfTodayNotVisible() {
        // Both bounds are inclusive, so a partly visible today row at either edge counts as
        // visible and hides the button.
        if (todayRow >= fullScheduleListView.getFirstVisiblePosition() && todayRow <= fullScheduleListView.getLastVisiblePosition()) {
            hideJumpToTodayButton();
        } else {
            showJumpToTodayButton();
        }
    }

    // ========== Full Schedule Endless Scrolling Methods ============//

    /**
     * This is the endless scroll class that listens for user scroll actions and asks the
     * fragment to load more pages of items.
     */
    private static class ScheduleEndlessScrollListener extends EndlessScrollListener {
        /**
         * Set after construction or unparceling; onLoadMore checks it for null, but
         * onScrollStateChanged uses it directly.
         */
        public ScheduleFullScheduleFragment parent;

        public ScheduleEndlessScrollListener(int startingPageIndex, int todaysPageIndex, int endingPageIndex) {
            super();

            // Override the paging class variables
            lowerPageIndex = startingPageIndex;
            upperPageIndex = endingPageIndex;
            currentPage = todaysPageIndex;
        }

        @Override
        public boolean onLoadMore(int page, boolean front, int totalItemsCount) {
            // Without a parent the request is dropped, yet true is still returned to the base
            // class.
            if (parent != null) {
                parent.loadMore(page, front, totalItemsCount);
            }
            return true;
        }


        /**
         * When scrolling stops, updates the jump to today button and, once after a jump to today,
         * smooth scrolls again so the today row ends up at the top.
         *
         * @param view
         * @param scrollState
         */
        @Override
        public void onScrollStateChanged(final AbsListView view, int scrollState) {
            // Work is done only when scrolling stops, not on every scroll frame.
            if (scrollState == SCROLL_STATE_IDLE) {
                parent.showJumpToTodayButtonIfTodayNotVisible();
                int firstPos = view.getFirstVisiblePosition();
                if (parent.isJumpToTodayScrolling) {
                    // The second check uses the attached child count rather than the last visible
                    // position, so today must be among the drawn rows.
                    if ((parent.todayRow >= firstPos && (parent.todayRow < (view.getChildCount() + firstPos)))) {
                        // Cleared before posting, so the follow-up smooth scroll does not trigger
                        // this step again when it stops.
                        parent.isJumpToTodayScrolling = false;
                        // Posted so the new scroll starts after the current scroll state callback
                        // has returned.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.smoothScrollToPositionFromTop(parent.todayRow, 0);
                            }
                        });
                    }
                }
            }
        }

        /**
         * Restores only what the base class reads from the parcel; parent is not restored.
         */
        protected ScheduleEndlessScrollListener(Parcel in) {
            super(in);
        }

        @Override
        public int describeContents() {
            // The parcel holds no file descriptors, so no content flags are set.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Nothing is written beyond the base class paging state.
            super.writeToParcel(dest, flags);
        }

        /**
         * Used by Bundle.getParcelable in onCreateView to rebuild the listener.
         */
        public static final Parcelable.Creator<ScheduleEndlessScrollListener> CREATOR
                = new Parcelable.Creator<ScheduleEndlessScrollListener>() {
            public ScheduleEndlessScrollListener createFromParcel(Parcel in) {
                return new ScheduleEndlessScrollListener(in);
            }

            public ScheduleEndlessScrollListener[] newArray(int size) {
                return new ScheduleEndlessScrollListener[size];
            }
        };
    }

    public void resetEndlessScroll(int start, int today, int end) {
        // Replaces any earlier listener, so the paging state always matches the rows just loaded.
        endlessScrollListener = new ScheduleEndlessScrollListener(start, today, end);
        endlessScrollListener.parent = this;
        fullScheduleListView.setOnScrollListener(endlessScrollListener);
    }

    public void loadMore(int page, boolean front, int totalItemsCount) {
        // This triggers when we approach the end of a range of data
        isLoadingScheduleItems = true;

        // The load happens synchronously on the calling thread, between the two assignments of
        // isLoadingScheduleItems.
        int numEventsLoaded = loadFullSchedule(page, front);
        View v = fullScheduleListView.getChildAt(0);
        // Pixel offset of the first visible row from the list's top padding, taken before the
        // adapter changes.
        int i = (v == null) ? 0 : (v.getTop() - fullScheduleListView.getPaddingTop());
        scheduleListAdapter.setSchedulingList(fullScheduleArray);
        scheduleListAdapter.notifyDataSetChanged();

        if (front) {
            // After prepending 50 rows the row that was at position 0 is now at 50; selecting it
            // at the saved offset keeps the visible content still.
            fullScheduleListView.setSelectionFromTop(numEventsLoaded, i);
            // Today moved down by the same number of rows, e.g. from 12 to 62, keeping the button
            // check and jump correct.
            todayRow += numEventsLoaded;
        }

        isLoadingScheduleItems = false;

        //Force scroll list focus after loading the next page
        SearchView searchView = (SearchView) layout.findViewById(com.google.android.gms.R.id.toolbar).findViewById(R.id.toolbar_searchIcon);
        if (searchView == null || !searchView.hasFocus()) {
            fullScheduleListView.requestFocusFromTouch();
        }
    }

    // =============== UI widget methods ================ //

    /**
     * Using the scheduleArray look for the item who's start date is on today's date
     * and scroll to it in the fullScheduleListView.
     * <p/>
     */
    public void scrollToToday(boolean animated) {

        // Starts at 0, so an empty array scrolls to row 0.
        int row = 0;
        // find the row today is
        for (int i = 0; i < fullScheduleArray.length(); i++) {
            try {
                JSONObject j = (JSONObject) fullScheduleArray.get(i);
                // Set before the checks, so if no row is on or after now the loop ends on the last
                // row.
                row = i;
                // A row without a start date also ends the search at that row.
                if (!j.has("start")) {
                    break;
                }
                Date scheduleStart = dateTimeHelper.dateObjectFromISO8601(j.getString("start"));
                // The first row that does not start before the current moment is treated as
                // today's row.
                if (!DateTimeHelper.isBeforeDate(scheduleStart, new Date())) {
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Stored before scrolling so the listener and button check compare against the new row.
        todayRow = row;
        if (row >= 0) {
            if (animated) {
                // Arms the listener's follow-up scroll; the non-animated path leaves the flag as
                // it was.
                isJumpToTodayScrolling = true;
                fullScheduleListView.smoothScrollToPositionFromTop(row, 0);
            } else {
                fullScheduleListView.setSelection(row);
            }
        }
    }

    /**
     * Using the local schedule events id scroll to that event.
     *
     * @param localEventId
     * @param shouldHighlight
     */
    public void scrollToScheduleEvent(int localEventId, boolean shouldHighlight) {

        // Stays -1 when no loaded row has the id, for example when the event lies outside the
        // loaded pages.
        int row = -1;
        for (int i = 0; i < fullScheduleArray.length(); i++) {
            try {
                JSONObject j = (JSONObject) fullScheduleArray.get(i);
                if (j.has("_id") && j.getInt("_id") == localEventId) {
                    row = i;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (row >= 0) {
            fullScheduleListView.setSelection(row);
            if (shouldHighlight) {
                // The highlight stays until onStop, onDestroy or clearHighlighting resets it to
                // -1.
                scheduleListAdapter.highlightedRowPosition = row;
                scheduleListAdapter.notifyDataSetChanged();
            }
        } else {
            TLog.info(LOG_TAG, "Attempted to scroll to schedule event (localId: " + localEventId + "), but was not found in the list.");
        }
    }

    /**
     * Clears the highlighted row in the schedule list adapter and refreshes the view.
     */
    public void clearHighlighting() {
        // Skips the redraw when nothing is highlighted or the adapter has not been built.
        if (scheduleListAdapter != null && scheduleListAdapter.highlightedRowPosition >= 0) {
            scheduleListAdapter.highlightedRowPosition = -1;
            scheduleListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This method post to the handler to reload the schedule items.
     */
    public void postToHandlerReloadSchedule() {
        // Posting defers the reload until the current callback finishes, such as a broadcast or
        // view creation.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshScheduleEvents();
            }
        });
    }

    public void refreshScheduleEvents() {
        // Skips the reload while a page load is running, and when no listener exists because
        // nothing has been loaded yet.
        if (!isLoadingScheduleItems && endlessScrollListener != null) {
            int offset = endlessScrollListener.lowerPageIndex * scheduleQueryLimit;
            // Spans every loaded page in one query: lower page 1 and upper page 3 give offset 50
            // and limit 200 - 50 = 150.
            int limit = ((endlessScrollListener.upperPageIndex * scheduleQueryLimit + scheduleQueryLimit) - offset);
            String currentDateString = dateTimeHelper.dateToISO8601String(dateTimeHelper.addDaysToDate(new Date(), -30, false));
            ArrayList<String> scheduleItems = filteredScheduleText.isEmpty()
                    ? dataHelper.getAllActiveScheduleEventsOnAndAfterDate(currentDateString, true, offset, limit)
                    : dataHelper.getAllFilteredActiveScheduleEventsOnAndAfterDateForUser(0, currentDateString, true, offset, limit, filteredScheduleText);
            if (scheduleItems.size() > 0) {
                JSONArray allMyScheduleItems = new JSONArray();
                for (String scheduleItem : scheduleItems) {
                    try {
                        allMyScheduleItems.put(new JSONObject(scheduleItem));
                    } catch (JSONException e) {
                        TLog.error(LOG_TAG, "ScheduleMyScheduleFragment - refreshScheduleEvents - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }

                // Replaces the loaded window so that edited or removed events disappear, while the
                // page range of the listener stays the same.
                fullScheduleArray = allMyScheduleItems;

                // The schedule adapter is set here in case the list had none or the placeholder
                // when the reload ran.
                if (fullScheduleListView.getAdapter() != scheduleListAdapter) {
                    fullScheduleListView.setAdapter(scheduleListAdapter);
                    fullScheduleListView.setOnItemClickListener(new scheduleItemClick());
                }

                scheduleListAdapter.setSchedulingList(allMyScheduleItems);
                scheduleListAdapter.notifyDataSetChanged();
            } else {
                // The empty placeholder is set without clearing fullScheduleArray, so the old rows
                // remain in memory.
                fullScheduleListView.setAdapter(emptyListViewAdapter);
                emptyListViewAdapter.notifyDataSetChanged();
            }

            // Give the list focus after reloading
            fullScheduleListView.requestFocusFromTouch();
        }
    }

    public void onQueryTextChange(String newText) {
        // Stored first because loadFullSchedule and initializeFullSchedule both read it to choose
        // the query.
        filteredScheduleText = newText;
        if (newText.isEmpty()) {
            // Skipped when the fragment is detached, since the reload needs the activity for the
            // adapter and its data.
            if (getActivity() != null) {
                initializeFullSchedule();
            }
        } else {
            fullScheduleArray = new JSONArray();
            // A filtered search always starts from page 0 of the matches, not from today's page.
            loadFullSchedule(0, false);

            // The listener restarts at page 0 with page 0 as both lower and upper bound, so later
            // pages append.
            resetEndlessScroll(0, 0, 0);

            // The schedule adapter is set even when the filter matches nothing, so the placeholder
            // does not appear for an empty search.
            if (fullScheduleListView.getAdapter() != scheduleListAdapter) {
                fullScheduleListView.setAdapter(scheduleListAdapter);
                fullScheduleListView.setOnItemClickListener(new scheduleItemClick());
            }
            scheduleListAdapter.setSchedulingList(fullScheduleArray);
            scheduleListAdapter.notifyDataSetChanged();
        }
    }
}
