package com.intuit.identity.internal.analytics

import java.util.concurrent.atomic.AtomicInteger

/**
 * Numbers the metrics events of this process, starting at 1 each time the process starts.
 */
object ProcessSequencer {
    private val value = AtomicInteger(0)

    fun nextValue(): Int = value.incrementAndGet()
}
