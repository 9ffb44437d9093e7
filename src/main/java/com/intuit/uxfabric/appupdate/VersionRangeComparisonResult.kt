package com.intuit.uxfabric.appupdate

/**
 * To identify the range of the current version
 */
internal enum class VersionRangeComparisonResult {
    /**
     * The current version is within the range of [blocking versionMin, versionMax].
     */
    WITHIN_RANGE,

    /**
     * The current version is NOT within the range of [versionMin, versionMax].
     */
    NOT_WITHIN_RANGE,

    /**
     * Version corrupted , can’t compare
     */
    ERROR
}
