package com.intuit.qbdsandroid.compose

/**
 * FillType of the Badge Component
 */
enum class QbdsBadgeFillType {
    /**
     * Declared order fixes the ordinals, so reordering changes ordinal-based comparisons.
     */
    Stroke,
    Filled
}
