package com.intuit.qbdsandroid.compose

/**
 * Type of Badge Component to be used
 */
enum class QbdsBadgeType {
    /**
     * Constant order sets ordinal values, so keep the order stable when adding entries.
     */
    Information,
    Positive,
    Attention,
    Negative,
    Neutral,
    New
}
