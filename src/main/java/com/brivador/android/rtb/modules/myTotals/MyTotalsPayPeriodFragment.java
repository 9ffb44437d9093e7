/*
 * Lists the logged-in user's pay periods with their totals, or shows an empty state instead.
 * onCreateView only prepares a vertical list. onStart and repaint both call updatePayPeriodTotals,
 * which chooses between list and empty state and attaches or refills the adapter.
 */
package com.brivador.android.rtb.modules.myTotals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.workflow.MyTotalsCardWorkflow;
import com.brivador.android.rtb.modules.workflow.OverviewTabWorkflow;

import java.util.Date;
import java.util.List;

public class MyTotalsPayPeriodFragment extends BrivaDorNestedFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = this.onCreateView(R.layout.my_totals_pay_period_fragment, inflater, container);

        if (view != null) {
            RecyclerView recyclerView = view.findViewById(R.id.myTotalsPayPeriodRecyclerView);
            // Tells RecyclerView that its own size does not depend on the adapter's contents.
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        updatePayPeriodTotals();
    }

    /**
     * Sets the list of pay periods and their total time worked for the current user
     */
    private void updatePayPeriodTotals() {
        View view = getView();
        // bail quickly if the view isn't initialized (this pre-built fragment isn't visible)
        if (view != null) {
            RecyclerView payPeriodsRecyclerView = view.findViewById(R.id.myTotalsPayPeriodRecyclerView);
            ConstraintLayout emptyState = view.findViewById(R.id.myTotalsPayPeriodEmptyState);

            // Counts the user's timesheets from 90 days ago up to now with the BOTH filter; the
            // count is used only to decide on the empty state.
            int timesheetCount = BrivaDorTimesheet.getTimesheetCountForTimeFrame(
                UserService.getLoggedInUserId(),
                dateTimeHelper.dateToISO8601String(dateTimeHelper.addDaysToDate(new Date(), -90, true)),
                dateTimeHelper.dateToISO8601String(null),
                BrivaDorDbHandler.ACTIVE_FILTER.BOTH,
                null,
                null
            );

            List<MyTotalsPayPeriodModel> myTotalsPayPeriodModels = MyTotalsPayPeriodModel.getPayPeriods();

            // The empty state shows if either check fails, even when the other has data: no
            // timesheets in the last 90 days, or no pay periods.
            if (timesheetCount == 0 || myTotalsPayPeriodModels.isEmpty()) {
                payPeriodsRecyclerView.setVisibility(View.GONE);
                emptyState.setVisibility(View.VISIBLE);
            } else {
                payPeriodsRecyclerView.setVisibility(View.VISIBLE);
                emptyState.setVisibility(View.GONE);

                MyTotalsPayPeriodAdapter myTotalsPayPeriodAdapter = (MyTotalsPayPeriodAdapter) payPeriodsRecyclerView.getAdapter();
                // The adapter is created on the first non-empty refresh and reused on later ones.
                if (myTotalsPayPeriodAdapter == null) {
                    payPeriodsRecyclerView.setVisibility(View.VISIBLE);
                    emptyState.setVisibility(View.GONE);

                    myTotalsPayPeriodAdapter = new MyTotalsPayPeriodAdapter(view.getContext(), myTotalsPayPeriodModels);
                    payPeriodsRecyclerView.setAdapter(myTotalsPayPeriodAdapter);
                }

                // Runs on every non-empty refresh, so a reused adapter gets the fresh models; on
                // the first pass it sets the same list the adapter was just built with.
                myTotalsPayPeriodAdapter.setMyTotalsPayPeriodModels(myTotalsPayPeriodModels);
            }

            // Called only after a refresh with a view present, whether the list or the empty state
            // was shown.
            OverviewTabWorkflow.INSTANCE.endWithChecks(MyTotalsCardWorkflow.INSTANCE);
        }
    }

    /**
     * Called by MyTotalsFragment.repaint when this is the current page.
     */
    public void repaint() {
        updatePayPeriodTotals();
    }
}
