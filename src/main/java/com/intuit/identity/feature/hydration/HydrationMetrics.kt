/*
 * Declares how hydration attempts, successes and failures are reported, with each report tagged by
 * a HydrationType whose metrics object names the event.
 */
package com.intuit.identity.feature.hydration

import kotlin.time.Duration

interface HydrationMetrics {
    enum class HydrationType {
        HydrationUrl,
        HydrateWebSession;

        /**
         * Computed on each access. It is used as the event name prefix and object attribute.
         */
        val metricsObject: String
            get() =
                when (this) {
                    HydrationUrl -> "oii_hydration_url"
                    HydrateWebSession -> "oii_hydrate_web_session"
                }
    }

    fun attempted(type: HydrationType)

    fun succeeded(type: HydrationType, duration: Duration, wasAppBackgrounded: Boolean, lastRiskProfileStatus: String)

    fun failed(type: HydrationType, duration: Duration, wasAppBackgrounded: Boolean, lastRiskProfileStatus: String, exception: Exception)
}
