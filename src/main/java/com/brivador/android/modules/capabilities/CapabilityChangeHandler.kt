/*
 * Reacts to capability changes for the signed-in user. refresh runs one refresh on the IO
 * dispatcher, gated by a global flag, and hands the result to handleCapabilitiesChanged on the
 * main dispatcher. Removed capabilities refresh the tab bar and broadcast a forced refresh at
 * once. Added ones are stored in a pending list and the loading screen is opened. A later call to
 * handleAddedCapabilitiesIfNeeded with an activity refreshes the UI, shows a first-use notice for
 * each stored capability and empties the list. onNoRealmsFound signs the user out asynchronously.
 */
package com.brivador.android.modules.capabilities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.intuit.workforcecommons.capabilities.Capability
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.SignOutService
import com.brivador.android.modules.capabilities.ftu.CapabilityFTUManager
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.modules.onboarding.OnboardingCoordinator
import com.brivador.android.rtb.modules.users.SignOutReasons
import com.brivador.android.utils.TLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CapabilityChangeHandler {

    /**
     * Holds only the latest batch of additions; a new batch clears the previous one even if its
     * notices were never shown.
     */
    private val addedCapabilitiesNotHandledYet: MutableList<Capability> = ArrayList()

    fun refresh() {
        CoroutineScope(Dispatchers.IO).launch {
            if (!BrivaDorMobile.refreshCapabilities) {
                return@launch
            }
            // The flag is cleared before refreshing, so later refresh calls do nothing until the
            // flag is set true again.
            BrivaDorMobile.refreshCapabilities = false;

            val refreshResult = CapabilityService.refreshCapabilities()

            withContext(Dispatchers.Main) {
                handleCapabilitiesChanged(refreshResult)
            }
        }
    }


    internal fun handleCapabilitiesChanged(refreshResult: CapabilityService.RefreshResult) {
        WLog.info(
            "Refresh result -- caps added: ${refreshResult.added.joinToString()} " +
                "-- caps removed: ${refreshResult.removed.joinToString()}"
        )

        if(refreshResult.added.isNotEmpty()) {
            onCapabilitiesAdded(refreshResult.added.toList())
            // The loading screen opens only when something was added; removals alone just refresh
            // the UI.
            OnboardingCoordinator.continueToLoadingScreen(BrivaDorMobile.context, Bundle())
        }
        if(refreshResult.removed.isNotEmpty()) {
            onCapabilitiesRemoved(refreshResult.removed.toList())
        }
    }

    fun onNoRealmsFound() {
        TLog.info("User has no signed in realms, signing user out")
        SignOutService.signOutAsync(SignOutReasons.DOESNT_BELONG_TO_ANY_REALMS_CAPABILITY_REFRESH)
    }

    private fun onCapabilitiesAdded(capabilities: List<Capability>) {
        TLog.info("The following capabilities were added: $capabilities")

        addedCapabilitiesNotHandledYet.clear()
        addedCapabilitiesNotHandledYet.addAll(capabilities)
    }

    private fun onCapabilitiesRemoved(capabilities: List<Capability>) {
        TLog.info("The following capabilities were removed: $capabilities")
        refreshUi()
    }

    fun handleAddedCapabilitiesIfNeeded(activity: Activity) {
        // With nothing pending there is neither a UI refresh nor any notice.
        if (addedCapabilitiesNotHandledYet.isEmpty()) return

        refreshUi()

        addedCapabilitiesNotHandledYet.forEach {
            CapabilityFTUManager.showCapabilityAdded(activity, it.capabilityType)
        }

        addedCapabilitiesNotHandledYet.clear()
    }

    private fun refreshUi() {
        TabConfiguration.refreshTabBar()
        // With no current activity, the broadcast and tab selection are skipped, but the tab bar
        // refresh above still runs.
        BrivaDorMobile.activity?.let { activity ->
            LocalBroadcastManager.getInstance(activity).sendBroadcast(
                Intent()
                    .setAction("force_refresh")
            )

            if (activity is TSMTabBarController) {
                activity.selectFirstTab()
            }
        }
    }

}
