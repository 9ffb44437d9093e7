/*
 * Shows a list of per-user time-worked rows, each a string map, and opens a breakdown fragment for
 * a tapped user. The owner sets single-view mode and the item click listener first, then passes
 * data through updateUserDisplay, which builds a new adapter on every call. In single-view mode no
 * item click handler, adapter click listener or footer is installed.
 */
package com.brivador.android.rtb.modules.approveTime;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.intuit.workforcecommons.analytics.BasePropertyHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.utils.TLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ApproveTimeUserTimeWorkedFragment extends BrivaDorNestedFragment {

    private ApproveTimeUserTimeWorkedListAdapter approveTimeUserTimeWorkedListAdapter;
    private String startDate = "2017-03-01";
    private String endDate = "2017-05-05";
    private ListView userTimeWorkedListView;
    private ApproveTimeListFragment.ApproveTimeItemAdapterOnClick approveTimeItemAdapterOnClick;
    /**
     * Must be set before onCreateView, which reads it once to decide whether to install the item
     * click handler.
     */
    private Boolean singleViewMode = false;
    private boolean canApproveTime = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) super.onCreateView(R.layout.fragment_approve_time_user_details, inflater, container);

        if (view != null) {
            userTimeWorkedListView = (ListView) view.findViewById(R.id.approveTimeUserTimeWorkedList);

            if (!singleViewMode) {
                userTimeWorkedListView.setOnItemClickListener(new UserTimeWorkedItemClickHandler());
            }
            // getArguments must be non-null here, and the flag is only read when the layout was
            // inflated.
            canApproveTime = getArguments().getBoolean("canApproveTime", false);
        }

        return view;
    }

    /**
     * Must run after onCreateView because it uses the list view found there. A new adapter
     * replaces the old one each time, receiving endDate and canApproveTime.
     */
    void updateUserDisplay(ArrayList<HashMap<String, String>> userTimeWorked, String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;

        if (singleViewMode) {
            approveTimeUserTimeWorkedListAdapter = new ApproveTimeUserTimeWorkedListAdapter(getContext(), userTimeWorked, endDate, canApproveTime);

        } else {
            approveTimeUserTimeWorkedListAdapter = new ApproveTimeUserTimeWorkedListAdapter(getContext(), userTimeWorked, endDate, canApproveTime, approveTimeItemAdapterOnClick);

            // Checking the footer count keeps repeated updates from stacking footers, and passing
            // false for isSelectable keeps the footer from being clickable.
            if (getContext() != null && userTimeWorkedListView.getFooterViewsCount() == 0) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View footerView = inflater.inflate(R.layout.footer_approve_time_user_time_worked, null, false);
                userTimeWorkedListView.addFooterView(footerView, null, false);
            }
        }

        userTimeWorkedListView.setAdapter(approveTimeUserTimeWorkedListAdapter);
    }

    /**
     * Returns null until updateUserDisplay has set an adapter.
     */
    ArrayList<HashMap<String, String>> getUserTimeWorkedList() {
        if (approveTimeUserTimeWorkedListAdapter != null) {
            return approveTimeUserTimeWorkedListAdapter.getUserTimeWorkedList();
        }
        return null;
    }

    public void notifyDataSetChanged() {
        if (approveTimeUserTimeWorkedListAdapter != null)
            approveTimeUserTimeWorkedListAdapter.notifyDataSetChanged();
    }

    ListView getUserTimeWorkedListView() {
        return userTimeWorkedListView;
    }

    void setApproveTimeItemAdapterOnClick(ApproveTimeListFragment.ApproveTimeItemAdapterOnClick listener) {
        approveTimeItemAdapterOnClick = listener;
    }

    void setSingleViewMode(Boolean singleViewMode) {
        this.singleViewMode = singleViewMode;
    }

    private class UserTimeWorkedItemClickHandler implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            HashMap<String, String> user = (HashMap<String, String>) approveTimeUserTimeWorkedListAdapter.getItem(position);

            Bundle userBundle = new Bundle();
            // The row's map is passed on whole as a Serializable, which HashMap implements.
            userBundle.putSerializable("userDetails", user);
            userBundle.putString("startDate", startDate);
            userBundle.putString("endDate", endDate);
            userBundle.putBoolean("canApproveTime", canApproveTime);

            // Only the analytics event differs by mode: with approval rights it logs an
            // approve-time breakdown tap, otherwise an hours-by-employee report tap.
            if (canApproveTime) {
                AnalyticsEngine.Companion.getShared().trackUiAction(
                        AnalyticsLabel.APPROVETIMEBREAKDOWN,
                        "timesheets",
                        "approve_time",
                        BasePropertyHelper.UiObjectType.LISTITEM.getValue(),
                        BasePropertyHelper.UiActionType.TAP.getValue(),
                        "approve_time_user_details_item", null
                );
            } else {
                AnalyticsEngine.Companion.getShared().trackUiAction(
                        AnalyticsLabel.HOURS_BY_EMPLOYEE_DETAIL,
                        "reporting",
                        "hours_by_employee",
                        BasePropertyHelper.UiObjectType.LISTITEM.getValue(),
                        BasePropertyHelper.UiActionType.TAP.getValue(),
                        "employee_hours_item", null
                );
            }

            TLog.debug("Selected local user (" + user.get("local_user_id") + ") to view user details break down");
            // The bundle carries the user map, the date range and the approval flag to
            // ApproveTimeUserBreakdownFragment.
            layout.startFragment(ApproveTimeUserBreakdownFragment.class, userBundle);
        }
    }
}
