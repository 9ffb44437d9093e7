/*
 * Names the timing stages reported as the performanceEvent attribute of widget performance events.
 */
package com.intuit.workforcecommons.webWidgets.analytics

enum class PerformanceEvent {
    TIME_TO_CREATE,
    TIME_TO_LOAD,
    TIME_TO_READY,
    TOTAL_TIME_TO_VIEW
}
