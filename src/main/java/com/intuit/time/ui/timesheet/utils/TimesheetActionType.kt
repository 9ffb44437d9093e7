package com.intuit.time.ui.timesheet.utils

/**
 * Kind of timesheet action reported through [TimesheetActionState].
 */
enum class TimesheetActionType {
    /**
     * The Snackbar's when is exhaustive, so any new value needs a message there.
     */
    CREATED,
    UPDATED,
    DELETED,
}
