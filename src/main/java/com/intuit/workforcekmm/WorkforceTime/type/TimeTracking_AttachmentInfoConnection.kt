/*
 * Holds only a schema descriptor, a companion ObjectType named
 * TimeTracking_AttachmentInfoConnection, built from its name alone with no interfaces.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

/**
 *  The connection type for AttachmentInfo.
 */
@Suppress("NAME_SHADOWING", "ClassName", "EnumEntryName", "SpellCheckingInspection")
class TimeTracking_AttachmentInfoConnection {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_AttachmentInfoConnection").build()
  }
}
