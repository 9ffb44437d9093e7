/*
 * Forwards deletion of the listed attachment ids under one time entry to a data source the caller
 * supplies.
 */
package com.intuit.workforcekmm.time.attachments.domain.usecases

import com.intuit.workforcekmm.time.attachments.data.repository.IAttachmentDataSource
import com.intuit.workforcekmm.time.attachments.domain.models.TimesheetAttachment
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult

class DeleteAttachmentsUseCase {
    /**
     * The source's result, failure included, is returned unchanged.
     */
    suspend operator fun invoke(
        dataSource: IAttachmentDataSource,
        timeEntryId: String,
        attachmentIds: List<String>
    ):TimeActionResult<List<TimesheetAttachment>?> = dataSource.deleteTimesheetAttachments(timeEntryId,attachmentIds)
}
