/*
 * Sort orders for time tracking workers, each constant paired with its raw string, plus a lookup
 * from a raw string back to its constant.
 */
package brivador.type

import com.apollographql.apollo.api.EnumValue

enum class TimeTrackingWorkerOrderByEnum(
  override val rawValue: String
) : EnumValue {
  ID_ASC("ID_ASC"),

  ID_DESC("ID_DESC"),

  FIRSTNAME_ASC("FIRSTNAME_ASC"),

  FIRSTNAME_DESC("FIRSTNAME_DESC"),

  LASTNAME_ASC("LASTNAME_ASC"),

  LASTNAME_DESC("LASTNAME_DESC"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Scans values() for an exact, case-sensitive match, so "id_asc" yields UNKNOWN__ instead of
     * throwing as valueOf would.
     */
    fun safeValueOf(rawValue: String): TimeTrackingWorkerOrderByEnum {
      for (v in values()) {
        if (v.rawValue == rawValue) return v
      }
      return UNKNOWN__
    }
  }
}
