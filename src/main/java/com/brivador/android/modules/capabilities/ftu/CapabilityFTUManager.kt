/*
 * Decides which first-time-use screens to show once capabilities have loaded. showFTUS runs three
 * steps in order on the main dispatcher: the notification-permission modal, then the payroll
 * self-setup flow if payroll loaded, then a welcome screen chosen from the loaded capability mix.
 * Two Boolean flags, each defaulting to false, gate the screens. initialize arms the welcome, and
 * the notification flag stops the modal from being launched again.
 */
package com.brivador.android.modules.capabilities.ftu

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build

import com.intuit.payroll.SelfSetupManager
import com.intuit.workforcecommons.BooleanSharedPreferenceDelegate
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.permissions.isNotificationPermissionEnabled
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.capabilities.TimeCapability
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager
import com.brivador.android.rtb.modules.tours.FirstTimeUseManager
import com.brivador.android.utils.helpers.PermissionHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CapabilityFTUManager {

    /**
     * Set to true just before the notification modal is started, so later showFTUS calls skip it.
     * While it is false, the modal stays eligible.
     */
    var hasSeenNotificationFtu by BooleanSharedPreferenceDelegate(false)

    /**
     * Only initialize sets this to true, so no welcome appears before initialize is called. Each
     * branch that launches a welcome clears it.
     */
    private var needsToShowCapabilityFtu by BooleanSharedPreferenceDelegate(false)

    fun initialize() {
        needsToShowCapabilityFtu = true
    }

    /**
     * iTime welcome cases: when new or existing user and have capabilities loaded
     * for the first time.
     */
    private fun showWelcomeIfNeeded(activity: Activity) {
        // only show if we need to show it
        if (!needsToShowCapabilityFtu) return

        // don't interrupt the process of hiding non-shared-tenant FTU by firing in this FTU
        if (FirstTimeUseManager.hidingFtu) return

        // don't show on expenses only
        if (CapabilityService.isOnlyCapabilityLoaded(CapabilityType.EXPENSES)) return

        // Expenses-only has already returned, so the branches cover Time-only, Payroll-only, then
        // both. If none match, for example when payroll failed and expenses and time both loaded,
        // the flag stays true and a later showFTUS call tries again.
        if (CapabilityService.isOnlyCapabilityLoaded(CapabilityType.TIME)) {
            needsToShowCapabilityFtu = false
            WLog.info("Showing Time only capability FTU")
            CapabilityFTUFragment.launchFTU(activity, CapabilityFTU.TIME_ONLY_WELCOME)
        } else if (CapabilityService.isOnlyCapabilityLoaded(CapabilityType.PAYROLL)) {
            needsToShowCapabilityFtu = false
            WLog.info("Showing Payroll only capability FTU")
            CapabilityFTUFragment.launchFTU(activity, CapabilityFTU.PAYROLL_ONLY_WELCOME)
        } else if (CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL) &&
            CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)) {
            needsToShowCapabilityFtu = false
            WLog.info("Showing Payroll + Time capability FTU")
            CapabilityFTUFragment.launchFTU(activity, CapabilityFTU.PAYROLL_AND_TIME_WELCOME)
        }
    }

    /**
     * Unlike the welcome, this launches the added screen every time it is called and leaves
     * needsToShowCapabilityFtu untouched.
     */
    fun showCapabilityAdded(activity: Activity, capabilityType: CapabilityType) {
        when(capabilityType) {
            CapabilityType.PAYROLL -> {
                WLog.info("Showing Payroll capability added FTU")
                CapabilityFTUFragment.launchFTU(activity, CapabilityFTU.PAYROLL_ADDED)
            }
            CapabilityType.TIME -> {
                WLog.info("Showing Time capability added FTU")
                CapabilityFTUFragment.launchFTU(activity, CapabilityFTU.TIME_ADDED)
            }
            CapabilityType.EXPENSES -> {
                WLog.info("Expenses capability added, skipping FTU")
            }
        }
    }

    /**
     * Shows FTUS in order
     */
    fun showFTUS(activity: Activity) {
        // Use Main dispatcher to ensure FTU is launched on main thread
        CoroutineScope(Dispatchers.Main).launch {
            // showNotificationFTU suspends while it checks on the IO dispatcher, so self-setup and
            // the welcome start only after that check, and any launch, has finished.
            showNotificationFTU(activity)
            if (CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL)) {
                SelfSetupManager.getStatusAndShowFlowIfNeeded(activity)
            }
            showWelcomeIfNeeded(activity)
        }
    }

    private suspend fun showNotificationFTU(activity: Activity) {
        if (hasSeenNotificationFtu) return
        // while hiding non-shared-tenant FTU, only check the notification permission and skip the FTU
        if (FirstTimeUseManager.hidingFtu && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // the permission check result is ignored
            PermissionHelper.isPermissionGranted(activity, Manifest.permission.POST_NOTIFICATIONS) { }
            // The return leaves hasSeenNotificationFtu false, so the modal can still appear on a
            // later call once hiding ends.
            return
        }

        // Check conditions and launch FTU
        withContext(Dispatchers.IO) {
            // The modal goes ahead if either pay notifications are enabled or Time loaded
            // successfully. It aborts only when both are false.
            if (!PayrollIntegrationManager.payrollNotificationsEnabled() &&
                !CapabilityService.isLoadedSuccessfully(TimeCapability.capabilityType)
            ) {
                // users without Time are still allowed when pay notifications are enabled
                WLog.info("Aborting notification FTU, pay notification ixp not enabled and time not loaded.")
                return@withContext
            }

            // The activity may have finished while work moved to the IO dispatcher. Starting an
            // activity from it then would be pointless.
            if (activity.isFinishing || activity.isDestroyed) {
                return@withContext
            }

            val isNotificationsEnabled = isNotificationPermissionEnabled(activity)
            if (!isNotificationsEnabled) {
                // The flag is set before switching back to main to start the modal, so it counts
                // as seen even if the start does not go through.
                hasSeenNotificationFtu = true
                withContext(Dispatchers.Main) {
                    val intent = Intent(activity, TSMModalActivity::class.java)
                    intent.putExtra("fragmentClassnameKey", NotificationFTUFragment::class.java.name)
                    activity.startActivity(intent)
                }
            }
        }
    }
}
