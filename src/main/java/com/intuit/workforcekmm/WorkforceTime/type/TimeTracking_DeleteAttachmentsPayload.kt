/*
 * Describes the attachment-deletion success object type, which implements
 * TimeTracking_MutationSuccess and is one member of TimeTracking_DeleteAttachmentsResult.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

class TimeTracking_DeleteAttachmentsPayload {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_DeleteAttachmentsPayload")
        .interfaces(listOf(
          TimeTracking_MutationSuccess.type
        )).build()
  }
}
