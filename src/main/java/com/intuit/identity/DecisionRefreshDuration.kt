package com.intuit.identity

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

/**
 * How old a cached authorization decision may be before it is fetched again in the background.
 */
enum class DecisionRefreshDuration(val duration: Duration) {
    ThirtyMinutes(30.minutes)
}
