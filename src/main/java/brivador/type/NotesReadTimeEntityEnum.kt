/*
 * Lists the values of a GraphQL enum, each paired with its raw wire string.
 */
package brivador.type

import com.apollographql.apollo.api.EnumValue

enum class NotesReadTimeEntityEnum(
  override val rawValue: String
) : EnumValue {
  PROJECT("PROJECT"),
  PROJECT_ACTIVITY("PROJECT_ACTIVITY"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Matching is exact and case-sensitive, so a string such as "project" maps to UNKNOWN__ rather
     * than throwing.
     */
    fun safeValueOf(rawValue: kotlin.String): NotesReadTimeEntityEnum =
        values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
