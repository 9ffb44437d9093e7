/*
 * Maps the three kinds of entity that time can be recorded for to their raw strings, with
 * UNKNOWN__ for any other value. Both the EnumType and knownEntries leave out UNKNOWN__, so they
 * list only the three schema values.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.EnumType

enum class TimeTracking_TimeForType(
  val rawValue: String
) {
  EMPLOYEE("EMPLOYEE"),
  VENDOR("VENDOR"),
  LEGACY_QBO_USER("LEGACY_QBO_USER"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    val type: EnumType = EnumType(
      "TimeTracking_TimeForType", listOf(
      "EMPLOYEE", 
      "VENDOR", 
      "LEGACY_QBO_USER"
      )
    )

    val knownEntries: List<TimeTracking_TimeForType>
      get() = listOf(
      EMPLOYEE,
      VENDOR,
      LEGACY_QBO_USER,
    )
    @Deprecated("Use knownEntries instead", replaceWith = ReplaceWith("this.knownEntries"))
    fun knownValues(): Array<TimeTracking_TimeForType> = knownEntries.toTypedArray()

    /**
     * For example, "VENDOR" gives VENDOR, but "vendor" gives UNKNOWN__ because matching is exact.
     */
    fun safeValueOf(rawValue: String): TimeTracking_TimeForType = entries.firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
