package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.EnumType

/**
 * Method of entering time, either is Start And End time or Total Hours
 */
enum class TimeTracking_EntryMethodType(val rawValue: String) {
  START_END("START_END"),

  DURATION("DURATION"),

  /**
   * Fallback enum value when the type of the current enum constant as found in the server response is unknown to this client.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * The schema list leaves out UNKNOWN__, which exists only on the client side.
     */
    val type: EnumType = EnumType("TimeTracking_EntryMethodType", listOf("START_END",
        "DURATION"))

    /**
     * Excludes UNKNOWN__; a new list is built on every access.
     */
    val knownEntries: List<TimeTracking_EntryMethodType>
      get() = listOf(START_END, DURATION)

    @Deprecated(message = "Use knownEntries instead", replaceWith =
        ReplaceWith(expression = "this.knownEntries"))
    fun knownValues(): Array<TimeTracking_EntryMethodType> = knownEntries.toTypedArray()

    /**
     * Exact, case-sensitive match on rawValue; unrecognised strings give UNKNOWN__ rather than
     * throwing.
     */
    fun safeValueOf(rawValue: String): TimeTracking_EntryMethodType = TimeTracking_EntryMethodType.entries.firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
