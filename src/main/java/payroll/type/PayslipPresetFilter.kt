/*
 * Maps raw preset strings to enum constants. safeValueOf scans every constant and returns
 * UNKNOWN__ when no raw value matches.
 */
package payroll.type

import com.apollographql.apollo.api.EnumValue

/** Presets for filtering payslips. */
enum class PayslipPresetFilter(
  override val rawValue: String
) : EnumValue {
  ALL_PAYSLIPS_PAID_BONUS("ALL_PAYSLIPS_PAID_BONUS"),
  BASIC_PAYSLIP_DETAILS("BASIC_PAYSLIP_DETAILS"),
  HISTORICAL_PAYSLIPS("HISTORICAL_PAYSLIPS"),
  /**
   *  Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): PayslipPresetFilter {
      for (e in values()) {
        // The comparison is exact and case-sensitive, so "historical_payslips" falls through to
        // UNKNOWN__.
        if(e.rawValue == rawValue) return e
      }
      return UNKNOWN__
    }
  }
}
