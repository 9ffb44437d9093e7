package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.EnumType

// This file was automatically generated and should not be edited.

enum class TimeTracking_TimeAgainstOrderOn(val rawValue: String) {
  /**
   * safeValueOf matches on rawValue, not the constant name, so editing these strings changes which
   * server values map here.
   */
  LAST_USED("LAST_USED"),
  MOST_USED("MOST_USED"),
  /**
   * An enum constant representing unknown values.
   *
   * This may be the result of using an older version of the schema with a newer server.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * The list holds only the two schema values; UNKNOWN__ is left out because it exists only on
     * the client side.
     */
    val type: EnumType = EnumType(
      "TimeTracking_TimeAgainstOrderOn",
      listOf(
        "LAST_USED",
        "MOST_USED"
      )
    )

    
    /**
     * Returns a List of useful enum constants.
     *
     * The [UNKNOWN__] value is excluded since it is not particularly useful for applications and is only
     * used when encountering values returned by the server that were not known at the time the
     * application was built.
     */
    val knownEntries: List<TimeTracking_TimeAgainstOrderOn>
      get() = listOf(LAST_USED, MOST_USED)

    /**
     * Returns a [TimeTracking_TimeAgainstOrderOn] instance matching the provided [rawValue].
     *
     * @return a [TimeTracking_TimeAgainstOrderOn] instance matching the provided [rawValue], or [UNKNOWN__] if [rawValue] doesn't match any known constant. Only use this method as a forward compatible alternative to {@link #valueOf} when there's a possibility that the server has added fields that aren't known at compile time. In particular, don't use this method to decide if the result of an operation or subscription is null - always go for `operation.data.myField == null` for that, since it is always accepted, regardless of the version of your schema.
     */
    fun safeValueOf(rawValue: String): TimeTracking_TimeAgainstOrderOn
        = entries.find { it.rawValue == rawValue } ?: UNKNOWN__

    
    /**
     * Builds a new array from knownEntries on every call, so UNKNOWN__ is excluded here too.
     */
    @Deprecated("Use knownEntries instead", ReplaceWith("this.knownEntries"))
    fun knownValues(): Array<TimeTracking_TimeAgainstOrderOn> = knownEntries.toTypedArray()
  }
}
