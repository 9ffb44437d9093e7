/*
 * Shows the logged-in user's PTO balances as a list sorted by jobcode path, and rebuilds that list
 * when a local "sync_complete" broadcast arrives while the fragment is attached. onCreate makes
 * the data helper that later calls rely on, and onCreateView inflates the layout and keeps its
 * root. updatePtoTotals turns the user's balance JSON into single-entry maps of local jobcode id
 * to balance and hands them to a new list adapter. The receiver is created in onStart and released
 * in onStop or onDestroy, and getFragmentHeight measures the rows of the adapter that
 * updatePtoTotals last set.
 */
package com.brivador.android.nestedFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivador.android.adapters.PtoTotalsListAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PtoTotalsFragment extends BrivaDorNestedFragment {
    public final String LOG_TAG = this.getClass().getName();
    public BroadcastReceiver broadcastReceiver;
    private LinearLayout ptoTotalsLayout;
    private BrivaDorDataHelper dataHelper;
    /**
     * Stays null until updatePtoTotals first runs, so getFragmentHeight returns 0 before any sync
     * has completed.
     */
    private PtoTotalsListAdapter ptoTotalsListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        dataHelper = new BrivaDorDataHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // get layout root
        ptoTotalsLayout = (LinearLayout) super.onCreateView(R.layout.fragment_pto_totals, inflater, container, savedInstanceState);

        ListView ptoTotalsListView = (ListView) ptoTotalsLayout.findViewById(R.id.ptoTotalsListView);
        ptoTotalsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
                // A tap on any row only leads to PTO entry when the data helper allows the user to
                // enter PTO; otherwise the tap does nothing.
                if (dataHelper.canEnterPTO()) {
                    // switch to the PTO entry tab
                    layout.setTab(8);
                }
            }
        });
        return ptoTotalsLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // create broadcast receiver
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ignore broadcasts without an intent
                if (intent == null) { return; }
                String broadcastReceiverAction = intent.getAction();
                // Time-tick broadcasts also reach this receiver but fail the action check, so only
                // sync completion refreshes the list; isAdded() skips the refresh once the
                // fragment is detached and has no activity for the adapter.
                if(broadcastReceiverAction.equals("sync_complete") && isAdded() ) {
                    updatePtoTotals();
                }
            }
        };

        // register to receive
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // The one receiver is registered twice, with the activity for system time ticks and with
        // the local broadcast manager for sync_complete, so both registrations are removed
        // together.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("sync_complete"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the field after unregistering lets onStop and onDestroy both run without
        // removing the same receiver twice; onStart builds a new one each time.
        if(broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    public void updatePtoTotals() {
        // populate PTO Totals fragment
        // Retrieve pto balance from user
        BrivaDorUser user = BrivaDorUser.getLoggedInUser();
        // Keys are jobcode ids as strings and values are integer balances; for example {"42": 8},
        // with 42 mapping to local id 7, becomes the map {7=8}.
        JSONObject ptoBalances = user.getPtoBalances();

        // Format the pto totals json into an arraylist for data
        ArrayList<HashMap<Integer, Integer>> ptoTotals = new ArrayList<HashMap<Integer, Integer>>();
        if (ptoBalances != null) {
            Iterator<?> keys = ptoBalances.keys();

            while(keys.hasNext()) {
                // Only JSONException is caught, so a bad balance value is logged and skipped while
                // the remaining keys still load.
                try {
                    String brivadorJobcodeId = (String) keys.next();
                    Integer localJobcodeId = dataHelper.getLocalIdFromTsId("jobcodes", Integer.valueOf(brivadorJobcodeId));
                    HashMap<Integer, Integer> ptoBalance = new HashMap<Integer, Integer>();
                    // Each map holds exactly one entry, which the comparator depends on when it
                    // reads the first key.
                    ptoBalance.put(localJobcodeId, ptoBalances.getInt(brivadorJobcodeId));
                    ptoTotals.add(ptoBalance);
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "PtoTotalsFragment - updatePtoTotals - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        }

        // Sort the pto totals array list by jobcode name
        Collections.sort(ptoTotals, new PtoJobcodeNameComparator());

        // Pass json to a custom adapter for pto totals
        ptoTotalsListAdapter = new PtoTotalsListAdapter(getActivity(), ptoTotals);
        ListView ptoTotalsListView = (ListView) ptoTotalsLayout.findViewById(R.id.ptoTotalsListView);
        ptoTotalsListView.setAdapter(ptoTotalsListAdapter);
    }

    /**
     * Adds each row's natural height plus one divider per row, e.g. 3 rows of 50 px with 2 px
     * dividers give 3 * (50 + 2) = 156. UNSPECIFIED measure specs let each row report its own
     * size, and a null convertView makes the adapter build a fresh view for measuring.
     */
    public int getFragmentHeight() {
        ListView ptoTotalsListView = (ListView) ptoTotalsLayout.findViewById(R.id.ptoTotalsListView);
        int totalHeight = 0;
        if (ptoTotalsListAdapter != null) {
            for (int i = 0; i < ptoTotalsListAdapter.getCount(); i++) {
                View listItem = ptoTotalsListAdapter.getView(i, null, ptoTotalsListView);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += listItem.getMeasuredHeight();
                totalHeight += ptoTotalsListView.getDividerHeight();
            }
        }
        return totalHeight;
    }


    /**
     * Orders the single-entry maps by the full path string of their one jobcode key, using
     * case-sensitive String.compareTo; an empty map would throw from iterator().next(), but
     * updatePtoTotals never builds one.
     */
    private class PtoJobcodeNameComparator implements Comparator<Map<Integer, Integer>> {
        @Override
        public int compare(Map<Integer, Integer> mapA, Map<Integer, Integer> mapB) {
            Set<Integer> setA = mapA.keySet();
            Integer jobA = setA.iterator().next();
            Set<Integer> setB = mapB.keySet();
            Integer jobB = setB.iterator().next();
            String jobcodeA = BrivaDorJobcode.getJobcodeFullPath(jobA, true);
            String jobcodeB = BrivaDorJobcode.getJobcodeFullPath(jobB, true);
            return jobcodeA.compareTo(jobcodeB);
        }
    }

}
