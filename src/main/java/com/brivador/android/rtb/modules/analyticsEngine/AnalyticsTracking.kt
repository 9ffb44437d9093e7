package com.brivador.android.rtb.modules.analyticsEngine

/**
 * A screen or object that reports analytics events: [AnalyticsEngine] reads its scope area and
 * screen name into every event sent on its behalf.
 */
interface AnalyticsTracking {
    val analyticsScopeArea: String
    val analyticsScreenName: String
}
