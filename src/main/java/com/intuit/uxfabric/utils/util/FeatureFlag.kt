/*
 * Keeps an in-memory on/off switch for each Feature, filled with defaults when the object is
 * built; enable and disable overwrite one entry, and isEnabled reads it.
 */
package com.intuit.uxfabric.utils.util

import com.intuit.uxfabric.utils.Enum.Feature

class FeatureFlag {

    /**
     * Belongs to one instance, so separate FeatureFlag objects do not share flag values.
     */
    private val featureFlagMap = mutableMapOf<Feature, Boolean>()

    /**
     * Only SHELL_INTERNAL_TIMING and DATABASE_ENCRYPTION_FOR_RELIABLE_TRANSMISSION start switched
     * on.
     */
    init {
        featureFlagMap[Feature.SHELL_INTERNAL_TIMING] = true
        featureFlagMap[Feature.HYDRATE_WEBSESSION_ASYNC] = false
        featureFlagMap[Feature.INSESSION_CUSTOMER_ENGAGEMENT] = false
        featureFlagMap[Feature.SUPPORT_WEBVIEW_WITH_EMPTY_URL] = false
        featureFlagMap[Feature.MONETIZATION_SERVICES_EXPERIENCES] = false
        featureFlagMap[Feature.SMART_LOOK_EXPERIENCES] = false
        featureFlagMap[Feature.REDIRECT_URL_FOR_WEBAPP] = false
        featureFlagMap[Feature.ADD_LOGS_INTO_THE_FILE_SYSTEM] = false
        featureFlagMap[Feature.READ_AND_STORE_DATA_WHEN_VIEW_COMPONENTS_RECREATES] = false
        featureFlagMap[Feature.DATABASE_ENCRYPTION_FOR_RELIABLE_TRANSMISSION] = true
    }

    fun enable(feature: Feature) {
        featureFlagMap[feature] = true
    }



    fun disable(feature: Feature) {
        featureFlagMap[feature] = false
    }

    fun isEnabled(feature: Feature): Boolean {
        // A Feature that was never seeded or set reads as false.
        return featureFlagMap[feature] ?: false
    }
}
