/*
 * Shows a short who's-working preview inside a parent screen. When the logged-in user is allowed,
 * updateWhosWorkingPreview starts a background WhosWorkingRequest. Its callback hands the result,
 * or null on failure, to loadWhosWorking, which sorts the rows and binds them to the list. The
 * progress spinner's visibility doubles as the busy flag: it is shown before a request starts and
 * hidden by either callback and by onStop, and an update is ignored while it is visible. The list
 * rows and the details button both switch the parent layout to the same tab, and every view lookup
 * goes through the layout inflated in onCreateView.
 */
package com.brivador.android.nestedFragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivador.android.adapters.WhosWorkingPreviewListAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.network.WhosWorkingRequest;
import com.brivador.android.objects.BrivaDorUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class WhosWorkingPreviewFragment extends BrivaDorNestedFragment {

    public final String LOG_TAG = getClass().getName();
    private BrivaDorDataHelper dataHelper;
    private LinearLayout whosWorkingPreviewLayout;
    private WhosWorkingPreviewListAdapter whosWorkingPreviewListAdapter;
    /**
     * Holds the most recently started request as a raw AsyncTask, so it can be cancelled before a
     * new one starts or when the fragment is destroyed.
     */
    private AsyncTask whosWorkingRequest;
    /**
     * Used only to count the users beyond the preview for the details message; the full sorted
     * list is still handed to the adapter.
     */
    private final int MaximumNumberOfUsersToDisplayInPreviewTable = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the host activity and used by updateWhosWorkingPreview to check whether the
        // logged-in user may view who's working.
        dataHelper = new BrivaDorDataHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; both click handlers look their views up in this
        // layout, so it must be assigned before they run.
        whosWorkingPreviewLayout = (LinearLayout)super.onCreateView(R.layout.fragment_whosworking_preview, inflater, container, savedInstanceState);
        addViewWhosWorkingClickHandler();
        addWhosWorkingListViewClickHandler();
        return whosWorkingPreviewLayout;
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hiding the spinner clears the busy flag that updateWhosWorkingPreview reads, so the next
        // update can start a fresh request even if the last one never called back.
        ProgressBar pb = (ProgressBar) whosWorkingPreviewLayout.findViewById(R.id.whosWorkingPreviewProgressBar);
        pb.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // whosWorkingRequest holds only the most recently started request, so this cancels that one alone.
        if (whosWorkingRequest!=null) {
            TLog.info(LOG_TAG, "WhosWorkingRequest is cancelled in onDestroy");
            whosWorkingRequest.cancel(true);
        }
    }

    public void updateWhosWorkingPreview() {

        // A user without permission gets no request, and the preview is left as it is.
        if (dataHelper.canViewWhosWorking(BrivaDorUser.getLoggedInUserId())) {

            final ProgressBar whosWorkingProgressSpinner = (ProgressBar)whosWorkingPreviewLayout.findViewById(R.id.whosWorkingPreviewProgressBar);
            // a visible spinner means a request is already running
            boolean isWhosWorkingProgressSpinnerBusy = whosWorkingProgressSpinner.getVisibility() == View.VISIBLE;

            if (!isWhosWorkingProgressSpinnerBusy) {

                whosWorkingProgressSpinner.setVisibility(View.VISIBLE);
                WhosWorkingRequest.WhosWorkingRequestListener callback = new WhosWorkingRequest.WhosWorkingRequestListener() {
                    @Override
                    public void onRequestFailure() {
                        TLog.debug(LOG_TAG, "onRequestFailure");
                        // Failure passes null, which loadWhosWorking shows as the no-data message.
                        loadWhosWorking(null);
                        ((ProgressBar) whosWorkingPreviewLayout.findViewById(R.id.whosWorkingPreviewProgressBar)).setVisibility(View.GONE);
                    }

                    @Override
                    public void onRequestSuccess(ArrayList whosWorkingArrayList) {
                        TLog.debug(LOG_TAG, "onRequestSuccess");
                        loadWhosWorking(whosWorkingArrayList);
                        ((ProgressBar) whosWorkingPreviewLayout.findViewById(R.id.whosWorkingPreviewProgressBar)).setVisibility(View.GONE);
                    }
                };

                // A request can still be running after onStop hid the spinner, so the old task is
                // cancelled before the field is overwritten; cancel(true) may also interrupt its
                // background thread.
                if (whosWorkingRequest != null) {
                    whosWorkingRequest.cancel(true);
                }
                whosWorkingRequest = new WhosWorkingRequest(getActivity(), callback).execute();
            }
        }
    }

    private void loadWhosWorking(ArrayList whosWorkingResponseArray) {

        // The callback can arrive after the fragment has detached, and without an activity neither
        // getResources nor the adapter can be used, so nothing is updated.
        if (getActivity()==null) {
            return;
        }

        TextView detailsMessageView = (TextView)whosWorkingPreviewLayout.findViewById(R.id.whosWorkingMoreUsersValue);
        ListView whosWorkingListView = (ListView) whosWorkingPreviewLayout.findViewById(R.id.whosWorkingPreviewList);

        if (whosWorkingResponseArray == null || whosWorkingResponseArray.size() == 0) {
            // INVISIBLE rather than GONE keeps the list's space in the layout while the message
            // says there is no data.
            whosWorkingListView.setVisibility(View.INVISIBLE);
            detailsMessageView.setText(getResources().getString(R.string.activity_whos_working_no_data_message));
            return;
        } else {

            // users on the clock first, then by most time worked today
            Collections.sort(whosWorkingResponseArray, new Comparator<HashMap<String,String>>() {
                @Override
                public int compare(HashMap<String, String> obj1, HashMap<String, String> obj2) {
                    int millisecondsOnTheClock1;
                    int millisecondsOnTheClock2;

                    boolean isOnTheClock1;
                    boolean isOnTheClock2;

                    // A missing flag counts as off, and Boolean.parseBoolean also treats any text
                    // other than a case-insensitive "true" as off.
                    if (obj1.containsKey("on_the_clock")) {
                        isOnTheClock1 = Boolean.parseBoolean(obj1.get("on_the_clock"));
                    } else {
                        isOnTheClock1 = false;
                    }

                    if (obj2.containsKey("on_the_clock")) {
                        isOnTheClock2 = Boolean.parseBoolean(obj2.get("on_the_clock"));
                    } else {
                        isOnTheClock2 = false;
                    }
                    // Example: row A on the clock with day_seconds 300, row B off the clock with
                    // 9000 and row C on the clock with 1200 sort as C, A, B, because the flag
                    // decides first and only ties fall through to the larger day_seconds.
                    if (isOnTheClock1 != isOnTheClock2) {
                        return isOnTheClock1 ? -1 : 1;
                    } else {
                        if (obj1.containsKey("day_seconds")) {
                            // A day_seconds value that isn't a whole number makes Integer.parseInt
                            // throw, and the exception propagates out of the sort and out of this
                            // method.
                            millisecondsOnTheClock1 = Integer.parseInt(obj1.get("day_seconds"));
                        } else {
                            millisecondsOnTheClock1 = 0;
                        }
                        if (obj2.containsKey("day_seconds")) {
                            millisecondsOnTheClock2 = Integer.parseInt(obj2.get("day_seconds"));
                        } else {
                            millisecondsOnTheClock2 = 0;
                        }
                        if (millisecondsOnTheClock1 != millisecondsOnTheClock2) {
                            return (millisecondsOnTheClock1 > millisecondsOnTheClock2) ? -1 : 1;
                        } else {
                            return 0;
                        }
                    }
                }
            });

            whosWorkingListView.setVisibility(View.VISIBLE);

            try {
                // A NullPointerException while building or attaching the adapter is logged and
                // swallowed, so the details message below is still set.
                whosWorkingPreviewListAdapter = new WhosWorkingPreviewListAdapter(getActivity(), whosWorkingResponseArray);
                whosWorkingListView.setFocusable(false);
                whosWorkingListView.setAdapter(whosWorkingPreviewListAdapter);
            } catch (NullPointerException nullPointerException) {
                TLog.error(LOG_TAG, "Null pointer exception. Most likely caused by attempting to update UI after resources have been released");
                TLog.error(LOG_TAG,"WhosWorkingPreviewFragment - loadWhosWorking - stackTrace: \n" + Log.getStackTraceString(nullPointerException));
            }

            // Example: 7 rows give 2 and the plural message, 6 rows give 1 and the single-user
            // message, and 5 or fewer give 0 and an empty message; Math.max keeps short lists from
            // going negative.
            int howManyMore = Math.max(whosWorkingResponseArray.size() - MaximumNumberOfUsersToDisplayInPreviewTable, 0);
            if (howManyMore>1) {
                detailsMessageView.setText(String.format(getResources().getString(R.string.activity_whos_working_manymore_message), howManyMore));
            } else if (howManyMore==1) {
                detailsMessageView.setText(R.string.activity_whos_working_onemore_message);
            } else {
                detailsMessageView.setText("");
            }
        }
    }

    public void addWhosWorkingListViewClickHandler() {
        ListView whosWorkingList = (ListView) whosWorkingPreviewLayout.findViewById(R.id.whosWorkingPreviewList);


        // Every row leads to the same tab; position and id are ignored.
        whosWorkingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // go to who's working tab
                layout.setTab(6);
            }
        });
    }

    public void addViewWhosWorkingClickHandler() {

        // go to who's working tab
        whosWorkingPreviewLayout.findViewById(R.id.whosWorkingButtonDetails).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                layout.setTab(6);
            }
        });
    }

}
