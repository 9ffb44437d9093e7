package com.brivador.android.modules.timeOrchestrator

/**
 * This class will contain the code necessary to provide details on the status of 2.0 feature membership.
 */
data class TimeFeatureMembership(
    var currentlySupportedFeatures: Set<TimeFeatures> = emptySet()
) {

    /**
     * Returns false for every feature until the set is assigned, since it starts empty.
     */
    fun isSupported(feature: TimeFeatures): Boolean {
        return currentlySupportedFeatures.contains(feature)
    }
}
