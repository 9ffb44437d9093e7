/*
 * Gives AnalyticsTracking a fixed scope area and screen name; each getter returns the same
 * constant string.
 */
package com.brivador.android.modules.profile

import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking

object ProfileAnalytics: AnalyticsTracking {
    override val analyticsScopeArea: String
        get() = "users"

    override val analyticsScreenName: String
        get() = "user_profile"
}
