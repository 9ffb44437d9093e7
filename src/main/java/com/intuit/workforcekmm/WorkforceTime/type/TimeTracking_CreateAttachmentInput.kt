/*
 * Input for a single attachment: documentId and name are required, while description and
 * orientationDegree default to Absent, so they are omitted.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

@Suppress("NAME_SHADOWING", "ClassName", "EnumEntryName", "DEPRECATION")
data class TimeTracking_CreateAttachmentInput(
  val documentId: String,
  val name: String,
  val description: Optional<String?> = Optional.Absent,
  val orientationDegree: Optional<Int?> = Optional.Absent,
)
