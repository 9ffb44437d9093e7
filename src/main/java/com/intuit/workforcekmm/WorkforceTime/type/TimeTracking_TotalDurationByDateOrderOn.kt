/*
 * Lists the sort fields for the duration summary, each with the raw string sent over the wire;
 * UNKNOWN__ catches values this client does not recognise.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.EnumType

/**
 * This enum signifies the possible fields on which the total duration summary may be sorted.
 */
enum class TimeTracking_TotalDurationByDateOrderOn(val rawValue: String) {
  DATE("DATE"),
  /**
   * Fallback only: left out of type.values and knownEntries.
   */
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    val type: EnumType = EnumType(
      name = "TimeTracking_TotalDurationByDateOrderOn",
      values = listOf(
        "DATE",
      )
    )

    val knownEntries: List<TimeTracking_TotalDurationByDateOrderOn>
      get() = listOf(
        DATE,
      )

    @Deprecated(message = "Use knownEntries instead", replaceWith = ReplaceWith(expression = "this.knownEntries", imports = []))
    fun knownValues(): Array<TimeTracking_TotalDurationByDateOrderOn> = knownEntries.toTypedArray()

    /**
     * Scans every entry, so any unmatched string maps to UNKNOWN__; for example, "DATE" gives DATE
     * and "NAME" gives UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): TimeTracking_TotalDurationByDateOrderOn = entries.firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
