/*
 * Pager adapter for the track-time screen's two tabs: a time clock and a timesheet list, each
 * titled from a string resource. The tab list is fixed when the adapter is created.
 */
package com.brivador.android.rtb.modules.trackTime

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.trackTime.list.TimesheetListFragment
import com.brivador.android.rtb.modules.trackTime.timeClock.TimeClockFragment

class TrackTimeAdapter(
        val viewModel: TrackTimeViewModel,
        fragment: Fragment
) : FragmentStateAdapter(fragment) {

    /**
     * Built once in init, so the list order must stay in step with timeClockPosition 0 and
     * timesheetListPosition 1.
     */
    val tabList: List<TrackTimeTab>
    val timeClockPosition = 0
    val timesheetListPosition = 1

    init {
        tabList = listOf(
          TrackTimeTab(
                  BrivaDorMobile.getContext().getString(R.string.layout_Timecard_title),
                  TimeClockFragment()),
          TrackTimeTab(
                  BrivaDorMobile.getContext().getString(R.string.layout_Timesheets_title),
                  TimesheetListFragment()),
        )
    }

    override fun getItemCount(): Int {
        return tabList.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the fragment stored for that tab. A position outside 0 to 1 makes the list
        // lookup throw IndexOutOfBoundsException.
        return tabList[position].fragment
    }
}
