/*
 * Shows a scrollable list of schedule events read from the local database, either for the
 * logged-in user or for all users, starting 30 days before now and read in pages of 50 rows. On a
 * fresh start, the page holding today and its neighbouring pages are loaded, and the list is
 * placed on today or on an event passed in the arguments. An endless scroll listener then calls
 * back into loadMore to put further pages in front or at the end. refreshScheduleEvents re-reads
 * the whole loaded page range in one query after a sync or refresh broadcast or after a state
 * restore, and onQueryTextChange swaps in filtered results. todayRow is shared by these paths and
 * decides when the floating jump-to-today button shows, while subclasses supply the layout ids and
 * the mode.
 */
package com.brivador.android.rtb.modules.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.EndlessScrollListener;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.workflow.ScheduleMineTabWorkflow;
import com.brivador.android.rtb.modules.workflow.ScheduleTeamTabWorkflow;
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName;
import com.brivador.android.utils.ReusableEmptyState;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * scheduleList is the data behind scheduleListAdapter; any path that gives it a new object must
 * pass it to the adapter through setSchedulingList or rebuild the adapters, as loadMore,
 * refreshScheduleEvents and loadAdapters do.
 */
public class ScheduleBaseViewScheduleFragment extends BrivaDorNestedFragment implements AnalyticsTracking {

    // Member vars
    private ScheduleBaseViewScheduleFragment analyticsContext = this;
    private BrivaDorDataHelper dataHelper;
    private DateTimeHelper dateTimeHelper;
    private RelativeLayout scheduleLayout;
    private ListView scheduleListView;
    private ScheduleListAdapter scheduleListAdapter;
    private EmptyListViewAdapter emptyListViewAdapter;
    /**
     * Null until onCreateView rebuilds it from saved ids or refreshEndlessScroll creates it;
     * loadSchedule appends to it in place but replaces it with a new list when putting a page in
     * front.
     */
    private ArrayList<BrivaDorScheduleEvent> scheduleList = null;
    private ScheduleEndlessScrollListener endlessScrollListener;
    /**
     * Page size for database reads: page N covers rows N*50 to N*50+49 counted from the
     * 30-days-ago start date.
     */
    private final Integer scheduleQueryLimit = 50;
    /**
     * Raised only while loadMore runs, so a reload that runs in that window skips its query
     * instead of replacing the list mid-load.
     */
    private boolean isLoadingScheduleItems = false;
    private BroadcastReceiver broadcastReceiver;
    private Handler handler;
    /**
     * Adapter position chosen by scrollToToday; loadMore shifts it by the number of rows put in
     * front, and it is saved and restored with the instance state.
     */
    private int todayRow;
    /**
     * When true, showJumpToTodayButton returns at once, so the button can still be hidden but is
     * never shown.
     */
    public boolean hideJumpToTodayButton = false;
    /**
     * Starts true and is set again by each animated jump; the scroll listener clears it once today
     * is on screen at idle, then aligns today with the top.
     */
    private boolean isJumpToTodayScrolling = true;
    /**
     * An empty string means no filter; any other value sends every read through the filtered
     * database query.
     */
    private String filteredScheduleText = "";

    // Overriden by subclass
    protected int scheduleLayoutResourceId = -1;
    protected int scheduleListViewResourceId = -1;
    protected int scheduleJumpToTodayButtonResourceId = -1;

    /**
     * Chooses between all users' events and only the logged-in user's events; after a restore the
     * saved value replaces the one set by the subclass.
     */
    protected boolean isFull = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the helpers and the handler exist before any load.
        dataHelper = new BrivaDorDataHelper(getActivity());
        dateTimeHelper = DateTimeHelper.getInstance();
        // Handler() binds to the looper of the calling thread, here the main thread, so posted
        // reloads run on the UI thread after the current message ends.
        handler = new Handler();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Gets the layout from the base class using the subclass's layout id; if that is null, all
        // setup below except initializeEmptyState is skipped.
        scheduleLayout = (RelativeLayout) super.onCreateView(scheduleLayoutResourceId, inflater, container);

        if (scheduleLayout != null) {
            scheduleListView = (ListView) scheduleLayout.findViewById(scheduleListViewResourceId);

            if (savedInstanceState == null) {
                // First creation: builds the pages around today and places the list.
                initializeSchedule();
            } else {
                try {
                    // The saved mode is read first so that the key chosen next matches the one
                    // onSaveInstanceState wrote.
                    isFull = savedInstanceState.getBoolean("isFull");
                    scheduleList = new ArrayList<BrivaDorScheduleEvent>();
                    String key = isFull ? "fullScheduleArray" : "myScheduleArray";

                    if (savedInstanceState.containsKey(key)) {
                        // The saved value is a comma-joined string of local ids, such as
                        // "12,15,40", which gives three events rebuilt from the database;
                        // TextUtils.split returns an empty array for an empty string, so a saved
                        // empty list adds nothing.
                        String[] scheduleListArray = TextUtils.split(savedInstanceState.getString(!isFull ? "myScheduleArray" : "fullScheduleArray"), ",");
                        for (String localIdString : scheduleListArray) {
                            int localId = Integer.valueOf(localIdString);
                            BrivaDorScheduleEvent eventObj = new BrivaDorScheduleEvent(getContext(), localId);
                            scheduleList.add(eventObj);
                        }
                    }
                } catch (BrivaDorScheduleEventException e) {
                    // An event that cannot be rebuilt ends the loop, and the list keeps only the
                    // events added before it.
                    WLog.INSTANCE.error("Unable to deserialize schedule array: \n" + Log.getStackTraceString(e));
                }

                // The adapters are built after the list, so the choice between the list adapter
                // and the empty adapter follows the restored size.
                loadAdapters();

                // Reset our endless scroll with previous position
                if (savedInstanceState.containsKey("endlessScrollListener")) {
                    endlessScrollListener = savedInstanceState.getParcelable("endlessScrollListener");
                    if (endlessScrollListener != null) {
                        // parent is not written to the parcel, so the back reference must be set
                        // again before the listener's load and scroll callbacks can reach this
                        // fragment.
                        endlessScrollListener.parent = this;
                        scheduleListView.setOnScrollListener(endlessScrollListener);
                    }
                }

                // Bundle.getInt returns 0 when the key is absent.
                todayRow = savedInstanceState.getInt("todayRow");
                // Posted rather than run at once; the reload re-reads the restored page range and
                // replaces the rebuilt list with fresh database rows.
                postToHandlerReloadSchedule();
            }

            loadClickHandlers();

            scheduleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first callback so the check runs only once, after the first
                    // layout, when the visible positions are known.
                    scheduleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    showJumpToTodayButtonIfTodayNotVisible();
                }
            });
        }

        // Runs in both branches, and also when the layout was null.
        initializeEmptyState();

        return scheduleLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Initialize broadcast receiver
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the two actions added to the filter arrive here, and either one posts a
                // reload of the loaded range.
                if (intent != null) {
                    switch (intent.getAction()) {
                        case "regular_sync_complete":
                        case "force_refresh":
                            // refresh schedule list UI
                            postToHandlerReloadSchedule();
                            break;
                    }
                }
            }
        };

        // Create intent filter
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("regular_sync_complete");
        intentFilter.addAction("force_refresh");

        // register broadcast receiver to intent
        if(getActivity() != null) {
            // Registered here and unregistered in onStop, so broadcasts are handled only while the
            // fragment is started.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
        }

        // Applies the empty-state visibility again each time the fragment starts.
        refreshEmptyStateVisibility();
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);

        ArrayList<Integer> localIdList = new ArrayList<Integer>();

        // Only local ids are saved, not event data; the restore path rebuilds each event from its
        // id.
        for (BrivaDorScheduleEvent eventObj : scheduleList) {
            localIdList.add(eventObj.getLocalId());
        }

        outState.putBoolean("isFull", isFull);

        // The key depends on the mode, and the restore path picks its key the same way after
        // reading isFull.
        String key = isFull ? "fullScheduleArray" : "myScheduleArray";

        outState.putString(key, TextUtils.join(",", localIdList));

        // Persist the endless scroll position
        if (endlessScrollListener != null) {
            // Lets the restore path resume paging with the same listener state instead of
            // rebuilding the pages around today.
            outState.putParcelable("endlessScrollListener", endlessScrollListener);
        }
        outState.putInt("todayRow", todayRow);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clears the row highlight set by scrollToScheduleEvent, so a highlight lasts only until
        // the fragment stops.
        scheduleListAdapter.highlightedRowPosition = -1;

        if (broadcastReceiver != null && getActivity() != null) {
            // Set to null after unregistering, so onDestroy does not unregister the same receiver
            // again and onStart builds a new one.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is still null when no pages were set up, for example when the first load
        // found no events, because refreshEndlessScroll creates one only for a non-empty list;
        // resuming then retries the full load.
        if (endlessScrollListener == null) {
            refreshEndlessScroll();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if(scheduleListAdapter != null) {
            scheduleListAdapter.highlightedRowPosition = -1;
        }

        // Unregisters only if onStop has not already done so, which onStop marks by setting the
        // field to null.
        if (broadcastReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Initializes schedule depending on arguments and/or set defaults
     */
    private void initializeSchedule() {
        // Re-attach the endless scroll listener
        refreshEndlessScroll();

        // An argument named "schedule" holding JSON with an "event_id" opens the list on that
        // event and highlights it; without the argument, the list opens on today without
        // animation.
        final Bundle data = this.getArguments();
        if (data != null && data.containsKey("schedule")) {
            String jsonScheduleObject = data.getString("schedule");
            try {
                JSONObject json = new JSONObject(jsonScheduleObject);
                if (json.has("event_id")) {
                    int scheduleTsId = json.getInt("event_id");
                    // event_id is mapped to a local id in the schedule_events table, because
                    // scheduleList and scrollToScheduleEvent match events on local ids.
                    int scheduleLocalId = dataHelper.getLocalIdFromTsId("schedule_events", scheduleTsId);
                    scrollToScheduleEvent(scheduleLocalId, true);
                }
            } catch (JSONException e) {
                // Without event_id, or when the JSON cannot be parsed, no scroll call is made.
                WLog.INSTANCE.error("initializeScheduleFragment - stacktrace: \n" + Log.getStackTraceString(e));
            }
        } else {
            scrollToToday(false);
        }
    }

    /**
     * Initializes the empty state texts based on arguments
     */
    private void initializeEmptyState() {
        // The empty-state text differs by mode, and users who can edit scheduling events get an
        // extra sentence about adding a shift.
        String emptyStateText = getString(isFull ? R.string.full_schedule_empty_state_no_shifts_text : R.string.my_schedule_empty_state_no_shifts_text);

        Integer loggedInUserId = UserService.getLoggedInUserId();
        emptyStateText = BrivaDorScheduleEvent.canEditSchedulingEvents(loggedInUserId) ? emptyStateText + getString(R.string.schedule_empty_state_add_shift_text) : emptyStateText;

        ReusableEmptyState.init(view,
                android.R.color.transparent,
                android.R.color.transparent,
                R.drawable.il_calendar_large,
                getString(R.string.schedule_empty_state_no_shifts_text),
                emptyStateText);

        refreshEmptyStateVisibility();
    }

    /**
     * Resets the visibility of the empty state layouts depending on the state of the schedule list and arguments
     */
    private void refreshEmptyStateVisibility() {
        if (view != null) {
            int viewId = isFull ? R.id.scheduleFullScheduleEmptyView : R.id.scheduleMyScheduleEmptyView;
            // Shown when nothing is loaded or when the empty adapter is in place; hidden only when
            // the list has events and the list adapter shows them.
            int viewVisibleSetting = (scheduleList.size() != 0 && scheduleListView.getAdapter() != emptyListViewAdapter) ? View.GONE : View.VISIBLE;
            view.findViewById(viewId).setVisibility(viewVisibleSetting);
        }
    }

    /**
     * Refreshes the endless scroll listener, often used when the schedule is being filtered
     */
    private void refreshEndlessScroll() {
        // Starts from a new empty list so the pages loaded below are not added on top of earlier
        // rows.
        scheduleList = new ArrayList<BrivaDorScheduleEvent>();

        // Row number of today among events from 30 days ago onward, counted for all users (0) in
        // full mode or for the logged-in user otherwise.
        int todaysRowNumber = BrivaDorScheduleEvent.getTodaysRowNumber(
                dateTimeHelper.dateToISO8601String(dateTimeHelper.addDaysToDate(new Date(), -30, false)),
                isFull ? 0 : UserService.getLoggedInUserId());

        // For example, today at row 137 gives page 2: page 1 goes in front and pages 2 and 3 go at
        // the end, so rows 50 to 199 are loaded and the listener spans pages 1 to 3; today at row
        // 30 gives page 0, no earlier page and a span of 0 to 1.
        int todaysPageIndex = todaysRowNumber / scheduleQueryLimit;

        // Load previous schedule items in front, but don't post to UI
        if (todaysPageIndex - 1 >= 0) {
            // The list is still empty here, so this page simply lands first, ahead of the pages
            // added next.
            loadSchedule(todaysPageIndex - 1, true);
        }
        // Load initial schedule items
        loadSchedule(todaysPageIndex, false);

        // Load next page of schedule items (for endless scroll pre-loads)
        loadSchedule(todaysPageIndex + 1, false);

        // Initialize & set schedule adapters
        loadAdapters();

        // With nothing loaded, no new listener is created and endlessScrollListener keeps its
        // previous value.
        if (scheduleList.size() > 0) {
            // Reset our endless scroll (and pass in actual values)
            resetEndlessScroll(todaysPageIndex - 1 >= 0 ? todaysPageIndex - 1 : 0, todaysPageIndex, todaysPageIndex + 1);
        }

        // Refresh the empty state layout
        refreshEmptyStateVisibility();
    }

    /**
     * Initialize schedule adapters
     */
    private void loadAdapters() {
        // Each call builds a new adapter around the current scheduleList object.
        scheduleListAdapter = new ScheduleListAdapter(getActivity(), new ScheduleListAdapterOnClick() {
                    @Override
                    public void scheduleListClockInButtonClickHandler(View v) {
                        WLog.INSTANCE.onClick("Schedule clock in");

                        Map<String, String> props = MapsKt.mapOf(new Pair<>("source", "schedule_list"));

                        // analyticsContext is used because this, inside the anonymous class, would
                        // refer to the click handler rather than the fragment.
                        AnalyticsEngine.Companion.getShared().trackButtonTap(analyticsContext,
                                AnalyticsLabel.SCHEDULECLOCKIN_SCHEDULE,
                                "schedule_list_clock_in_button",
                                props);

                        // The clock-in button carries the schedule event id as its view tag; the
                        // cast expects the adapter to have stored an Integer.
                        Integer scheduleEventId = (Integer) v.getTag();
                        ScheduleService.clockIntoScheduleEvent(scheduleEventId, ScreenTrackingName.SCHEDULE_LIST_SCREEN);
                    }
                },
                scheduleList, false, isFull
        );

        // Fallback adapter showing a "no schedule events" message, used whenever the list is
        // empty.
        emptyListViewAdapter = new EmptyListViewAdapter(layout, layout.getString(R.string.activity_schedule_no_schedule_events));

        if (scheduleList.size() > 0) {
            scheduleListView.setAdapter(scheduleListAdapter);
            // Rows open event details only through this listener, which is attached here when the
            // list has events.
            scheduleListView.setOnItemClickListener(new scheduleItemClick());
        } else {
            // display empty adapter by default
            scheduleListView.setAdapter(emptyListViewAdapter);
        }

        refreshEmptyStateVisibility();
    }
    /**
     * Loads Schedule Events list from db
     */
    private int loadSchedule(int pageIndex, boolean insertAtTop) {
        // The same 30-days-ago start date feeds the row count in refreshEndlessScroll, so with no
        // filter set the offsets here use the same row numbering.
        String date = dateTimeHelper.dateToISO8601String(dateTimeHelper.addDaysToDate(new Date(), -30, false));
        ArrayList<BrivaDorScheduleEvent> scheduleTempList;

        int offset = pageIndex * scheduleQueryLimit;

        // In full mode the filtered query takes user id 0, the same value refreshScheduleEvents
        // passes for all users.
        if (isFull)
        {
            if (filteredScheduleText.isEmpty()) {
                // Load all users' scheduling list from db
                scheduleTempList = BrivaDorScheduleEvent.getAllActiveScheduleEventsOnAndAfterDate(date, true, offset, scheduleQueryLimit);
            } else {
                // Load all users' filtered scheduling list from db
                scheduleTempList = BrivaDorScheduleEvent.getAllFilteredActiveScheduleEventsOnAndAfterDateForUser(0, date, true, offset, scheduleQueryLimit, filteredScheduleText);
            }
        } else {
            if (filteredScheduleText.isEmpty()) {
                // Load user's scheduling list from db
                scheduleTempList = BrivaDorScheduleEvent.getAllActiveScheduleEventsOnAndAfterDateForUser(UserService.getLoggedInUserId(), date, true, offset, scheduleQueryLimit);
            } else {
                // Load user's filtered scheduling list from db
                scheduleTempList = BrivaDorScheduleEvent.getAllFilteredActiveScheduleEventsOnAndAfterDateForUser(UserService.getLoggedInUserId(), date, true, offset, scheduleQueryLimit, filteredScheduleText);
            }
        }

        if (insertAtTop) {
            // A new list is built rather than inserting in place, so until setSchedulingList is
            // called the adapter still holds the old object.
            ArrayList<BrivaDorScheduleEvent> newList = new ArrayList<BrivaDorScheduleEvent>();
            if (scheduleTempList != null) {
                newList.addAll(scheduleTempList);
            }
            newList.addAll(scheduleList);

            scheduleList = newList;
        } else {
            // Append returned schedule items to list of items from db
            if (scheduleTempList != null) {
                scheduleList.addAll(scheduleTempList);
            }
        }

        refreshEmptyStateVisibility();

        // A null result counts as zero rows, so loadMore does not shift todayRow or the selection.
        return (scheduleTempList != null) ? (scheduleTempList.size()) : 0;
    }

    /**
     * Load click handlers
     */
    private void loadClickHandlers() {
        // Jump to today
        Button jumpToTodayButton = (Button) scheduleLayout.findViewById(scheduleJumpToTodayButtonResourceId);
        // Tapping the button scrolls to today with animation, which also arms the alignment done
        // later by the scroll listener.
        jumpToTodayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToTodayClickHandler();
            }
        });
    }

    /**
     * Jump to today click handler
     */
    private void jumpToTodayClickHandler() {
        // scroll to today
        scrollToToday(true);
    }

    /**
     * Hides jumptotoday floating button
     */
    public void hideJumpToTodayButton() {
        // Hide jump to today floating button
        if (scheduleLayout != null) {
            // Does nothing when the layout is not built, and changes visibility only when the
            // button is not already gone.
            Button jumpToTodayButton = (Button) scheduleLayout.findViewById(scheduleJumpToTodayButtonResourceId);
            if (jumpToTodayButton.getVisibility() != View.GONE) {
                jumpToTodayButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows jumptotoday floating button with animation
     */
    private void showJumpToTodayButton() {
        // Set from outside through the public field; while it is true, only the hide path can act.
        if (this.hideJumpToTodayButton) {
            return;
        }

        // show jump to today floating button with animation
        Button jumpToTodayButton = (Button) scheduleLayout.findViewById(scheduleJumpToTodayButtonResourceId);
        if (jumpToTodayButton.getVisibility() != View.VISIBLE) {
            // Slides in from 100 pixels above its final place over 167 ms; the visibility check
            // keeps repeated calls from restarting the animation while it shows.
            final Animation jumpToTopAnimation = new TranslateAnimation(0, 0, -100, 0);
            jumpToTopAnimation.setDuration(167);
            jumpToTodayButton.startAnimation(jumpToTopAnimation);
            jumpToTodayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the today row is visible, hide the jump to today button else, show the it
     */
    public void showJumpToTodayButtonIfTodayNotVisible() {
        // The button hides when todayRow lies in the visible range (both ends included), when the
        // list has no rows, or when the empty adapter is shown; otherwise it shows. For example,
        // visible rows 10 to 18 with todayRow 25 show the button.
        if ((todayRow >= scheduleListView.getFirstVisiblePosition() && todayRow <= scheduleListView.getLastVisiblePosition()) ||
            (scheduleListView.getCount() == 0 || scheduleListView.getAdapter() == emptyListViewAdapter)
        ) {
            hideJumpToTodayButton();
        } else {
            showJumpToTodayButton();
        }
    }

    /**
     * Resets the endless scroll view
     */
    public void resetEndlessScroll(int firstPage, int todaysPageIndex, int lastPage) {

        // Replaces any previous listener, so its page range starts again from the given indices.
        endlessScrollListener = new ScheduleEndlessScrollListener(firstPage, todaysPageIndex, lastPage);
        endlessScrollListener.parent = this;
        scheduleListView.setOnScrollListener(endlessScrollListener);
    }

    /**
     * Handles loading more schedule items (called by endless scroll)
     */
    public void loadMore(int page, boolean insertAtTop) {
        // Raised for the whole load so that a posted refreshScheduleEvents does not re-read the
        // list meanwhile.
        isLoadingScheduleItems = true;

        // Number of loaded entries, used as the new position of the top item when inserting at top
        int loadIndex = loadSchedule(page, insertAtTop);

        // Offset loaded items (for insert at top)
        View currentFirstVisibleItem = scheduleListView.getChildAt(0);
        // Pixel gap between the first visible child's top and the list's top padding, taken before
        // the data change moves the rows.
        int offset = currentFirstVisibleItem == null ? 0 : (currentFirstVisibleItem.getTop() - scheduleListView.getPaddingTop());

        // Needed after every load, because putting a page in front gives scheduleList a new
        // object.
        scheduleListAdapter.setSchedulingList(scheduleList);
        scheduleListAdapter.notifyDataSetChanged();

        if (insertAtTop) {
            // Keep top item consistent
            scheduleListView.setSelectionFromTop(loadIndex, offset);
            todayRow += loadIndex;
        }

        isLoadingScheduleItems = false;
    }

    /**
     * Scroll to today (the first event not starting before now, or the last event if all do)
     */
    public void scrollToToday(boolean smoothScroll) {
        // An empty list leaves position 0, and an event with a null start counts as not before
        // now, so the loop stops there. For example, starts of yesterday, yesterday and tomorrow
        // give index 2, and three past events also give 2.
        int todayPosition = 0;

        for (int i = 0; i < scheduleList.size(); i++) {
            BrivaDorScheduleEvent scheduleEvent = scheduleList.get(i);
            if (scheduleEvent.getStart() != null && DateTimeHelper.isBeforeDate(scheduleEvent.getStart(), new Date())) {
                todayPosition = i;
            } else {
                todayPosition = i;
                break;
            }
        }

        todayRow = todayPosition;

        if (smoothScroll) {
            // Arms the scroll listener to align today with the top once the smooth scroll settles.
            isJumpToTodayScrolling = true;
            scheduleListView.smoothScrollToPositionFromTop(todayPosition, 0);
        } else {
            // Jumps without animation and does not arm the alignment.
            scheduleListView.setSelection(todayPosition);
        }
    }

    /**
     * Scroll to schedule event
     */
    public void scrollToScheduleEvent(int scheduleEventLocalId, boolean highlightScheduleEvent) {
        // Only loaded pages are searched, so an event outside them logs a message and leaves the
        // scroll position as it was.
        int scheduleEventPosition = -1;

        for (int i = 0; i < scheduleList.size(); i++) {
            BrivaDorScheduleEvent scheduleEvent = scheduleList.get(i);
            if (scheduleEvent.getLocalId() == scheduleEventLocalId) {
                scheduleEventPosition = i;
                break;
            }
        }

        if (scheduleEventPosition >= 0) {
            scheduleListView.setSelection(scheduleEventPosition);
            if (highlightScheduleEvent) {
                // The highlight stays until onStop, onDestroy or a refresh with clearHighlighting
                // set clears it.
                scheduleListAdapter.highlightedRowPosition = scheduleEventPosition;
                scheduleListAdapter.notifyDataSetChanged();
                return;
            }
        } else {
            // Log error that schedule event was not found in current schedule list
            WLog.INSTANCE.info("Attempted to scroll to schedule event (localId: "+scheduleEventLocalId+"), but was not found in the list.");
        }
    }

    /**
     * Posts refresh schedule event to handler
     */
    public void postToHandlerReloadSchedule() {
        // Posting moves the reload to a later message on the handler's thread; it passes false for
        // clearHighlighting and for the first-load flag, so no workflow is ended.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshScheduleEvents(false, false, isFull);
            }
        });
    }

    /**
     * Refreshes schedule list
     */
    public void refreshScheduleEvents(Boolean clearHighlighting, Boolean isForFirstLoad, Boolean isForTeamTab) {
        // Skipped while loadMore runs or before any listener exists; the empty-state refresh and
        // the workflow end below still run.
        if (!isLoadingScheduleItems) {
            if (endlessScrollListener != null) {
                // Re-reads every loaded page in one query. For example, lower page 1 and upper
                // page 3 give offset 50 and limit 3*50+50-50 = 150, which is rows 50 to 199.
                int offset = endlessScrollListener.lowerPageIndex * scheduleQueryLimit.intValue();
                int limit = (endlessScrollListener.upperPageIndex * scheduleQueryLimit.intValue()) + scheduleQueryLimit.intValue() - offset;

                String date = dateTimeHelper.dateToISO8601String(dateTimeHelper.addDaysToDate(new Date(), -30, false));
                ArrayList<BrivaDorScheduleEvent> tempList;

                if (!filteredScheduleText.isEmpty()) {
                    // With a filter, full mode passes user id 0 and the user's own mode passes the
                    // logged-in user id.
                    tempList = BrivaDorScheduleEvent.getAllFilteredActiveScheduleEventsOnAndAfterDateForUser(isFull ? 0 : UserService.getLoggedInUserId(), date, true, offset, limit, filteredScheduleText);
                } else if (isFull) {
                    tempList = BrivaDorScheduleEvent.getAllActiveScheduleEventsOnAndAfterDate(date, true, offset, limit);
                } else {
                    tempList = BrivaDorScheduleEvent.getAllActiveScheduleEventsOnAndAfterDateForUser(UserService.getLoggedInUserId(), date, true, offset, limit);
                }

                if (tempList != null && tempList.size() > 0) {
                    // The whole list is replaced by this query's result, copied into a new list.
                    scheduleList = new ArrayList<BrivaDorScheduleEvent>(tempList);

                    if (scheduleListView.getAdapter() == emptyListViewAdapter) {
                        scheduleListView.setAdapter(scheduleListAdapter);
                    }

                    if (clearHighlighting) {
                        scheduleListAdapter.highlightedRowPosition = -1;
                    }

                    scheduleListAdapter.setSchedulingList(scheduleList);
                    scheduleListAdapter.notifyDataSetChanged();
                } else {
                    // When no rows come back, the list switches to the empty adapter, and the list
                    // adapter keeps its old data.
                    scheduleListView.setAdapter(emptyListViewAdapter);
                    emptyListViewAdapter.notifyDataSetChanged();
                }
            }
        }

        refreshEmptyStateVisibility();

        // Ends the timing workflow for the tab chosen by isForTeamTab, whether or not a query ran
        // and regardless of isFull.
        if (isForFirstLoad) {
            if (isForTeamTab) {
                ScheduleTeamTabWorkflow.INSTANCE.end(Collections.emptyMap());
            } else {
                ScheduleMineTabWorkflow.INSTANCE.end(Collections.emptyMap());
            }
        }
    }

    /**
     * Empty text restores the unfiltered view through initializeSchedule, which rebuilds the pages
     * and places the list, but only while attached to an activity. Any other text shows the first
     * page of filtered results and starts paging again at page 0.
     */
    public void onQueryTextChange(String newText) {
        filteredScheduleText = newText;

        if (newText.isEmpty()) {

            if (getActivity() != null) {
                initializeSchedule();
            }
        } else {
            // Cleared before loading so that filtered rows are not mixed with earlier results.
            scheduleList = new ArrayList<BrivaDorScheduleEvent>();

            loadSchedule(0, false);

            // Reset our endless scroll (and pass in actual values)
            resetEndlessScroll(0, 0, 0);

            // Switches back from the empty adapter so that the filtered rows are shown.
            if (scheduleListView.getAdapter() == emptyListViewAdapter) {
                scheduleListView.setAdapter(scheduleListAdapter);
            }
            scheduleListAdapter.setSchedulingList(scheduleList);
            scheduleListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static, so it can be parcelled into the fragment's state without holding the fragment; the
     * parent field is set by resetEndlessScroll or after a restore and receives the load and
     * scroll callbacks.
     */
    private static class ScheduleEndlessScrollListener extends EndlessScrollListener {

        public ScheduleBaseViewScheduleFragment parent;

        private ScheduleEndlessScrollListener(int firstPage, int todaysPage, int lastPage) {
            super();
            // The inherited fields record the loaded page span and today's page, and
            // refreshScheduleEvents later reads the span.
            lowerPageIndex = firstPage;
            upperPageIndex = lastPage;
            currentPage = todaysPage;
        }

        @Override
        public boolean onLoadMore(final int page, boolean insertAtTop, int totalItemsCount) {
            // With no parent set, the load is dropped, but true is still returned.
            if (parent != null) {
                parent.loadMore(page, insertAtTop);
            }
            return true;
        }

        /**
         * Called during the scroll state changes (used to auto scroll to today if not visible, after smooth scroll goes past today)
         */
        @Override
        public void onScrollStateChanged(final AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    // Each time scrolling stops, the button's visibility is checked again.
                    parent.showJumpToTodayButtonIfTodayNotVisible();

                    int firstVisibleItem = view.getFirstVisiblePosition();
                    // Needs the flag set and todayRow among the children now shown; for example,
                    // first visible 40 with 12 children covers rows 40 to 51.
                    if (parent.isJumpToTodayScrolling &&
                        (parent.todayRow >= firstVisibleItem) && (parent.todayRow < firstVisibleItem + view.getChildCount())
                    ) {
                        parent.isJumpToTodayScrolling = false;
                        // The flag is cleared first so the idle that follows does not repeat this;
                        // posting starts the second smooth scroll after this callback returns,
                        // aligning today's row with the top.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.smoothScrollToPositionFromTop(parent.todayRow, 0);
                            }
                        });
                    }
                    break;
            }
        }


        /**
         * Restores only what the base class reads from the parcel; parent stays null until it is
         * set again.
         */
        private ScheduleEndlessScrollListener(Parcel p) {
            super(p);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only the base class's state.
            super.writeToParcel(dest, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable creator that getParcelable uses to rebuild the listener from the saved
         * bundle.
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
    }

    // List item click handler
    private class scheduleItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
            // The row's event is taken from the adapter at the clicked position, and the details
            // fragment receives its local id under "selectedScheduleEventId".
            BrivaDorScheduleEvent clickedScheduleEvent = (BrivaDorScheduleEvent) scheduleListAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putInt("selectedScheduleEventId", clickedScheduleEvent.getLocalId());
            layout.startFragment(ScheduleEventDetailsMainFragment.class, bundle);
        }
    }

    @Override
    public String getAnalyticsScopeArea() {
        // Scope and screen names sent with this fragment's analytics events, including the
        // clock-in tap.
        return "scheduling";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "schedule_list";
    }
}
