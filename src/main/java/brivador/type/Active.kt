/*
 * Enum constants carry rawValue strings, with a lookup that never fails.
 */
package brivador.type

import com.apollographql.apollo.api.EnumValue

enum class Active(override val rawValue: String) : EnumValue {
  YES("YES"),
  NO("NO"),
  BOTH("BOTH"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * The match is exact and case-sensitive, so "yes" returns UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): Active = values()
        .find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
