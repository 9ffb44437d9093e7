package com.intuit.identity

import kotlin.time.Duration
import kotlin.time.Duration.Companion.days

/**
 * How long cached authorization decisions stay valid before they are fetched again.
 */
enum class DecisionValidityDuration(val duration: Duration) {
    OneDay(1.days)
}
