/*
 * Hosts the settings screen: on first creation it adds a preference list as a child fragment and
 * routes each row key it reports through onNestedPreferenceSelected, which opens a destination
 * screen or starts a manual sync. isSyncing and syncPreference are shared state: startSync raises
 * the flag, syncComplete clears it, and both paths refresh the row summary built by
 * getSyncingText. onResume re-attaches the click callback to whichever child exists, and it looks
 * up the sync row only when the time capability loaded successfully.
 */
package com.brivador.android.rtb.modules.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.extensions.toFormat
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.capabilities.ITimeSyncDependent
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager
import com.brivador.android.modules.payrollIntegration.fragments.PayrollFullScreenNotificationSettingsFragment
import com.brivador.android.modules.payrollIntegration.fragments.WebWidgetEmailNotificationsFragment
import com.brivador.android.rtb.modules.reportAProblem.ReportAProblemFragment
import com.brivador.android.rtb.modules.settings.about.AboutFragment
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.AlertDialogHelperKotlin
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class SettingsFragment : BrivaDorFragment(), ITimeSyncDependent {

    /**
     * True from a successfully requested forced sync until the next syncComplete; getSyncingText
     * reads it to choose between the in-progress label and the last-sync time.
     */
    private var isSyncing: Boolean = false
    /**
     * Assigned only in onResume when the time capability loaded; SettingsPreferenceFragment
     * removes the sync_data row under the opposite condition, so that row's click never reaches
     * this field unassigned.
     */
    lateinit var syncPreference: Preference

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = super.onCreateView(R.layout.activity_application_settings, inflater, container)
        setTitle(R.string.settings_capatalized)
        // On recreation the fragment manager restores the child itself, so adding it again here
        // would stack a second list.
        if (savedInstanceState == null) {
            createChildFragments()
        }
        return view
    }

    private fun createChildFragments() {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        val settingsPreferenceFragment = SettingsPreferenceFragment().apply {
            setSettingsCallback {
                onNestedPreferenceSelected(it)
            }
        }
        fragmentTransaction.add(R.id.applicationSettingsLayout, settingsPreferenceFragment)
        fragmentTransaction.commit()

        // Forces the add to finish now, so the child is attached and visible in
        // childFragmentManager.fragments when onResume iterates them.
        childFragmentManager.executePendingTransactions()
    }

    override fun onStart() {
        super.onStart()
        repaint()
    }

    override fun onResume() {
        super.onResume()
        // The lambda is not saved with a restored child, so the callback is reset on every resume
        // to cover both fresh and recreated children.
        for (fragment in childFragmentManager.fragments) {
            if (fragment is SettingsPreferenceFragment) {
                fragment.setSettingsCallback {
                    onNestedPreferenceSelected(it)
                }

                if (CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)) {
                    syncPreference = fragment.findPreference<Preference>("sync_data") ?: throw error("No sync_data preference found!")
                    syncPreference.summary = getSyncingText()
                }
            }
        }
    }

    override fun repaint() {
        redrawNavigationBar()
    }

    fun onNestedPreferenceSelected(key: String) {
        // lifecycleScope ties the navigation to this fragment's lifecycle and runs it on the main
        // thread.
        lifecycleScope.launch {
            when (key) {
                "general" -> layout.startFragment(GeneralSettingsFragment::class.java)
                "sync_data" -> {
                    TLog.info("BEGIN: User selected sync now")
                    startSync()
                    // Shows the in-progress label only if startSync actually requested a sync;
                    // offline or detached, it keeps showing the last-sync time.
                    syncPreference.summary = getSyncingText()
                }
                "Notifications" -> {
                    // Users whose only loaded capability is payroll get one of two payroll
                    // notification screens, chosen by the payroll flag; everyone else gets the
                    // general notification settings.
                    if (CapabilityService.isOnlyCapabilityLoaded(CapabilityType.PAYROLL)) {
                        if (PayrollIntegrationManager.payrollNotificationsEnabled()) {
                            layout.startFragment(PayrollFullScreenNotificationSettingsFragment::class.java)
                        } else {
                            layout.startFragment(WebWidgetEmailNotificationsFragment::class.java)
                        }
                    } else {
                        layout.startFragment(NotificationSettingsFragment::class.java)
                    }
                }
                "device_logs" -> layout.startFragment(ReportAProblemFragment::class.java)
                "about_brivador" -> layout.startFragment(AboutFragment::class.java)
            }
        }
    }

    /**
     * Clears the flag before anything else so the summary reverts to the last-sync time; if the
     * fragment is detached it returns early and leaves the summary untouched.
     */
    override fun syncComplete(success: Boolean, errorCode: Int) {
        isSyncing = false
        val _currentActivity = activity ?: return

        // The failure dialog appears only for a failed sync while this window has focus, and
        // runOnUiThread builds it on the main thread whatever thread delivers the callback.
        if (_currentActivity.hasWindowFocus() && !success) {
            TLog.error("Error occurred during manual sync attempt. Showing sync alert failure dialog.")
            _currentActivity.runOnUiThread {
                alertDialogHelper.createSyncFailureAlertDialog(_currentActivity, errorCode)
            }
        }

        // Guards the write, because this callback can arrive when onResume never assigned the sync
        // row.
        if (this::syncPreference.isInitialized) {
            syncPreference.summary = getSyncingText()
        }
    }

    /**
     * Appends to the last-sync label the stored instant, converted to the device time zone and
     * formatted as abbreviated month, day, weekday and 12-hour time with AM/PM; with no stored
     * time orEmpty leaves the label alone.
     */
    fun getSyncingText(): String {
        return if (isSyncing) {
            BrivaDorMobile.getContext().getString(R.string.syncing)
        } else {
            BrivaDorMobile.getContext().getString(R.string.last_sync) + SyncCoordinator.lastSyncTimePref
                    ?.toLocalDateTime(TimeZone.currentSystemDefault())
                    ?.toFormat("MMM d EEE h:mm a").orEmpty()
        }
    }

    fun startSync() {
        // When offline it shows an error dialog instead and leaves isSyncing false.
        if (NetworkUtil.isNetworkOnline()) {
            if (activity != null) {
                // The flag is raised only after the forced sync request has been made, and only
                // while an activity is attached.
                BrivaDorSyncJob(context = requireActivity().baseContext).forceSync(true, SyncSource.FORCE)
                isSyncing = true
            }
        } else {
            AlertDialogHelperKotlin.show(requireActivity(),
                    R.string.error,
                    R.string.fragment_profile_no_internet_summary)
        }
    }

    override fun isDependentOnTimeSync(): Boolean {
        return false
    }
}
