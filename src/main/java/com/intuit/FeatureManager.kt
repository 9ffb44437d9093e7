package com.intuit

/**
 * Features of the sign-in SDK that are switched on or off for the whole app.
 */
object FeatureManager {
    /** Sign-in approval through push notifications; off until the app switches it on. */
    object FactorsPush {
        @Volatile
        var isEnabled: Boolean = false
    }
}
