/*
 * Lists time off categories by raw string. safeValueOf returns the matching constant, or UNKNOWN__
 * for any string it does not recognise.
 */
package payroll.type

import com.apollographql.apollo.api.EnumValue

enum class TimeOffCategory(
  override val rawValue: String
) : EnumValue {
  PAID_TIME_OFF("PAID_TIME_OFF"),
  UNPAID_TIME_OFF("UNPAID_TIME_OFF"),
  SICK("SICK"),
  VACATION("VACATION"),
  BANKED_OVERTIME("BANKED_OVERTIME"),
  UNSPECIFIED("UNSPECIFIED"),
  /**
   *  Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): TimeOffCategory {
      for (e in values()) {
        // Scans the constants in declaration order and stops at the first exact match.
        if(e.rawValue == rawValue) return e
      }
      return UNKNOWN__
    }
  }
}
