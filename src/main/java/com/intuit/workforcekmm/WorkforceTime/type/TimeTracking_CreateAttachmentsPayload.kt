/*
 * Declares TimeTracking_CreateAttachmentsPayload as an object type implementing
 * TimeTracking_MutationSuccess; it is the success member of TimeTracking_CreateAttachmentsResult.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

@Suppress("NAME_SHADOWING", "ClassName", "EnumEntryName", "SpellCheckingInspection")
class TimeTracking_CreateAttachmentsPayload {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_CreateAttachmentsPayload").interfaces(listOf(TimeTracking_MutationSuccess.type)).build()
  }
}
