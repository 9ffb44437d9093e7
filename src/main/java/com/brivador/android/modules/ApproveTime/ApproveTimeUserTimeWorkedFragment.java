/*
 * Shows the per-user time-worked rows of the approve-time screen in a ListView and, unless in
 * single-view mode, opens a breakdown for the tapped user. setSingleViewMode must be called before
 * onCreateView, which reads it when deciding on the click listener.
 * setApproveTimeItemAdapterOnClick must be called before updateUserDisplay, which hands it to the
 * adapter. Each updateUserDisplay call replaces the adapter with one built from the new rows and
 * date range. The click handler sends the tapped row's map and the current dates to
 * ApproveTimeUserBreakdownFragment.
 */
package com.brivador.android.modules.ApproveTime;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.nestedFragments.BrivaDorNestedFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ApproveTimeUserTimeWorkedFragment extends BrivaDorNestedFragment {

    private final String LOG_TAG = this.getClass().getName();
    private ApproveTimeListFragment.ApproveTimeItemAdapterOnClick approveTimeItemAdapterOnClick;
    private ApproveTimeUserTimeWorkedListAdapter approveTimeUserTimeWorkedListAdapter;
    private ListView userTimeWorkedListView;

    /**
     * These defaults are replaced on each updateUserDisplay call, and they are the values a click
     * forwards to the breakdown screen.
     */
    private String startDate = "2017-03-01";
    private String endDate = "2017-05-05";
    private Boolean singleViewMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        LinearLayout fragmentView = (LinearLayout)super.onCreateView(R.layout.fragment_approve_time_user_details,
                inflater, container, savedInstanceState);

        if (fragmentView != null) {
            this.userTimeWorkedListView = (ListView)fragmentView.findViewById(R.id.approveTimeUserTimeWorkedList);
            // In single-view mode the rows get no click listener, so nothing opens the breakdown.
            if (!singleViewMode) {
                this.userTimeWorkedListView.setOnItemClickListener(new UserTimeWorkedItemClickHandler());
            }
        }
        return fragmentView;
    }

    /**
     * Needs userTimeWorkedListView, so call only after onCreateView. Outside single-view mode, the
     * footer is added once, before setAdapter, which older ListView versions require.
     */
    public void updateUserDisplay(ArrayList<HashMap<String, String>> updatedUserData, String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;

        if (this.singleViewMode) {
            // The single-view adapter receives no click callback.
            this.approveTimeUserTimeWorkedListAdapter = new ApproveTimeUserTimeWorkedListAdapter(this.getContext(),
                    updatedUserData, startDate, endDate);
        } else {
            this.approveTimeUserTimeWorkedListAdapter = new ApproveTimeUserTimeWorkedListAdapter(this.getContext(),
                    updatedUserData, startDate, endDate, this.approveTimeItemAdapterOnClick);
            if (this.userTimeWorkedListView.getFooterViewsCount() == 0) {
                LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View footerView = inflater.inflate(R.layout.footer_approve_time_user_time_worked, null, false);
                this.userTimeWorkedListView.addFooterView(footerView);
            }

        }
        this.userTimeWorkedListView.setAdapter(this.approveTimeUserTimeWorkedListAdapter);
    }

    public void setApproveTimeItemAdapterOnClick(ApproveTimeListFragment.ApproveTimeItemAdapterOnClick approveTimeItemAdapterOnClick) {
        this.approveTimeItemAdapterOnClick = approveTimeItemAdapterOnClick;
    }

    public void setSingleViewMode(Boolean singleViewEnabled) {
        this.singleViewMode = singleViewEnabled;
    }

    public ListView getUserTimeWorkedListView() {
        return this.userTimeWorkedListView;
    }

    /**
     * Returns null until the first updateUserDisplay creates an adapter.
     */
    public ArrayList<HashMap<String, String>> getUserTimeWorkedList () {
        return (this.approveTimeUserTimeWorkedListAdapter != null) ?
                this.approveTimeUserTimeWorkedListAdapter.getUserTimeWorkedList() : null;
    }

    public void notifyDataSetChanged() {
        if (this.approveTimeUserTimeWorkedListAdapter != null) {
            this.approveTimeUserTimeWorkedListAdapter.notifyDataSetChanged();
        }
    }

    private class UserTimeWorkedItemClickHandler implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Footer rows come after all adapter items, so a tap on the footer has a position at
            // or past getCount and is ignored.
            if (position >= approveTimeUserTimeWorkedListAdapter.getCount()) {
                return;
            }
            HashMap<String, String> userDetails = (HashMap<String, String>) approveTimeUserTimeWorkedListAdapter.getItem(position);

            Bundle bundle = new Bundle();
            // The row map is a HashMap, which is Serializable, so it travels in the Bundle as is.
            bundle.putSerializable("userDetails", userDetails);
            bundle.putString("startDate", startDate);
            bundle.putString("endDate", endDate);

            TLog.debug(LOG_TAG, "Selected local user (" + userDetails.get("local_user_id") +
                     ") to view user details break down");
            // The breakdown screen receives the same date range that built this list.
            layout.startFragment(ApproveTimeUserBreakdownFragment.class, bundle);
        }
    }
}
