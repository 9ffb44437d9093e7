/*
 * Immutable attachment state holding the list, a loading flag, an optional failure and whether
 * more can be added; change it via copy.
 */
package com.intuit.workforcekmm.time.attachments.domain.viewmodels

import com.intuit.workforcekmm.time.attachments.domain.models.TimesheetAttachment
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingError

/**
 * The default null list stays distinct from an empty one.
 */
data class AttachmentState(
    val attachments: List<TimesheetAttachment>? = null,
    val isLoading: Boolean = false,
    val error: TimeActionResult.Failure<List<TimeTrackingError>>? = null,
    val canAddMore: Boolean = true
)
