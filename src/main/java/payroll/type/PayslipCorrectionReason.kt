package payroll.type

import com.apollographql.apollo.api.EnumValue

enum class PayslipCorrectionReason(
  override val rawValue: String
) : EnumValue {
  ROLLBACK("ROLLBACK"),

  TAX_ADJUSTMENT("TAX_ADJUSTMENT"),

  /**
   * Stands for any value that this client does not know
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Safely parses a string to [PayslipCorrectionReason]
     * 
     * @param rawValue the string that we want to parse
     * @return If [rawValue] is supported, return the corresponding instance, otherwise return [PayslipCorrectionReason.UNKNOWN__]
     */
    fun safeValueOf(rawValue: String): PayslipCorrectionReason = values().find {
      // Matching is exact and case-sensitive. Values this client does not know map to UNKNOWN__
      // instead of throwing as valueOf would.
      it.rawValue == rawValue
    } ?: UNKNOWN__
  }
}
