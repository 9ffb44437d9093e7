package com.intuit.uxfabric.abtest.interfaces.featureflagdelegate

/**
 * Because setDefault exists, implementations hold mutable state; getValue and getKey may both
 * return null.
 */
interface FeatureFlagVariation {
    /**
     * Get the variation value associated with this feature flag
     */
    fun getValue(): FeatureFlagVariationValue?

    /**
     * Get the variation key string
     */
    fun getKey(): String?

    /**
     * Set whether this is the default variation
     */
    fun setDefault(default: Boolean)

    /**
     * Whether this is the default variation
     */
    fun isDefault(): Boolean
}
