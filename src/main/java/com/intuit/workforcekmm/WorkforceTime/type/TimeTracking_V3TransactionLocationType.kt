/*
 * Maps fixed raw strings to four transaction location categories, plus UNKNOWN__ for any other raw
 * string. safeValueOf goes through every entry, UNKNOWN__ included, and compares rawValue, so a
 * value it does not know becomes UNKNOWN__ instead of an exception. The type descriptor and
 * knownEntries both leave out UNKNOWN__.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.EnumType

enum class TimeTracking_V3TransactionLocationType(
  val rawValue: String,
) {
  WITHIN_FRANCE("WITHIN_FRANCE"),
  FRANCE_OVERSEAS("FRANCE_OVERSEAS"),
  OUTSIDE_FRANCE_WITH_EU("OUTSIDE_FRANCE_WITH_EU"),
  OUTSIDE_EU("OUTSIDE_EU"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__"),
  /**
   * The semicolon ends the entry list, so the companion object can follow.
   */
  ;

  companion object {
    /**
     * Only the four real raw names are listed, so UNKNOWN__ is never declared as a value of this
     * enum type.
     */
    val type: EnumType = EnumType(
      "TimeTracking_V3TransactionLocationType", 
      listOf("WITHIN_FRANCE","FRANCE_OVERSEAS","OUTSIDE_FRANCE_WITH_EU","OUTSIDE_EU")
    )

  /**
   * The getter builds a new list on each access; unlike entries, it has four items and no
   * UNKNOWN__.
   */
  val knownEntries: List<TimeTracking_V3TransactionLocationType>
    get() = listOf<TimeTracking_V3TransactionLocationType>(
      TimeTracking_V3TransactionLocationType.WITHIN_FRANCE,
      TimeTracking_V3TransactionLocationType.FRANCE_OVERSEAS,
      TimeTracking_V3TransactionLocationType.OUTSIDE_FRANCE_WITH_EU,
      TimeTracking_V3TransactionLocationType.OUTSIDE_EU,
    )

    /**
     * Returns the known entries as an array.
     */
    @Deprecated(
      message = "Use knownEntries instead",
      replaceWith = ReplaceWith("this.knownEntries")
    )
    /**
     * The result has the same four entries, in the same order, as knownEntries.
     */
    fun knownValues(): Array<TimeTracking_V3TransactionLocationType> = TimeTracking_V3TransactionLocationType.knownEntries.toTypedArray()

    /**
     * Gets a TimeTracking_V3TransactionLocationType from a rawValue.
     * Returns TimeTracking_V3TransactionLocationType.UNKNOWN__ if the value is not known.
     */
    fun safeValueOf(rawValue: String): TimeTracking_V3TransactionLocationType = TimeTracking_V3TransactionLocationType.entries
      .firstOrNull { it.rawValue == rawValue }
      ?: TimeTracking_V3TransactionLocationType.UNKNOWN__
  }
}
