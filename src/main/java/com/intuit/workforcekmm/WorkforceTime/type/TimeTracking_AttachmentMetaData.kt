/*
 * Holds only a schema descriptor: a companion ObjectType named TimeTracking_AttachmentMetaData,
 * with no interfaces.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

@Suppress("NAME_SHADOWING", "ClassName", "EnumEntryName", "SpellCheckingInspection")
class TimeTracking_AttachmentMetaData {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_AttachmentMetaData").build()
  }
}
