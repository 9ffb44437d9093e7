/*
 * Shows the logged-in user's time off types in a vertical list with dividers. onCreateView sets up
 * the RecyclerView's layout and dividers. onStart calls repaint, which builds the adapter the
 * first time and afterwards only hands it a freshly built list.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.workflow.TimeOffBalanceWorkflow;

import java.util.Collections;

public class TimeOffRequestsTimeOffTypeListFragment extends BrivaDorNestedFragment {

    // Life Cycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(R.layout.time_off_requests_fragment_time_off_request_type_list, inflater, container);
        // The base fragment may return no view; in that case no list setup happens here.
        if(view != null) {
            RecyclerView recyclerView = view.findViewById(R.id.timeOffRequestsTimeOffTypeRecyclerView);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        repaint();
    }

    // Public Actions
    public void repaint() {
        // Does nothing when the view has not been created yet or has already been destroyed.
        if(getView() != null) {
            RecyclerView recyclerView = getView().findViewById(R.id.timeOffRequestsTimeOffTypeRecyclerView);
            if(recyclerView.getAdapter() == null) {
                // Rows are limited to accruing types or types with a balance. No click delegate is
                // passed, so tapping a row has no effect.
                recyclerView.setAdapter(new TimeOffRequestsTimeOffTypeListAdapter(getContext(), TimeOffRequestsTimeOffTypeListModel.getTypeOffTypeList(UserService.getLoggedInUserId(), true), null));
                // Ends the balance workflow only when the adapter is first created, not on later
                // repaints.
                TimeOffBalanceWorkflow.INSTANCE.end(Collections.emptyMap());
            } else {
                ((TimeOffRequestsTimeOffTypeListAdapter)recyclerView.getAdapter()).setTimeOffTypeListModels(TimeOffRequestsTimeOffTypeListModel.getTypeOffTypeList(UserService.getLoggedInUserId(), true));
            }
        }
    }
}
