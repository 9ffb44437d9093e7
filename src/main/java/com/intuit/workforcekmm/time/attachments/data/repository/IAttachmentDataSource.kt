package com.intuit.workforcekmm.time.attachments.data.repository

import com.intuit.workforcekmm.time.attachments.domain.models.TimesheetAttachment
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult

/**
 * Interface defining operations for fetching, creating and deleting timesheet attachments.
 *
 * Implementations should handle the actual data retrieval, error handling,
 * and conversion between GraphQL response data and domain models.
 */
interface IAttachmentDataSource {

    /**
     * Fetches timesheet attachments for a specific time entry.
     *
     * @param timeEntryId ID of the time entry to fetch attachments for
     * @param first Maximum number of attachments to return (for pagination)
     * @param after Cursor for pagination - results after this cursor will be returned
     * @return TimeActionResult containing either a list of TimesheetAttachment objects or an error
     */
    suspend fun getTimesheetAttachments(
        timeEntryId: String,
        first: Int = 10,
        after: String? = null
    ): TimeActionResult<List<TimesheetAttachment>?>

    /**
     * Creates one or more attachments for a timesheet.
     *
     * @param timeEntryId ID of the time entry to attach files to
     * @param attachments List of TimesheetAttachment objects containing attachment data
     * @return TimeActionResult containing the list of created TimesheetAttachment objects or an error
     */
    suspend fun createTimesheetAttachments(
        timeEntryId: String,
        attachments: List<TimesheetAttachment>
    ): TimeActionResult<List<TimesheetAttachment>?>

    /**
     * Deletes one or more attachments from a timesheet.
     *
     * @param timeEntryId ID of the time entry that the attachments belong to
     * @param attachmentIds List of attachment IDs to delete
     * @return TimeActionResult containing the deleted attachments or an error
     */
    suspend fun deleteTimesheetAttachments(
        timeEntryId: String,
        attachmentIds: List<String>
    ): TimeActionResult<List<TimesheetAttachment>?>
}
