package com.intuit.identity.internal.analytics

import java.util.concurrent.atomic.AtomicInteger

/**
 * Numbers the metrics events of this process: 1, 2, 3... starting again with each process.
 */
internal object ProcessSequencer {
    private val sequence = AtomicInteger(0)

    fun nextValue(): Int = sequence.incrementAndGet()
}
