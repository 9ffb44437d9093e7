/*
 * Maps billable status strings to Kotlin constants and back, with UNKNOWN__ standing in for any
 * value the client does not recognise.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.EnumType

@Suppress("NAME_SHADOWING", "ClassName", "EnumEntryName", "SpellCheckingInspection")
enum class TimeTracking_BillableStatus(
  val rawValue: String,
) {
  BILLABLE("BILLABLE"),
  NOT_BILLABLE("NOT_BILLABLE"),
  HAS_BEEN_BILLED("HAS_BEEN_BILLED"),
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    val knownEntries: List<TimeTracking_BillableStatus>
      get() = listOf(BILLABLE, NOT_BILLABLE, HAS_BEEN_BILLED)

    @Deprecated("Use knownEntries instead", ReplaceWith("this.knownEntries"))
    fun knownValues(): Array<TimeTracking_BillableStatus> = knownEntries.toTypedArray()

    /**
     * Searches every entry, UNKNOWN__ included, so "UNKNOWN__" maps to itself and an unlisted
     * string such as "PENDING" also falls back to UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): TimeTracking_BillableStatus = entries.find { it.rawValue == rawValue } ?: UNKNOWN__

    val type: EnumType = EnumType("TimeTracking_BillableStatus", listOf("BILLABLE", "NOT_BILLABLE", "HAS_BEEN_BILLED"))
  }
}
