/*
 * Stateless callable that forwards attachment creation for one time entry to a data source the
 * caller supplies.
 */
package com.intuit.workforcekmm.time.attachments.domain.usecases

import com.intuit.workforcekmm.time.attachments.data.repository.IAttachmentDataSource
import com.intuit.workforcekmm.time.attachments.domain.models.TimesheetAttachment
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult

class CreateAttachmentUseCase {
    /**
     * The source's result, failure included, is returned unchanged.
     */
    suspend operator fun invoke(
        dataSource: IAttachmentDataSource,
        timeEntryId: String,
        attachments: List<TimesheetAttachment>
    ): TimeActionResult<List<TimesheetAttachment>?> = dataSource.createTimesheetAttachments(timeEntryId,attachments)
}
