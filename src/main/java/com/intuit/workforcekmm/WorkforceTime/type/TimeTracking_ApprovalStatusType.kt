package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.EnumType

/**
 *  The approval statuses of time entry items.
 */
@Suppress("NAME_SHADOWING", "ClassName", "EnumEntryName", "SpellCheckingInspection")
enum class TimeTracking_ApprovalStatusType(
  val rawValue: String,
) {
  /**
   * The time entry is considered approved (perhaps because it has been approved).
   */
  APPROVED("APPROVED"),
  /**
   * The time entry is considered unapproved (perhaps because it has been rejected).
   */
  UNAPPROVED("UNAPPROVED"),
  /**
   * The time entry has been rejected.
   */
  REJECTED("REJECTED"),
  /**
   * Fallback for any raw value this client doesn't know. It is left out of knownEntries and of the
   * schema type's value list.
   */
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    val knownEntries: List<TimeTracking_ApprovalStatusType>
      get() = listOf(APPROVED, UNAPPROVED, REJECTED)

    @Deprecated("Use knownEntries instead", ReplaceWith("this.knownEntries"))
    fun knownValues(): Array<TimeTracking_ApprovalStatusType> = knownEntries.toTypedArray()

    /**
     * Unmatched strings, including statuses the server adds later, map to UNKNOWN__ instead of
     * throwing as valueOf would.
     */
    fun safeValueOf(rawValue: String): TimeTracking_ApprovalStatusType = entries.find { it.rawValue == rawValue } ?: UNKNOWN__

    val type: EnumType = EnumType("TimeTracking_ApprovalStatusType", listOf("APPROVED", "UNAPPROVED", "REJECTED"))
  }
}
