package payroll.type

import com.apollographql.apollo.api.EnumValue

enum class PayRateFrequency(
  override val rawValue: String
) : EnumValue {
  YEARLY("YEARLY"),

  MONTHLY("MONTHLY"),

  WEEKLY("WEEKLY"),

  HOURLY("HOURLY"),

  PER_PAYSLIP("PER_PAYSLIP"),

  /**
   * Stands for any value that this client does not know
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Safely parses a string to [PayRateFrequency]
     * 
     * @param rawValue the string that we want to parse
     * @return If [rawValue] is supported, return the corresponding instance, otherwise return [PayRateFrequency.UNKNOWN__]
     */
    fun safeValueOf(rawValue: String): PayRateFrequency = values().find {
      // Matching is exact and case-sensitive. Any unrecognised string yields UNKNOWN__, so parsing
      // never throws.
      it.rawValue == rawValue
    } ?: UNKNOWN__
  }
}
