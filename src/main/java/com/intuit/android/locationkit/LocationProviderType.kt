/*
 * Lists provider kinds with display names; GOOGLE, the only one, is the default.
 */
package com.intuit.android.locationkit

enum class LocationProviderType(val displayName: String) {
    GOOGLE("Google Location Provider");
    
    companion object {
        val default: LocationProviderType
            get() = GOOGLE
    }
}
