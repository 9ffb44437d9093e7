/*
 * Holds the latest timesheet action in one app-wide flow that readers watch through the read-only
 * action property. Each notify call replaces the value, and resetAction clears it to null; a
 * StateFlow drops an equal value, so a repeated action shows once unless a reset comes between.
 */
package com.intuit.time.ui.timesheet.utils

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object TimesheetActionState {
    private val _action = MutableStateFlow<TimesheetAction?>(null)
    val action: StateFlow<TimesheetAction?> = _action.asStateFlow()

    /**
     * Only creation carries the midnight-split flag, and the other notifiers set it false.
     */
    fun notifyTimesheetCreated(isMidnightSplit: Boolean = false) {
        _action.value = TimesheetAction(
            type = TimesheetActionType.CREATED,
            isMidnightSplit = isMidnightSplit,
        )
    }

    fun notifyTimesheetUpdated() {
        _action.value = TimesheetAction(
            type = TimesheetActionType.UPDATED,
            isMidnightSplit = false,
        )
    }

    fun notifyTimesheetDeleted() {
        _action.value = TimesheetAction(
            type = TimesheetActionType.DELETED,
            isMidnightSplit = false,
        )
    }

    fun resetAction() {
        _action.value = null
    }
}
