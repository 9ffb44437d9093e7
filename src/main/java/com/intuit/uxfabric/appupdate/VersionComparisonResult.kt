package com.intuit.uxfabric.appupdate

/**
 * Enum used to find out the result of the current version and the last version
 */
internal enum class VersionComparisonResult {
    /**
     * The current version is the same as the last version
     */
    EQUAL,

    /**
     * The current version is the earlier than the last version
     */
    LESS_THAN,

    /**
     * The current version is the later than the last version
     */
    GREATER_THAN,

    /**
     * Version corrupted , can’t compare
     */
    ERROR
}
