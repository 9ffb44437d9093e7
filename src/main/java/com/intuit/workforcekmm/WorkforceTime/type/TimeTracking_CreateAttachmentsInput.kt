package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

/**
 *  Attachments to create for a time entry.
 */
@Suppress("NAME_SHADOWING", "ClassName", "EnumEntryName", "DEPRECATION")
data class TimeTracking_CreateAttachmentsInput(
  val timeEntryId: String,
  val attachments: Optional<List<TimeTracking_CreateAttachmentInput>?> = Optional.Absent,
)
