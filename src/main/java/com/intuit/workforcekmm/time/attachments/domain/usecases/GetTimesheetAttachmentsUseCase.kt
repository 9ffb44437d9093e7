/*
 * Forwards an attachment fetch for one time entry to a data source the caller supplies, returning
 * its result unchanged.
 */
package com.intuit.workforcekmm.time.attachments.domain.usecases

import com.intuit.workforcekmm.time.attachments.data.repository.IAttachmentDataSource
import com.intuit.workforcekmm.time.attachments.domain.models.TimesheetAttachment
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult

class GetTimesheetAttachmentsUseCase {
    /**
     * Unless given, first is 10 and after is null; both reach the source unchanged.
     */
    suspend operator fun invoke(
        dataSource: IAttachmentDataSource,
        timeEntryId: String,
        first: Int = 10,
        after: String? = null
    ): TimeActionResult<List<TimesheetAttachment>?> = dataSource.getTimesheetAttachments(timeEntryId,first,after)
}
