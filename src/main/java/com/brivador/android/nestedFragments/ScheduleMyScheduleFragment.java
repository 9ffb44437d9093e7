/*
 * Shows the logged-in user's schedule events as a paged list, loading 50-row pages around the page
 * that holds today's row and more as the user scrolls either way. Every query passes a cutoff date
 * 30 days before now, so the row numbers, page offsets and window reloads all count rows the same
 * way. myScheduleArray holds the loaded rows and is shared by the adapter, scroll-to-today,
 * scroll-to-event and the reload path. ScheduleEndlessScrollListener holds the page window, and
 * refreshScheduleEvents re-queries exactly that span when a "sync_complete" or "force_refresh"
 * local broadcast arrives. Search text switches every query to its filtered variant and restarts
 * paging at page 0.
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
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nested fragment that owns the list view, the jump-to-today button and the paging state, and
 * saves the loaded rows, the scroll listener and todayRow across recreation.
 */
public class ScheduleMyScheduleFragment extends BrivaDorNestedFragment {

    // Constants
    public final String LOG_TAG = this.getClass().getName();
    /**
     * Each page query asks for at most 50 rows at offset page * 50, so page 2 covers rows 100 to
     * 149 of the query result.
     */
    private final Integer scheduleQueryLimit = 50; // this also represents the number of items in a 'page'

    // Objects
    private BrivaDorDataHelper dataHelper;
    /**
     * Registered in onStart; unregistered and nulled in onStop or onDestroy, whichever runs first,
     * and the null check makes the later call do nothing.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Created in onCreate with no looper argument, so it posts to the thread that created the
     * fragment; reloads posted here run after the current callback returns.
     */
    private Handler handler;
    private DateTimeHelper dateTimeHelper;
    /**
     * Null until refreshEndlessScroll finds at least one row; refreshScheduleEvents does nothing
     * while it is null, and onResume retries the build.
     */
    private ScheduleEndlessScrollListener endlessScrollListener;

    // Adapters
    private ScheduleListAdapter scheduleListAdapter;
    /**
     * Shown instead of the schedule adapter whenever the loaded array is empty; no item click
     * listener goes with it.
     */
    private EmptyListViewAdapter emptyListViewAdapter;

    //Views
    private RelativeLayout myScheduleLayout;
    private ListView myScheduleListView;

    // JSON Arrays
    private JSONArray myScheduleArray;

    // Flags
    private boolean isLoadingScheduleItems = false;
    /**
     * When true, showJumpToTodayButton never makes the button visible, but hideJumpToTodayButton
     * still hides it.
     */
    public boolean hideJumpToTodayButton = false;

    // Ints
    private int todayRow;
    /**
     * Starts true, so the first idle scroll state with today's row on screen also triggers the
     * follow-up alignment scroll in the listener.
     */
    private boolean isJumpToTodayScrolling = true;

    // Strings
    private String filteredScheduleText = "";

    /**
     * Creates the data helper and handler before onCreateView, which uses both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataHelper = new BrivaDorDataHelper(getActivity());
        dateTimeHelper = DateTimeHelper.getInstance();
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the given layout, whose root must be a RelativeLayout for this
        // cast.
        myScheduleLayout = (RelativeLayout)super.onCreateView(R.layout.fragment_schedule_my_schedule, inflater, container, savedInstanceState);
        myScheduleListView = (ListView)myScheduleLayout.findViewById(R.id.scheduleMyScheduleListView);

        // A fresh view queries the database and picks a scroll target; a recreated view restores
        // the saved rows, listener and todayRow, then reloads the saved window.
        if (savedInstanceState == null) {
            initializeMySchedule();
        }
        else {
            try {
                myScheduleArray = new JSONArray(savedInstanceState.getString("myScheduleArray"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            loadAdapters();

            // The parcelled listener carries only base-class state; parent is not parcelled, so it
            // is reattached here, or onLoadMore would load nothing.
            if (savedInstanceState.containsKey("endlessScrollListener")) {
                endlessScrollListener = savedInstanceState.getParcelable("endlessScrollListener");
                endlessScrollListener.parent = this;
                myScheduleListView.setOnScrollListener(endlessScrollListener);
            }

            todayRow = savedInstanceState.getInt("todayRow");

            // Posted so the restored window is re-queried against current database contents once
            // this callback has finished.
            postToHandlerReloadSchedule();
        }

        loadClickHandlers();

        // Visible positions are only known after layout; the listener removes itself on its first
        // call, so button visibility is checked once per view creation.
        myScheduleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                myScheduleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                showJumpToTodayButtonIfTodayNotVisible();
            }
        });

        return myScheduleLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both actions lead to the same posted reload; any other action is ignored.
                if (intent != null) {
                    switch (intent.getAction()) {
                        case "sync_complete":
                        case "force_refresh":
                            postToHandlerReloadSchedule();
                            break;
                    }
                }
            }
        };

        // Get refreshes from syncs in the background
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sync_complete");
        intentFilter.addAction("force_refresh");

        // Local broadcasts only reach receivers in this app's process, including the force_refresh
        // this fragment sends itself after a clock-in.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The rows are saved as JSON text and parsed back in onCreateView.
        outState.putString("myScheduleArray", myScheduleArray.toString());

        if(endlessScrollListener != null)
            outState.putParcelable("endlessScrollListener", endlessScrollListener);

        outState.putInt("todayRow", todayRow);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the first build found no rows, no listener exists yet, so each resume tries the full
        // build again until rows appear.
        if (endlessScrollListener == null) {
            refreshEndlessScroll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Rebuilds the list, then scrolls to and highlights the event in the "schedule" argument, or
     * otherwise jumps to today without animation. If the argument has no event_id, no scroll
     * happens at all. The server event_id is turned into a local id, and scrollToScheduleEvent
     * only finds it if that row is in the loaded pages.
     */
    private void initializeMySchedule() {

        refreshEndlessScroll();

        Bundle args = this.getArguments();

        if (args != null && args.containsKey("schedule")) {
            String schedule = args.getString("schedule");

            try {
                JSONObject scheduleObject = new JSONObject(schedule);

                // Scroll to and highlight the schedule event passed in the arguments
                if (scheduleObject.has("event_id")) {
                    int scheduleKey = dataHelper.getLocalIdFromTsId("schedule_events", scheduleObject.getInt("event_id"));
                    scrollToScheduleEvent(scheduleKey, true);
                }

            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ScheduleFullScheduleFragment - initializeFullSchedule - stacktrace: \n" + Log.getStackTraceString(e));
            }

        } else {
            // Scroll to the row for today
            scrollToToday(false);
        }

    }

    /**
     * Loads the page before today's page, today's page and the page after it, then sets the
     * listener window to those pages. Example: a row number of 137 gives page 137 / 50 = 2, so
     * pages 1, 2 and 3 (rows 50 to 199) load and the window is (1, 2, 3). A row number of 30 gives
     * page 0, so page -1 is skipped, pages 0 and 1 load, and the window is (0, 0, 1).
     */
    private void refreshEndlessScroll() {
        // Build JSONArray of schedule items (relevant date range)
        myScheduleArray = new JSONArray();

        // The date string is 30 days before now, the same cutoff loadMySchedule uses, so the
        // returned row number lines up with its page offsets.
        String todayDateString = dateTimeHelper.dateToISO8601String(dateTimeHelper.addDaysToDate(new Date(), -30, false));
        int todaysRowNumber = dataHelper.getTodaysScheduleRowNumber(todayDateString, BrivaDorUser.getLoggedInUserId());
        int todaysPageNumber = todaysRowNumber / scheduleQueryLimit;

        // In edge cases, we may be starting a page before zero. In that case, start the endless scroll with the zeroth page.
        int startingPageNumber = (todaysPageNumber - 1);

        // The array is still empty here, so adding to the front just fills it, and pages stay in
        // ascending order once the later pages are appended.
        if (startingPageNumber >= 0) {
            loadMySchedule(startingPageNumber, true);
        }

        // Add todays and next pages to the ScheduleArray
        loadMySchedule(todaysPageNumber, false);
        loadMySchedule(todaysPageNumber + 1, false);

        loadAdapters();

        // Create the endlessScrollListener
        if (myScheduleArray.length() > 0) {
            // The lower bound equals startingPageNumber when that is not negative and is 0
            // otherwise.
            resetEndlessScroll(startingPageNumber >= 0 ? (todaysPageNumber - 1) : 0, todaysPageNumber, (todaysPageNumber + 1));
        }
    }

    /**
     * Each call makes new adapters bound to the current myScheduleArray, so it must run after the
     * array has been rebuilt.
     */
    private void loadAdapters() {
        // schedule list adapter
        scheduleListAdapter = new ScheduleListAdapter(getActivity(), new ScheduleListAdapterOnClick() {
            // Each row's clock-in button carries the event's local id as its Integer tag.
            @Override
            public void scheduleListClockInButtonClickHandler(View v) {
                TLog.info(LOG_TAG, "BEGIN: scheduleListClockInButtonClickHandler");
                try {
                    // A return of 1 counts as success: a force_refresh broadcast reloads the
                    // schedule views, a location update is forced, the clock-in reminder is
                    // cancelled and tab 2 is selected. A TimesheetInvalidException shows its title
                    // and message in a dialog instead.
                    if (dataHelper.clockIntoScheduleEvent((Integer) v.getTag(), null) == 1) {
                        Intent forceRefreshBroadcastScheduleMain = new Intent();
                        forceRefreshBroadcastScheduleMain.setAction("force_refresh");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(forceRefreshBroadcastScheduleMain);

                        BrivaDorLocationChangedReceiver.forceLocationUpdate(BrivaDorMobile.getContext());
                        NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER);

                        layout.setTab(2);
                    }

                } catch (TimesheetInvalidException e) {
                    alertDialogHelper.createAlertDialog(
                            e.getTitle(),
                            e.getMessage(),
                            getActivity());
                }

                TLog.info(LOG_TAG, "END: scheduleListClockInButtonClickHandler");
            }
        }, myScheduleArray, false, false);

        // layout is the host inherited from the base class, used here as the context and for the
        // no-events string.
        emptyListViewAdapter = new EmptyListViewAdapter(layout, layout.getString(R.string.activity_schedule_no_schedule_events));

        if (myScheduleArray.length() > 0) {
            myScheduleListView.setAdapter(scheduleListAdapter);
            myScheduleListView.setOnItemClickListener(new scheduleItemClick());
        } else {
            myScheduleListView.setAdapter(emptyListViewAdapter);
        }
    }

    /**
     * Fetches one page at offset pageNumber * 50 and appends it, or puts it in front of the
     * existing rows. Example: page 3 asks for 50 rows from offset 150. Returns the number of
     * strings the query returned, counting any that failed to parse, and loadMore uses it to
     * restore the scroll position after prepending.
     */
    private int loadMySchedule(int pageNumber, boolean addToFront) {
        String todayDateString = dateTimeHelper.dateToISO8601String(dateTimeHelper.addDaysToDate(new Date(), -30, false));

        int offsetLocation = pageNumber * scheduleQueryLimit;
        ArrayList<String> scheduleItems;
        // An empty filter selects the unfiltered query; otherwise the filtered variant runs with
        // the same cutoff, offset and limit.
        if (filteredScheduleText.isEmpty()) {
            scheduleItems = dataHelper.getAllActiveScheduleEventsOnAndAfterDateForUser(BrivaDorUser.getLoggedInUserId(), todayDateString, true, offsetLocation, scheduleQueryLimit);
        } else {
            scheduleItems = dataHelper.getAllFilteredActiveScheduleEventsOnAndAfterDateForUser(
                    BrivaDorUser.getLoggedInUserId(),
                    todayDateString,
                    true,
                    offsetLocation,
                    scheduleQueryLimit,
                    filteredScheduleText);
        }

        // JSONArray has no insert-at-front, so a new array is built with the new rows first and
        // the old rows after them, then replaces the field.
        if (addToFront) {
            JSONArray tempJSONArray = new JSONArray();
            for (String scheduleItemString : scheduleItems) {
                try {
                    tempJSONArray.put(new JSONObject(scheduleItemString));
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "ScheduleMyScheduleFragment - loadMySchedule - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }

            for (int i = 0; i < myScheduleArray.length(); i++) {
                try {
                    JSONObject scheduleItemJSON = (JSONObject) myScheduleArray.get(i);
                    tempJSONArray.put(scheduleItemJSON);
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "ScheduleMyScheduleFragment - loadMySchedule - stackTrace: \n" + Log.getStackTraceString(e));

                }
            }

            myScheduleArray = tempJSONArray;
        } else {
            for (String scheduleItemString : scheduleItems) {
                try {
                    myScheduleArray.put(new JSONObject(scheduleItemString));
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "ScheduleMyScheduleFragment - loadMySchedule - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        }

        return scheduleItems.size();
    }

    /**
     * -1 marks no highlighted row; nothing happens if the adapter was never created.
     */
    public void clearHighlighting() {
        if (scheduleListAdapter != null) {
            scheduleListAdapter.highlightedRowPosition = -1;
            scheduleListAdapter.notifyDataSetChanged();
        }
    }

    // Button Click Handlers
    private void loadClickHandlers() {
        // The button is looked up again on each use rather than kept in a field.
        Button jumpToTodayButton = (Button)myScheduleLayout.findViewById(R.id.scheduleMyScheduleJumpToTodayButton);
        jumpToTodayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToTodayClickHandler(v);
            }
        });
    }

    // When Jump to Today floating button is clicked
    private void jumpToTodayClickHandler(View v) {
        // Animated, so the scroll listener gets a chance to align today's row once the scroll
        // settles.
        scrollToToday(true);
    }


    /**
     * The visibility check avoids setting GONE on a button that is already gone.
     */
    public void hideJumpToTodayButton() {
        Button jumpToTodayButton = (Button)myScheduleLayout.findViewById(R.id.scheduleMyScheduleJumpToTodayButton);

        if (jumpToTodayButton.getVisibility() != View.GONE) {
            jumpToTodayButton.setVisibility(View.GONE);
        }
    }

    private void showJumpToTodayButton() {
        if (!hideJumpToTodayButton) {
            Button jumpToTodayButton = (Button) myScheduleLayout.findViewById(R.id.scheduleMyScheduleJumpToTodayButton);

            if (jumpToTodayButton.getVisibility() != View.VISIBLE) {
                // Slides the button down from 100 pixels above its place over 167 ms; it only runs
                // when the button is not already visible, so repeated idle events don't replay it.
                TranslateAnimation animate = new TranslateAnimation(
                        0,
                        0,
                        -100,
                        0);
                animate.setDuration(167);
                jumpToTodayButton.startAnimation(animate);
                jumpToTodayButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showJumpToTodayButtonIfTodayNotVisible() {
        // Hides the button when todayRow lies within the first and last visible positions
        // inclusive; otherwise shows it, subject to hideJumpToTodayButton.
        if (todayRow >= myScheduleListView.getFirstVisiblePosition() && todayRow <= myScheduleListView.getLastVisiblePosition()) {
            hideJumpToTodayButton();
        } else {
            showJumpToTodayButton();
         }
    }

    /**
     * A new listener replaces the old one and drops its page state; parent must be set before the
     * list can call it.
     */
    public void resetEndlessScroll(int lowerPageIndex, int atPageIndex, int upperPageIndex) {
        endlessScrollListener = new ScheduleEndlessScrollListener(lowerPageIndex, atPageIndex, upperPageIndex);
        endlessScrollListener.parent = this;
        myScheduleListView.setOnScrollListener(endlessScrollListener);
    }

    public void loadMore(int page, boolean addToFront, int totalItemsCount) {
        // Marks a load in progress, so refreshScheduleEvents skips its window reload until the
        // flag is cleared below.
        isLoadingScheduleItems = true;

        int numberOfNewItems = loadMySchedule(page, addToFront);

        // Records how far the first child sits below the list's top padding, read before the
        // adapter refreshes.
        View v = myScheduleListView.getChildAt(0);
        int offset = (v == null) ? 0 : (v.getTop() - myScheduleListView.getPaddingTop());

        scheduleListAdapter.setSchedulingList(myScheduleArray);
        scheduleListAdapter.notifyDataSetChanged();

        if (addToFront) {
            // Prepending moves old row 0 to index numberOfNewItems. Placing it back at the saved
            // offset stops the view from jumping. Example: 50 rows added in front, so old row 0
            // becomes row 50 and stays at the same pixel position. Appending needs no change
            // because existing indices stay the same.
            myScheduleListView.setSelectionFromTop(numberOfNewItems, offset);
        }

        isLoadingScheduleItems = false;

        // Don't pull focus if the toolbar search editText is in use - interferes with search flow.
        SearchView searchView = (SearchView) layout.findViewById(R.id.toolbar).findViewById(R.id.toolbar_searchIcon);
        // Focus is only taken when the toolbar search view is absent or not focused.
        if (searchView == null || !searchView.hasFocus()) {
            myScheduleListView.requestFocusFromTouch();
        }
    }

    /**
     * Scrolls to the first event whose "start" is missing or not before now, and stores that index
     * as todayRow. Example: starts of yesterday, an hour ago and tomorrow give index 2. If every
     * event is past, the last index is used; an empty array gives 0.
     */
    public void scrollToToday(boolean animated) {
        // Grab the row number of the row that is now or next, and scroll to it
        int todayIndex = 0;

        for (int i = 0; i < myScheduleArray.length(); i++) {
            try {
                JSONObject scheduleEvent = (JSONObject) myScheduleArray.get(i);

                // Assigned before the test, so the loop ends with the matching index or, when no
                // event matches, the last one.
                todayIndex = i;

                if (!scheduleEvent.has("start") || !DateTimeHelper.isBeforeDate(dateTimeHelper.dateObjectFromISO8601(scheduleEvent.getString("start")), new Date())) {
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        todayRow = todayIndex;

        if (todayRow >= 0) {
            if (animated) {
                // The listener checks this flag when scrolling stops and adds one more aligning
                // scroll.
                isJumpToTodayScrolling = true;
                myScheduleListView.smoothScrollToPositionFromTop(todayRow, 0);
            } else {
                myScheduleListView.setSelection(todayRow);
            }
        }
    }

    public void postToHandlerReloadSchedule() {
        // Defers the reload to a later pass of the handler's message loop, after the current
        // lifecycle callback or broadcast dispatch has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshScheduleEvents();
            }
        });
    }

    /**
     * Re-queries the listener's whole page window in one query and replaces the loaded rows. The
     * limit is (upper - lower + 1) * 50. Example: window (1, 2, 3) gives offset 50 and limit 50 +
     * 150 - 50 = 150. It is skipped while loadMore runs or before any listener exists.
     */
    public void refreshScheduleEvents() {
        if (!isLoadingScheduleItems && endlessScrollListener != null) {
            int offset = (endlessScrollListener.lowerPageIndex * scheduleQueryLimit);
            int limit = scheduleQueryLimit + (endlessScrollListener.upperPageIndex * scheduleQueryLimit) - offset;

            String todayDateString = dateTimeHelper.dateToISO8601String(dateTimeHelper.addDaysToDate(new Date(), -30, false));
            ArrayList<String> scheduleItems;
            if (filteredScheduleText.isEmpty()) {
                scheduleItems = dataHelper.getAllActiveScheduleEventsOnAndAfterDateForUser(BrivaDorUser.getLoggedInUserId(), todayDateString, true, offset, limit);
            } else {
                scheduleItems = dataHelper.getAllFilteredActiveScheduleEventsOnAndAfterDateForUser(BrivaDorUser.getLoggedInUserId(), todayDateString, true, offset, limit, filteredScheduleText);
            }

            if (scheduleItems.size() > 0) {
                JSONArray allMyScheduleItems = new JSONArray();
                for (String scheduleItem : scheduleItems) {
                    try {
                        allMyScheduleItems.put(new JSONObject(scheduleItem));
                    } catch (JSONException e) {
                        TLog.error(LOG_TAG, "ScheduleMyScheduleFragment - refreshScheduleEvents - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }

                myScheduleArray = allMyScheduleItems;

                // Swaps in the schedule adapter and click listener only when the empty adapter was
                // showing, so an attached adapter is kept and just refreshed.
                if (myScheduleListView.getAdapter() != scheduleListAdapter) {
                    myScheduleListView.setAdapter(scheduleListAdapter);
                    myScheduleListView.setOnItemClickListener(new scheduleItemClick());
                }

                scheduleListAdapter.setSchedulingList(allMyScheduleItems);
                scheduleListAdapter.notifyDataSetChanged();
            } else {
                // Zero rows shows the empty-list adapter and leaves myScheduleArray as it was.
                myScheduleListView.setAdapter(emptyListViewAdapter);
            }

            myScheduleListView.requestFocusFromTouch();
        }
    }

    /**
     * Searches the loaded rows for an "_id" equal to localId and jumps there without animation,
     * optionally highlighting that row. Events outside the loaded pages are not found, and nothing
     * scrolls.
     */
    public void scrollToScheduleEvent(int localId, boolean shouldHighlight) {
        int scrollToEventIndex = -1;

        // Iterate through the current schedule array, looking for the index of localId
        for (int i = 0; i < myScheduleArray.length(); i++) {
            try {
                JSONObject scheduleEvent = (JSONObject) myScheduleArray.get(i);

                if (scheduleEvent.has("_id") && scheduleEvent.getInt("_id") == localId) {
                    scrollToEventIndex = i;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (scrollToEventIndex >= 0) {
            myScheduleListView.setSelection(scrollToEventIndex);

            if (shouldHighlight) {
                scheduleListAdapter.highlightedRowPosition = scrollToEventIndex;
                scheduleListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * An empty query rebuilds the unfiltered list through initializeMySchedule, but only while the
     * fragment is attached, since that path needs the activity. Any other text loads just the
     * first filtered page, sets the window to (0, 0, 0) and reuses the existing schedule adapter.
     */
    public void onQueryTextChange(String newText) {
        filteredScheduleText = newText;

        if (newText.isEmpty()) {
            // Clear filter
            if (getActivity() != null) {
                initializeMySchedule();
            }
        } else {
            myScheduleArray = new JSONArray();
            loadMySchedule(0, false);

            resetEndlessScroll(0,0,0);

            if (myScheduleListView.getAdapter() != scheduleListAdapter) {
                myScheduleListView.setAdapter(scheduleListAdapter);
                myScheduleListView.setOnItemClickListener(new scheduleItemClick());
            }

            scheduleListAdapter.setSchedulingList(myScheduleArray);
            scheduleListAdapter.notifyDataSetChanged();
        }
    }

    // Private classes
    private static class ScheduleEndlessScrollListener extends EndlessScrollListener {
        /**
         * Back-reference set after construction or unparcelling; the static class holds no
         * implicit fragment reference, so it can be parcelled.
         */
        public ScheduleMyScheduleFragment parent;

        public ScheduleEndlessScrollListener(int lowerPageIndex, int atPageIndex, int upperPageIndex) {
            super();
            // Sets the base-class page window; the current page starts at atPageIndex.
            this.lowerPageIndex = lowerPageIndex;
            this.upperPageIndex = upperPageIndex;
            this.currentPage = atPageIndex;
        }

        @Override
        public boolean onLoadMore(int page, boolean addToFront, int totalItemsCount) {

            if (parent != null) {
                parent.loadMore(page, addToFront, totalItemsCount);
            }

            return true;
        }

        @Override
        public void onScrollStateChanged(final AbsListView view, int scrollState) {

            // 0 is AbsListView.OnScrollListener.SCROLL_STATE_IDLE. Once scrolling stops, the
            // button is updated. If a jump to today is pending and today's row is among the
            // attached children, the flag is cleared, and a posted smooth scroll brings that row's
            // top to the list's top edge.
            if (scrollState == 0) {
                parent.showJumpToTodayButtonIfTodayNotVisible();

                final int firstViewablePos = view.getFirstVisiblePosition();

                if (parent.isJumpToTodayScrolling && parent.todayRow >= firstViewablePos && parent.todayRow < firstViewablePos + view.getChildCount()) {
                    parent.isJumpToTodayScrolling = false;

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.smoothScrollToPositionFromTop(parent.todayRow, 0);
                        }
                    });
                }
            }

        }

        /**
         * Required by Parcelable so getParcelable in onCreateView can rebuild the listener through
         * the parcel constructor.
         */
        public static final Parcelable.Creator<ScheduleEndlessScrollListener> CREATOR = new Parcelable.Creator<ScheduleEndlessScrollListener>() {
            @Override
            public ScheduleEndlessScrollListener createFromParcel(Parcel source) {
                return new ScheduleEndlessScrollListener(source);
            }

            @Override
            public ScheduleEndlessScrollListener[] newArray(int size) {
                return new ScheduleEndlessScrollListener[size];
            }
        };

        protected ScheduleEndlessScrollListener(Parcel in) {
            // Only base-class state is read back; parent stays null until the fragment sets it.
            super(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only the base-class state; the parent reference is not written.
            super.writeToParcel(dest, flags);
        }

    }

    /**
     * Inner class so it can reach the adapter and the host. A tapped row's "_id" is passed as
     * selectedScheduleEventId to a new event details fragment, and a row without "_id" only logs
     * the error.
     */
    private class scheduleItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            JSONObject selectedScheduleEventItem = (JSONObject) scheduleListAdapter.getItem(position);

            try {
                Bundle scheduleEventArgs = new Bundle();
                scheduleEventArgs.putInt("selectedScheduleEventId",selectedScheduleEventItem.getInt("_id"));
                layout.startFragment(ScheduleEventDetailsMainFragment.class, scheduleEventArgs);
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ScheduleMyScheduleFragment - scheduleItemClick - stacktrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

}
