package com.intuit.workforcekmm.time.location.domain.models

/**
 * Constants used throughout the location module
 */
object LocationConstants {

    // Coordinate validation ranges
    const val MIN_LATITUDE = -90.0
    const val MAX_LATITUDE = 90.0
    /**
     * Longitude spans twice the latitude range, covering a full circle of degrees.
     */
    const val MIN_LONGITUDE = -180.0
    const val MAX_LONGITUDE = 180.0

    // Default pagination
    const val DEFAULT_PAGE_SIZE = 1000

    // Error codes
    const val ERROR_UNKNOWN = "UNKNOWN_ERROR"
}
