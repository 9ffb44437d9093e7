/*
 * Declares a two-member union, the attachment-creation payload and
 * TimeTracking_AttachmentsMutationError, so a creation result resolves to success or error.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.UnionType

@Suppress("NAME_SHADOWING", "ClassName", "EnumEntryName", "SpellCheckingInspection")
class TimeTracking_CreateAttachmentsResult {
  companion object {
    val type: UnionType = UnionType(
      "TimeTracking_CreateAttachmentsResult",
      TimeTracking_CreateAttachmentsPayload.type,TimeTracking_AttachmentsMutationError.type
    )
  }
}
