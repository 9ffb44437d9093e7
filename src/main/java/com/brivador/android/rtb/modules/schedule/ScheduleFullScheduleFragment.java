/*
 * Configures the shared schedule list fragment for the team tab: onCreate sets its layout, list
 * and jump-to-today ids and marks it full before calling super.onCreate.
 */
package com.brivador.android.rtb.modules.schedule;

import android.os.Bundle;

import com.brivador.android.hammerhead.R;

public class ScheduleFullScheduleFragment extends ScheduleBaseViewScheduleFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        scheduleLayoutResourceId = R.layout.fragment_schedule_full_schedule;
        scheduleListViewResourceId = R.id.scheduleFullScheduleListView;
        scheduleJumpToTodayButtonResourceId = R.id.scheduleFullScheduleJumpToTodayButton;
        isFull = true;

        super.onCreate(savedInstanceState);
    }
}
