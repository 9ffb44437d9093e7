package payroll.type

import com.apollographql.apollo.api.EnumValue

/** Presets for filtering payslips on pay date. */
enum class PayslipPayDateFilterPreset(
  override val rawValue: String
) : EnumValue {
  LATEST_PAY_DATE("LATEST_PAY_DATE"),
  LATEST_EMPLOYEE_PAY_DATE("LATEST_EMPLOYEE_PAY_DATE"),
  /**
   *  Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Matches rawValue exactly; any string with no matching constant returns UNKNOWN__ instead of
     * throwing as valueOf would.
     */
    fun safeValueOf(rawValue: String): PayslipPayDateFilterPreset {
      for (e in values()) {
        if(e.rawValue == rawValue) return e
      }
      return UNKNOWN__
    }
  }
}
