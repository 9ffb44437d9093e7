package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

/**
 *  A mutation produced an error against the list of attachments.
 */
@Suppress("NAME_SHADOWING", "ClassName", "EnumEntryName", "SpellCheckingInspection")
class TimeTracking_AttachmentsMutationError {
  companion object {
    /**
     * Declared to implement TimeTracking_MutationError. It is the error member of
     * TimeTracking_CreateAttachmentsResult.
     */
    val type: ObjectType = ObjectType.Builder("TimeTracking_AttachmentsMutationError").interfaces(listOf(TimeTracking_MutationError.type)).build()
  }
}
