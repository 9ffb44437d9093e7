package com.intuit.workforcekmm.time.timeTracking.data

import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingError

/**
 * Helper function to check if a list of errors contains an error of a specific type
 */
private inline fun <reified T : TimeTrackingError> containsErrorOfType(errors: List<TimeTrackingError>?): Boolean {
    // inline is needed for reified T. A null list counts as no match.
    return errors?.any { it is T } == true
}
