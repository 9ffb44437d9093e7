/*
 * Holds only a schema descriptor: a companion ObjectType named TimeTracking_AttachmentInfo, with
 * no fields or interfaces.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

@Suppress("NAME_SHADOWING", "ClassName", "EnumEntryName", "SpellCheckingInspection")
class TimeTracking_AttachmentInfo {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_AttachmentInfo").build()
  }
}
