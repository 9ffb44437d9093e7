package com.intuit.spc.authorization.ui.challenge

import com.intuit.spc.authorization.analytics.MetricsAttributeName

/**
 * A parent of challenge fragments that adds its own attributes to the screen metrics they report.
 */
interface ChallengeAnalyticsProvider {
    fun provideAdditionalScreenAttributes(): Map<MetricsAttributeName, String>
}
