/*
 * Shows a card listing the logged-in user's time-off balance for each assigned time-off jobcode,
 * with an "as of" date header. onCreateView inflates the layout and calls setupUI, which clears
 * and rebuilds one row per qualifying jobcode through createTimeOffRow. onStart starts a single
 * balance load if none has yet succeeded. It also registers one receiver for the minute tick and
 * the sync-complete broadcast, and each of these reruns setupUI; onStop unregisters it. The
 * companion's shouldShowCard applies the same row filter as setupUI to decide whether the card
 * appears at all.
 */
package com.brivador.android.rtb.modules.timeOffRequests

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.extensions.registerReceiverWithApiCheck
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentTimeoffTotalsBinding
import com.brivador.android.hammerhead.databinding.TimeoffTotalsListItemBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.components.BrivaDorNestedFragment
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.OverviewTabWorkflow
import com.brivador.android.rtb.modules.workflow.TimeOffTotalsCardWorkflow
import com.brivador.android.utils.extensions.showIf
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.UIHelper

import java.util.Date

class TimeoffTotalsFragment : BrivaDorNestedFragment() {
    /**
     * True from the start of a balance load until its callback runs or the view is destroyed, so
     * loadUserTimeoffBalances never starts a second load while one is pending.
     */
    var isLoadingTimeOff = false
    /**
     * Assigned in onCreateView; setupUI and createTimeOffRow read it, so neither may run before
     * the view exists.
     */
    lateinit var binding: FragmentTimeoffTotalsBinding
    /**
     * Kept so onStop can remove the same object from both registrations; null whenever nothing is
     * registered.
     */
    var broadcastReceiver: BroadcastReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTimeoffTotalsBinding.inflate(inflater, container, false)
        view = binding.root
        // The cast throws if the host activity is not a TSMNavigationController; row clicks later
        // use layout to switch tabs.
        layout = activity as TSMNavigationController
        // Rows drawn here show a dash for amounts until balances have loaded, because
        // getTimeOffForJobcode returns null before then.
        setupUI()
        return view
    }

    override fun onStart() {
        super.onStart()
        // Without an attached activity, neither the load nor the receiver registration happens.
        val activity = activity ?: return
        // The loaded flag lives on BrivaDorUserTimeoffBalance, so the load runs only until one load
        // has succeeded.
        if (!BrivaDorUserTimeoffBalance.haveLoadedUserTimeoffBalances) {
            loadUserTimeoffBalances()
        }

        //Broadcast Receiver to listen for a regular sync to complete, or for a minute to change over
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null && intent.action != null) {
                    // isAdded keeps setupUI from calling getString or touching the binding after
                    // the fragment is detached.
                    if ((intent.action == "regular_sync_complete" || intent.action == Intent.ACTION_TIME_TICK) && isAdded) {
                        setupUI()
                    }
                }
            }
        }
        // Minute ticks are system broadcasts, so this registration goes through the activity; it
        // keeps the "as of" label current when the day changes.
        activity.registerReceiverWithApiCheck(receiver, IntentFilter(Intent.ACTION_TIME_TICK))
        // Sync completion arrives as a local broadcast, so the same receiver is registered a
        // second time with LocalBroadcastManager.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, IntentFilter("regular_sync_complete"))
        broadcastReceiver = receiver
    }

    override fun onStop() {
        super.onStop()
        val activity = activity ?: return
        val receiver = broadcastReceiver
        if (receiver != null) {
            // The receiver is removed from both places it was registered, and clearing the field
            // makes a repeated onStop do nothing.
            activity.unregisterReceiver(receiver)
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver)
            broadcastReceiver = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load tied to the view's lifecycle is dropped with the view and never calls back.
        isLoadingTimeOff = false
    }

    fun setupUI() {
        // setupUI runs again after each sync, each minute's tick and after balances load, so existing
        // rows are cleared first to avoid showing duplicates.
        binding.ptoTotalsLinearLayout.removeAllViews()

        val dateText = getString(R.string.timeoff_totals_as_of)
        val dateToParse = dateTimeHelper.dateToISO8601String(null)
        // The ISO string is reparsed from yyyy-MM-dd'T'HH:mm:ssZ into a short label made of the
        // month abbreviation, the day and the year.
        val transformedDate = dateTimeHelper.stringFromDateString(dateToParse, "yyyy-MM-dd'T'HH:mm:ssZ", "MMM d, yyyy")

        // dateText is a format string whose placeholder takes the label.
        binding.totalsAsOfDate.text = String.format(dateText, transformedDate)

        val user = UserService.getLoggedInUser()
        if (user != null) {
            // The companion getter queries JobcodeService on every access, so it is read once
            // here, and both the loop and last() use this one list.
            val timeOffJobcodes = timeOffJobcodes
            timeOffJobcodes?.forEach { jobcode ->
                val balance = BrivaDorUserTimeoffBalance.getUserTimeoffBalance(
                    UserService.getLoggedInUserId(),
                    jobcode.localId,
                    DateTimeHelper.getInstance().dateFromDate(Date(), "yyyy-MM-dd")
                )
                // If the setting cannot be built, the jobcode is treated as having no setting.
                val setting = try {
                    BrivaDorUserPTOSetting(BrivaDorMobile.getContext(),
                        UserService.getLoggedInUserId(),
                        jobcode.localId)
                } catch (e: BrivaDorUserPTOSettingException) {
                    null
                }
                // Only jobcodes that accrue or have a balance get a row
                if (setting == null || !setting.doesAccrue()) {
                    // A jobcode is skipped only when it neither accrues nor has a balance for
                    // today; a non-accruing jobcode with a stored balance still gets a row.
                    if (balance == null) {
                        return@forEach
                    }
                }

                // The row whose jobcode equals the list's last element has its bottom divider
                // hidden.
                createTimeOffRow(jobcode, user, timeOffJobcodes.last() == jobcode)
            }

            // Runs after every rebuild for a logged-in user, including tick and sync refreshes,
            // even when no rows were added.
            OverviewTabWorkflow.endWithChecks(TimeOffTotalsCardWorkflow)

        }
    }

    fun createTimeOffRow(ptoJobcode: BrivaDorJobcode, user: DbUser, isLastJobcode: Boolean) {
        val row = TimeoffTotalsListItemBinding.inflate(layoutInflater, binding.ptoTotalsLinearLayout, false)
        row.timeoffTotalsJobcodeName.text = ptoJobcode.name
        // The paid badge appears only for jobcodes of type "pto".
        row.timeOffTotalsPaidBadge.showIf(ptoJobcode.type == "pto")
        row.timeOffTotalsBottomDivider.showIf(!isLastJobcode)

        val timeoffRemaining = getTimeOffForJobcode(ptoJobcode, user)
        // A missing or negative value shows an en dash: for example, null before balances load, or
        // -30, both give the dash.
        if (timeoffRemaining != null && timeoffRemaining >= 0) {
            row.timeoffTotalsAmountAvailable.text = UIHelper.getStandardTimeFormatted(timeoffRemaining)
            row.timeoffTotalsAmountAvailable.contentDescription = UIHelper.getStandardHoursAndMinutesContentDescription(timeoffRemaining)
        } else {
            row.timeoffTotalsAmountAvailable.text = "\u2013"
        }

        // When time-off entry is not allowed, no listener is set and the row does nothing on tap.
        if (TimeOffService.canEnterTimeoff()) {
            row.root.setOnClickListener {
                AnalyticsTracker.trackEvent(
                    uiAccessPoint = "center",
                    objectDetail = "time_off_overview",
                    action = "engaged",
                    uiObject = "button",
                    uiObjectDetail = "time_off_card",
                    uiAction = "clicked")
                layout.setTab(TabConfiguration.Tabs.Timeoff)
            }
        }

        binding.ptoTotalsLinearLayout.addView(row.root)
    }

    /**
     * Returns today's predictedBalance for the user and jobcode, or null when balances have not
     * loaded or no balance record exists for today.
     */
    private fun getTimeOffForJobcode(ptoJobcode: BrivaDorJobcode, loggedInUser: DbUser): Int? {
        return if (BrivaDorUserTimeoffBalance.haveLoadedUserTimeoffBalances) {
            BrivaDorUserTimeoffBalance.getUserTimeoffBalance(
                loggedInUser.id,
                ptoJobcode.localId,
                dateTimeHelper.dateFromDate(Date(), "yyyy-MM-dd")
            )?.predictedBalance
        } else {
            null
        }
    }

    private fun loadUserTimeoffBalances() {
        if (!isLoadingTimeOff) {
            isLoadingTimeOff = true
            // viewLifecycleOwner is valid here because onStart follows onCreateView; tying the
            // load to it means the callback is dropped with the view.
            TimeOffService.loadTimeOffBalances(viewLifecycleOwner) {
                // The flag is reset before the result is checked, so a failed load can be retried
                // on a later onStart.
                isLoadingTimeOff = false
                if(it.isSuccessful) {
                    // Skips the rebuild if the fragment has lost its activity while the load was
                    // running.
                    if (activity != null) {
                        setupUI()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Computed on each access; null when no user is logged in.
         */
        val timeOffJobcodes get() = UserService.getLoggedInUser()?.let {
            JobcodeService.getAssignedJobcodesByTypes(it.id, true, JobcodeType.timeOff)
        }
        /**
         * Returns false without PTO installed, without a logged-in user, or when the jobcode list
         * is null or empty.
         */
        fun shouldShowCard(): Boolean {
            if (!TimeOffService.isPTOInstalled()) {
                return false
            }
            UserService.getLoggedInUser() ?: return false
            timeOffJobcodes?.let {
                if(it.isEmpty()) return false
                it.forEach { jobcode ->
                    val balance = BrivaDorUserTimeoffBalance.getUserTimeoffBalance(
                        UserService.getLoggedInUserId(),
                        jobcode.localId,
                        DateTimeHelper.getInstance().dateFromDate(Date(), "yyyy-MM-dd")
                    )
                    val setting = try {
                        BrivaDorUserPTOSetting(
                            BrivaDorMobile.getContext(),
                            UserService.getLoggedInUserId(),
                            jobcode.localId
                        )
                    } catch (e: BrivaDorUserPTOSettingException) {
                        null
                    }
                    // Returns true at the first jobcode that accrues or has a balance for today,
                    // which is the same test setupUI uses to decide which rows to draw.
                    if (setting != null && setting.doesAccrue()) return true
                    if (balance != null) {
                        return true
                    }
                }
            } ?: return false

            // Reached only when every jobcode failed both checks.
            return false
        }
    }
}
