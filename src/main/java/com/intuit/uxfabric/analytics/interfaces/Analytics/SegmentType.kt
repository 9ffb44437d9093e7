package com.intuit.uxfabric.analytics.interfaces.Analytics

/**
 * Enum to wrap different segment event types
 */
enum class SegmentType {
    /**
     * Declaration order fixes each value's ordinal, so reordering changes ordinal-based
     * comparisons.
     */
    PAGE,
    SCREEN,
    IDENTIFY,
    ALIAS,
    TRACK,
    GROUP
}
