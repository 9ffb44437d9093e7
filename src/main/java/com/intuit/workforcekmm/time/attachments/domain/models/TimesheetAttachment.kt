package com.intuit.workforcekmm.time.attachments.domain.models

/**
 * id defaults to null; orientationDegree defaults to 0 yet also accepts null.
 */
data class TimesheetAttachment(
    val id: String? = null,
    val timeEntryId: String,             // associated time entry id
    val documentId: String,
    val fileName: String? = null,             // filename of the attachment
    val fileDescription: String? = null,      // optional description
    val orientationDegree: Int? = 0,
    val meta: AttachmentMeta? = null,
)
