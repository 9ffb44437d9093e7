/*
 * Shows who is working, fetched by a background request whenever the fragment starts, on
 * pull-to-refresh or from a try-again button. A successful, non-empty response is sorted, kept as
 * the full list and bound to a new adapter, and a footer row shows how many people are on the
 * clock. An empty response or a failure swaps in a no-results layout instead. The toolbar search
 * view filters the kept list into the adapter without changing it, adding or removing the footer
 * as results change. The latest request is cancelled in onStop, and its callbacks touch views only
 * while the fragment still has one.
 */
package com.brivador.android.mainFragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.adapters.WhosWorkingListAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.network.WhosWorkingRequest;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class WhosWorkingFragment extends BrivaDorFragment implements SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener {
    public final String LOG_TAG = getClass().getName();

    private WhosWorkingListAdapter whosWorkingListAdapter;
    private ListView whosWorkingList;
    /**
     * Full sorted response; each item is a HashMap of string fields such as "full_name",
     * "jobcode_name", "on_the_clock" and "day_seconds". Search filters from it without changing
     * it. Null after an empty response, which makes search do nothing.
     */
    private ArrayList whosWorkingArray;
    /**
     * Selection id passed to each new adapter; -1 when none was saved.
     */
    private int selectedUserId;
    /**
     * Most recent request, kept so onStop can cancel it.
     */
    private AsyncTask whosWorkingRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.activity_whos_working, inflater, container, savedInstanceState);
        // init must run before loadSwipeReload, which attaches a scroll listener to the list that
        // init looks up.
        init(view);
        setTitle(R.string.activity_whos_working_list_title);
        loadClickHandlers();
        loadSwipeReload();
        selectedUserId = -1;
        // Restores the id that onSaveInstanceState took from the adapter, so the selection
        // survives recreation.
        if(savedInstanceState != null) {
            if (savedInstanceState.containsKey("selectedUserId")) {
                selectedUserId = savedInstanceState.getInt("selectedUserId");
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.WHOSWORKING);
        repaint();
        // Each start issues a fresh request after repaint has set up the toolbar.
        updateWhosWorking();
    }

    /**
     * Stops the refresh spinner before cancelling, since a cancelled request may never reach the
     * callbacks that would turn it off.
     */
    @Override
    public void onStop(){
        super.onStop();
        ((SwipeRefreshLayout) view.findViewById(R.id.whosWorkingResultsLayout)).setRefreshing(false);
        if(whosWorkingRequest != null){
            TLog.info(LOG_TAG, "WhosWorkingRequest is cancelled in onStop");
            whosWorkingRequest.cancel(true);
        }
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();

        layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.VISIBLE);
        layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
        View toolbar = layout.findViewById(com.google.android.gms.R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.findViewById(R.id.toolbar_searchIcon);
        // When the search view is already expanded, only focus and the keyboard are restored; the
        // query listener, width and hint are set only while it is collapsed.
        if (!searchView.isIconified()) {
            searchView.requestFocus();
            UIHelper.showKeyboard(getActivity());
        } else {
            searchView.setOnQueryTextListener(this);
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setQueryHint("Search employees");
        }
    }

    @Override
    public void onRefresh() {
        TLog.info(LOG_TAG, "User pulled to refresh");
        updateWhosWorking();
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        TLog.info(LOG_TAG, "Saving instance state");
        if(whosWorkingListAdapter != null){
            // The adapter holds the current selection; before the first successful load there is
            // no adapter and nothing is saved.
            b.putInt("selectedUserId", whosWorkingListAdapter.selectedUserId);
        }
        super.onSaveInstanceState(b);
    }

    @Override
    public boolean onQueryTextChange(String searchText) {
        // The array is null until a non-empty response arrives, and the adapter is created
        // alongside it, so the branch below can use both.
        if (whosWorkingArray == null) {
            // Do nothing
        } else {
            ArrayList<HashMap<String, String>> searchWhosWorkingArray = new ArrayList<>();
            // Spaces are stripped from the query. It is then matched as a substring of the
            // lower-cased full name directly followed by the job name, with spaces also stripped
            // from that text. For example, "ann" matches
            // "Ann Lee" working "Office".
            String s = searchText.replaceAll(" ", "").toLowerCase(Locale.US);

            for (int i = 0; i < whosWorkingArray.size(); i++) {
                HashMap<String, String> whosWorkingItem = (HashMap) whosWorkingArray.get(i);
                String visibleText = "";

                visibleText +=  whosWorkingItem.get("full_name");
                // A missing job name adds "-" to the searched text.
                visibleText += (whosWorkingItem.get("jobcode_name") == null) ? "-" : (String) whosWorkingItem.get("jobcode_name");

                visibleText = visibleText.replaceAll(" ", "").toLowerCase();

                if (visibleText.contains(s)) {
                    searchWhosWorkingArray.add(whosWorkingItem);
                }
            }
            // Update on the clock view
            if(searchWhosWorkingArray.size() > 0 && !s.isEmpty() && getView() != null) {
                // Matches for a non-empty query remove the count footer.
                LinearLayout usersOnClockView = (LinearLayout) getView().findViewById(R.id.WhosWorkingFooterlayout);
                whosWorkingList.removeFooterView(usersOnClockView);
            } else if (searchWhosWorkingArray.size() == 0 && !s.isEmpty()) {
                // Search returned no results
                if (whosWorkingList.getFooterViewsCount() == 0) {
                    // No matches: a footer with the no-results message is added only if none is
                    // present, so an existing count footer keeps its text.
                    LayoutInflater inflaterOnTheClock = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View onTheClockFooter = inflaterOnTheClock.inflate(R.layout.whos_working_list_footer, null, false);
                    whosWorkingList.addFooterView(onTheClockFooter);
                    TextView usersOnClockTextView = (TextView) onTheClockFooter.findViewById(R.id.WhosWorkingFooter);
                    usersOnClockTextView.setText(R.string.activity_whos_working_no_search_data_message);
                }
            } else if(searchWhosWorkingArray.size() > 0 && s.isEmpty()) {
                // Search text has been cleared
                if (whosWorkingList.getFooterViewsCount() == 0) {
                    // An empty query matches every item, since the empty string is contained in
                    // any text, so this branch restores the count footer if missing and recounts
                    // it.
                    LayoutInflater inflaterOnTheClock = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View onTheClockFooter = inflaterOnTheClock.inflate(R.layout.whos_working_list_footer, null, false);
                    whosWorkingList.addFooterView(onTheClockFooter);
                }
                repaintOnTheClockFooter();
            }

            // The adapter gets the filtered list while whosWorkingArray keeps the full one for the
            // next query.
            whosWorkingListAdapter.setWhosWorkingList(searchWhosWorkingArray);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        View toolbar = layout.findViewById(com.google.android.gms.R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.findViewById(R.id.toolbar_searchIcon);
        // Submitting only drops focus from the search view; filtering already happened in
        // onQueryTextChange, and returning true marks the submit as handled.
        searchView.clearFocus();

        return true;
    }

    /************************************************************************************************\
     PRIVATE METHODS
     \************************************************************************************************/
    private void loadClickHandlers() {
        Button whosWorkingTryAgainButton = (Button) view.findViewById(R.id.whosWorkingTryAgainButton);
        whosWorkingTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgainClickHandler();
            }
        });
    }

    private void loadSwipeReload() {
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.whosWorkingResultsLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue); //set swipe refresh circle color
        swipeRefreshLayout.setOnRefreshListener(this);
        whosWorkingList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is enabled only at the very top of the list: the first visible
                // item must be 0 and its top edge not above the list, so a first row scrolled up
                // to a top of -20 disables it.
                int topRowVerticalPosition = (whosWorkingList == null || whosWorkingList.getChildCount() == 0) ? 0 : whosWorkingList.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled((firstVisibleItem == 0) && (topRowVerticalPosition >= 0));
            }
        });

        if(!isUnitTesting) {
            // Posted to the layout's queue so the spinner shows after the current work; the
            // request's callbacks turn it off. Skipped under unit tests.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    public void tryAgainClickHandler() {
        updateWhosWorking();
    }

    private void init(View view) {
        whosWorkingList = (ListView) view.findViewById(R.id.whosWorkingList);
        whosWorkingList.setHapticFeedbackEnabled(true);

        // The count footer is in place before the first response arrives.
        LayoutInflater inflaterFooterView = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflaterFooterView.inflate(R.layout.whos_working_list_footer, null, false);
        whosWorkingList.addFooterView(footerView);
    }

    private void updateWhosWorking() {
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.whosWorkingResultsLayout);

        // Each call builds a new request and stores it in whosWorkingRequest, so onStop cancels
        // only the latest one.
        whosWorkingRequest = new WhosWorkingRequest(this.getActivity().getApplicationContext(), new WhosWorkingRequest.WhosWorkingRequestListener() {
            @Override
            public void onRequestFailure() {
                TLog.debug(LOG_TAG, "onRequestFailure");

                // A callback can arrive after the fragment has lost its view, so all view work
                // sits behind this check.
                if(getView() != null) {
                    RelativeLayout whosWorkingNoResultsLayout = (RelativeLayout) getView().findViewById(R.id.whosWorkingNoResultsLayout);
                    SwipeRefreshLayout whosWorkingResultsLayout = (SwipeRefreshLayout) getView().findViewById(R.id.whosWorkingResultsLayout);
                    whosWorkingResultsLayout.setVisibility(View.VISIBLE);

                    swipeRefreshLayout.setRefreshing(false);
                    // Failure ends with the no-results layout showing and the results layout gone.
                    whosWorkingNoResultsLayout.setVisibility(View.VISIBLE);
                    whosWorkingResultsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestSuccess(ArrayList response) {
                TLog.debug(LOG_TAG, "onRequestSuccess");

                if(getView() != null) {
                    RelativeLayout whosWorkingNoResultsLayout = (RelativeLayout) getView().findViewById(R.id.whosWorkingNoResultsLayout);
                    SwipeRefreshLayout whosWorkingResultsLayout = (SwipeRefreshLayout) getView().findViewById(R.id.whosWorkingResultsLayout);
                    whosWorkingNoResultsLayout.setVisibility(View.GONE);
                    whosWorkingResultsLayout.setVisibility(View.VISIBLE);

                    // The list is loaded before the spinner is stopped.
                    loadWhosWorking(response);

                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        whosWorkingRequest.execute();
    }

    private void loadWhosWorking(ArrayList whosWorkingResponseArray) {
        if(whosWorkingResponseArray != null && whosWorkingResponseArray.size() != 0) {
            // Sorts in place: people on the clock first, then within each group by day_seconds,
            // highest first; a missing key counts as false or 0. Example: (on, 100), (off, 500),
            // (on, 300) sorts to (on, 300), (on, 100), (off, 500).
            Collections.sort(whosWorkingResponseArray, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {
                    boolean onTheClockLeft = (o1.containsKey("on_the_clock")) ? Boolean.parseBoolean(o1.get("on_the_clock")) : false,
                            onTheClockRight = (o2.containsKey("on_the_clock")) ? Boolean.parseBoolean(o2.get("on_the_clock")) : false;
                    if (onTheClockLeft != onTheClockRight) {
                        return (onTheClockLeft) ? -1 : 1;
                    }

                    int secondsLeft = (o1.containsKey("day_seconds")) ? Integer.parseInt(o1.get("day_seconds")) : 0,
                            secondsRight = (o2.containsKey("day_seconds")) ? Integer.parseInt(o2.get("day_seconds")) : 0;
                    if (secondsLeft != secondsRight) {
                        return (secondsLeft > secondsRight) ? -1 : 1;
                    }

                    return 0;
                }
            });

            whosWorkingArray = whosWorkingResponseArray;

            // A search may have removed the footer, so it is re-added before the count is written
            // into it.
            if (whosWorkingList.getFooterViewsCount() == 0) {
                whosWorkingList.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.whos_working_list_footer, null, false));
            }
            repaintOnTheClockFooter();

            // A new adapter per load, given the saved selection id.
            whosWorkingListAdapter = new WhosWorkingListAdapter(getActivity(), whosWorkingArray, selectedUserId, layout);
            whosWorkingList.setAdapter(whosWorkingListAdapter);
        } else {
            // Clearing the array makes search do nothing until a non-empty response arrives.
            whosWorkingArray = null;
            if(getView() != null) {
                RelativeLayout whosWorkingNoResultsLayout = (RelativeLayout) getView().findViewById(R.id.whosWorkingNoResultsLayout);
                SwipeRefreshLayout whosWorkingResultsLayout = (SwipeRefreshLayout) getView().findViewById(R.id.whosWorkingResultsLayout);
                whosWorkingNoResultsLayout.setVisibility(View.VISIBLE);
                whosWorkingResultsLayout.setVisibility(View.GONE);
                TextView usersOnClockTextView = (TextView) getView().findViewById(R.id.WhosWorkingFooter);
                usersOnClockTextView.setText("");
            }

        }
    }

    /**
     * Counts items whose "on_the_clock" parses as true (a missing value counts as false) and
     * writes a phrase into the footer: 0 gives "Nobody on the clock", 1 gives "1 person on the
     * clock", 3 gives "3 people on the clock". Needs a non-null whosWorkingArray and a fragment
     * view.
     */
    private void repaintOnTheClockFooter() {
        int usersOnClockCount = 0;
        for(int i = 0; i < whosWorkingArray.size(); i++) {
            if (Boolean.parseBoolean((String) ((HashMap) whosWorkingArray.get(i)).get("on_the_clock"))) {
                usersOnClockCount++;
            }
        }

        String usersOnClockText = (usersOnClockCount == 0) ? "Nobody on the clock" :
                (usersOnClockCount == 1) ? "1 person on the clock" : String.format("%d people on the clock", usersOnClockCount);
        TextView usersOnClockTextView = (TextView) getView().findViewById(R.id.WhosWorkingFooter);
        usersOnClockTextView.setText(usersOnClockText);
    }

    @Override
    public void repaint() {
        // Repaint only refreshes the toolbar; list data comes from updateWhosWorking.
        redrawNavigationBar();
    }
}
