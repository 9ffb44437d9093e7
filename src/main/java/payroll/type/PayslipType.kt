/*
 * Lists payslip kinds by raw string. safeValueOf does a linear scan and maps any unmatched string
 * to UNKNOWN__ instead of throwing.
 */
package payroll.type

import com.apollographql.apollo.api.EnumValue

/** Payslip type */
enum class PayslipType(
  override val rawValue: String
) : EnumValue {
  REGULAR("REGULAR"),
  BONUS("BONUS"),
  COMMISSION("COMMISSION"),
  FRINGE("FRINGE"),
  ADJUSTMENT("ADJUSTMENT"),
  /**
   *  Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): PayslipType {
      for (e in values()) {
        if(e.rawValue == rawValue) return e
      }
      return UNKNOWN__
    }
  }
}
