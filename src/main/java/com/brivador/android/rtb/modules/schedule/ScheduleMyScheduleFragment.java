/*
 * Sets up the shared schedule-list base fragment for the personal schedule. The layout, list view
 * and jump-to-today button resource ids are assigned, and the full flag is cleared, before
 * super.onCreate, so they are already in place when the base class's onCreate runs. It also times
 * a customer interaction named "ScheduleList", started in onCreate and ended in onResume, covering
 * the time from creation to the screen becoming active.
 */
package com.brivador.android.rtb.modules.schedule;

import android.os.Bundle;

import com.intuit.workforcecommons.performance.PerformanceManager;
import com.brivador.android.hammerhead.R;

import java.util.HashMap;

public class ScheduleMyScheduleFragment extends ScheduleBaseViewScheduleFragment {

    private final String performanceInteractionName = "ScheduleList";

    public ScheduleMyScheduleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets member variables for the base class to work with
        this.scheduleLayoutResourceId = R.layout.fragment_schedule_my_schedule;
        this.scheduleListViewResourceId = R.id.scheduleMyScheduleListView;
        this.scheduleJumpToTodayButtonResourceId = R.id.scheduleMyScheduleJumpToTodayButton;
        this.isFull = false;

        super.onCreate(savedInstanceState);

        // start performance
        PerformanceManager.INSTANCE.createWFTimedCustomerInteraction(performanceInteractionName, new HashMap<>());
    }

    @Override
    public void onResume() {
        super.onResume();

        // stop performance
        PerformanceManager.INSTANCE.endWFTimedCustomerInteraction(performanceInteractionName, true, false);
    }

}
