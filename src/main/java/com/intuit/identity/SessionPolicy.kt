/*
 * Holds an optional maximum inactivity duration for a session; the companion factory builds a
 * preset fixed at fifteen minutes.
 */
package com.intuit.identity

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class SessionPolicy(val maxInactivityDuration: Duration? = null) {
    companion object {
        fun createStandardTaxSessionPolicy(): SessionPolicy {
            return SessionPolicy(15.toDuration(DurationUnit.MINUTES))
        }
    }
}
