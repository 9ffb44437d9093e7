/*
 * Names four performance timings as enum constants, in declaration order.
 */
package com.intuit.workforcekmm.time.common

enum class PerformanceEvent {
    TIME_TO_CREATE,
    TIME_TO_LOAD,
    TIME_TO_READY,
    TOTAL_TIME_TO_VIEW,
}
