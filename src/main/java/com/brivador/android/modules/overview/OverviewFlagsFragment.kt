/*
 * Shows how many timesheets in the current pay period have flags, and offers a button that opens
 * time tracking filtered to them. refresh reads binding, so it may run only after onCreateView has
 * inflated it; calling it earlier hits the uninitialized lateinit property.
 */
package com.brivador.android.modules.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.OverviewCardFlagsBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.filter.enums.TimeOffFilterType
import com.brivador.android.rtb.modules.flags.FlagsDao
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.trackTime.TrackTimeFragment

class OverviewFlagsFragment : BrivaDorFragment() {

    private lateinit var binding: OverviewCardFlagsBinding

    companion object {
        /**
         * Preference key set to true when the button opens the flagged timesheet view.
         */
        const val flagsTimesheetFilterKey: String = "ViewFlaggedTimesheets"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OverviewCardFlagsBinding.inflate(inflater, container, false)
        refresh()
        return binding.root
    }

    fun refresh() {
        val timesheetFlags = FlagsDao.getTimesheetFlagsForThisPayPeriod()

        binding.overviewCardFlagsMessage.text = getString(
            R.string.overview_flags_message,
            timesheetFlags.size,
            getString(
                if (timesheetFlags.size > 1) R.string.timesheets
                else R.string.timesheet
            )
        )
        // Re-registered on each refresh, replacing the previous listener.
        binding.overviewCardFlagsViewButton.setOnClickListener {
            WLog.debug("User clicked on Overview's view flagged timesheets button")
            // All three preferences are written before navigating, so they are already stored when
            // TrackTimeFragment opens.
            PreferenceService.set(flagsTimesheetFilterKey, true)
            PreferenceService.set("ALL_TIMESHEETS", true)
            PreferenceService.set(
                "active_time_off_filter_type",
                TimeOffFilterType.defaultFilter()
            )
            TrackTimeFragment.show(layout, false)
        }
    }
}
