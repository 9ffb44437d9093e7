/*
 * Defines the union an attachment deletion returns, whose member is either this success payload or
 * TimeTracking_AttachmentsMutationError.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.UnionType

class TimeTracking_DeleteAttachmentsResult {
  companion object {
    val type: UnionType = UnionType(
        "TimeTracking_DeleteAttachmentsResult",
        TimeTracking_DeleteAttachmentsPayload.type,
        TimeTracking_AttachmentsMutationError.type
    )
  }
}
