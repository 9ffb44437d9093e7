/*
 * Closed set of requests that change attachment state; being sealed, a when over it can be
 * exhaustive.
 */
package com.intuit.workforcekmm.time.attachments.domain.viewmodels

sealed class AttachmentEvent{
    data class LoadAttachments(val timesheetId: String) : AttachmentEvent()
    data class AddAttachments(val timesheetId: String, val idxDocumentsInfo: List<Pair<String, String>>) : AttachmentEvent()
    data class DeleteAttachments(val timesheetId: String, val documentIds: List<String>) : AttachmentEvent()
    /**
     * Data objects print as their plain name.
     */
    data object ClearAttachments : AttachmentEvent()
    data object ClearError : AttachmentEvent()
}
