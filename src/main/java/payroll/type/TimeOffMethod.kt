/*
 * Lists time off methods by raw string. safeValueOf scans all constants and falls back to
 * UNKNOWN__ when none match, so it never throws.
 */
package payroll.type

import com.apollographql.apollo.api.EnumValue

enum class TimeOffMethod(
  override val rawValue: String
) : EnumValue {
  UNLIMITED_TIME("UNLIMITED_TIME"),
  ACCRUAL_TIME("ACCRUAL_TIME"),
  PAYOUT("PAYOUT"),
  /**
   *  Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): TimeOffMethod {
      for (e in values()) {
        if(e.rawValue == rawValue) return e
      }
      return UNKNOWN__
    }
  }
}
