/*
 * Holds only a schema descriptor, a companion ObjectType named TimeTracking_AttachmentInfoEdge,
 * built from its name alone without interfaces.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

/**
 *  An edge in a connection.
 */
@Suppress("NAME_SHADOWING", "ClassName", "EnumEntryName", "SpellCheckingInspection")
class TimeTracking_AttachmentInfoEdge {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_AttachmentInfoEdge").build()
  }
}
