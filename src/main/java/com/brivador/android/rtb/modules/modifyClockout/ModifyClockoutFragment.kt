/*
 * Shows a screen where the user picks a clock-out time for a timesheet and returns it to the host
 * activity once it falls between the timesheet's start and the current time. onCreateView reads
 * the timesheet id and override hours from the arguments. onResume configures the embedded
 * time-picker child fragment and the greeting. The save listener then checks the picker's selected
 * time. currentTimesheet must be set from the arguments before onResume runs, or the lateinit
 * access throws.
 */
package com.brivador.android.rtb.modules.modifyClockout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentModifyClockoutBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheetFlows.SimplifiedTimeInFragment
import com.brivador.android.rtb.modules.users.UserService

import java.text.DecimalFormat
import java.util.Date

class ModifyClockoutFragment: BrivaDorFragment(), AnalyticsTracking {
    override val analyticsScopeArea: String = "timesheets"
    override val analyticsScreenName: String = "modify_clockout_time"

    lateinit var binding: FragmentModifyClockoutBinding
    lateinit var currentTimesheet: BrivaDorTimesheet
    lateinit var timeFragment: SimplifiedTimeInFragment
    /**
     * Stays 0.0 when the argument is missing, since Bundle.getDouble defaults to 0.0; it is used
     * only for display, in the greeting.
     */
    private var companyOverrideClockoutHours: Double = 0.0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentModifyClockoutBinding.inflate(inflater, container, false)
        view = binding.root

        arguments?.let {
            currentTimesheet = BrivaDorTimesheet(context, it.getInt("timesheetId"))
            companyOverrideClockoutHours = it.getDouble("companyOverrideClockoutHours")
        }

        return view
    }

    /**
     * Runs on every resume, so the picker bounds are rebuilt with a fresh current time and the
     * save listener is reattached each time the screen returns.
     */
    override fun onResume() {
        super.onResume()

        initializeUI()
    }

    override fun onStart() {
        super.onStart()
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.MODIFYCLOCKOUT_SHOWN)
    }

    private fun initializeUI() {
        val currentDate = Date(System.currentTimeMillis())
        val maxDate =  currentDate
        val minDate = currentTimesheet.start

        // The picker is looked up in the inflated layout by id rather than added, so the cast
        // throws if that id holds no SimplifiedTimeInFragment; the block yields the configured
        // fragment for the save listener to read.
        timeFragment = childFragmentManager.beginTransaction().run {
            val fragment = childFragmentManager.findFragmentById(R.id.modifyClockoutEndTimeFragment) as SimplifiedTimeInFragment
            fragment.setMode(2)
            fragment.setActive(1)
            fragment.setMinAndMaxDates(minDate, maxDate)
            commit()
            fragment
        }

        // For example 7.5 formats as "7.5", 8.0 as "8" and 7.333 as "7.33".
        var hoursFormatted = DecimalFormat("#.##").format(companyOverrideClockoutHours).toString()
        binding.modifyClockoutUserMessage.text =
            getString(R.string.fragment_modify_clockout_greeting).format(UserService.getLoggedInUser()?.fullName?: "", hoursFormatted)

        layout.findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
        setOnClickListeners()
    }

    private fun setOnClickListeners() {
        binding.modifyClockoutSaveButton.setOnClickListener {
            var currentDate = Date(System.currentTimeMillis())
            var minimumDate = currentTimesheet.start
            var dateSelectedByUser = dateTimeHelper.dateFromString(timeFragment.selectedTime, "yyyy-MM-dd'T'HH:mm:ssZ")

            // Checks run in order: first earlier than the timesheet start, then later than now;
            // because before and after are strict, a time exactly at either bound passes.
            when {
                dateSelectedByUser.before(minimumDate) -> {
                    alertDialogHelper.createAlertDialog(getString(R.string.error), getString(R.string.fragment_modify_clockout_error_min_message), layout)
                }
                dateSelectedByUser.after(currentDate) -> {
                    alertDialogHelper.createAlertDialog(getString(R.string.error), getString(R.string.fragment_modify_clockout_error_max_message), layout)
                }
                else -> {
                    // Only the analytics label depends on whether the user changed the picker; the
                    // returned result is the same either way.
                    if (timeFragment.isDirty) {
                        AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.MODIFYCLOCKOUT_MODIFIED, "modified_clock_out_save_button")
                    }
                    else {
                        AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.MODIFYCLOCKOUT_UNMODIFIED, "clock_out_save_button")
                    }

                    // Returns the picker's raw string under "endTime", not the parsed Date.
                    activity?.setResult(Activity.RESULT_OK, Intent().putExtra("endTime", timeFragment.selectedTime))
                    activity?.finish()
                }
            }
        }
    }
}
