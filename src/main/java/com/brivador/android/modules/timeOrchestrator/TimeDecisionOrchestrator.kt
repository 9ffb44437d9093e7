package com.brivador.android.modules.timeOrchestrator

import com.intuit.workforcecommons.KillSwitchService
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.utils.prefs.Prefs

/**
 * Singleton orchestrator that determines which time features are enabled for a user
 * including the entire Time 2.0 module
 */
object TimeDecisionOrchestrator {
    private val timeFeatureMembership = TimeFeatureMembership()

    /**
     * Reads the result stored by the last determineMembership call; it does not rerun the
     * decision.
     */
    fun hasMembership(): Boolean = Prefs.time2_0Enabled

    /**
     * Get the current feature set for this user.
     */
    fun getCurrentSupportedFeatures() = timeFeatureMembership.currentlySupportedFeatures

    /**
     * Check for feature membership for timecards and store the result.
     *
     * After determining the feature set determine whether tab bar refresh is necessary.
     */
    suspend fun determineMembership() {
        // Read before the write below, so the tab bar refreshes only when the stored value flips.
        val previous2_0Membership = Prefs.time2_0Enabled
        val current2_0Membership = hasValidMembership()
        Prefs.time2_0Enabled = current2_0Membership

        // if the previous membership was different from the current membership, refresh tab bar items
        if (current2_0Membership != previous2_0Membership) {
            WLog.info("Time 2.0 membership has changed - refresh tab bar")
            TabConfiguration.refreshTabBar()
        }
    }

    /**
     * Run the feature membership decision framework (if necessary) and determine if the user has membership to any 2.0
     * features. This will determine whether any 2.0 experiences should be presented to the user.
     */
    private suspend fun hasValidMembership(): Boolean {
        // Dev mode is checked before the kill switch, so it enables released features even when
        // TimeOrchestrator is killed.
        return if (Prefs.enableTime2_0DevMode == true) {
            WLog.info("Time 2.0 is enabled in dev tools")
            timeFeatureMembership.currentlySupportedFeatures = TimeFeatureSet.releasedFeatures.toSet()
            true
        } else if (KillSwitchService.isKilled("TimeOrchestrator")) {
            WLog.info("Time 2.0 is disabled by global kill switch")
            timeFeatureMembership.currentlySupportedFeatures = setOf()
            false
            // First, run the feature membership decision framework to determine the supported features.
        } else {
            // Membership holds only if at least one feature is supported; an empty set turns Time
            // 2.0 off.
            timeFeatureMembership.currentlySupportedFeatures = TimeReleaseDecision.canSupport(TimeFeatureSet).supportedFeatures
            timeFeatureMembership.currentlySupportedFeatures.isNotEmpty()
        }
    }
}
