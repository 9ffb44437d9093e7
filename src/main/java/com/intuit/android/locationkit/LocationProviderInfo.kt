/*
 * Holds one provider's display name and whether it is active.
 */
package com.intuit.android.locationkit

data class LocationProviderInfo(
    val name: String,
    val isActive: Boolean
)
