package payroll.type

import com.apollographql.apollo.api.EnumValue

/**
 * The status of a net pay direct deposit.
 */
enum class PayslipNetPayDirectDepositStatus(
  override val rawValue: String
) : EnumValue {
  SCHEDULED("SCHEDULED"),
  PROCESSED("PROCESSED"),
  CANCELED("CANCELED"),
  RETURNED("RETURNED"),
  /**
   * Stands for any raw value not known to this client version.
   */
  UNKNOWN__("UNKNOWN__");

  @Suppress("DEPRECATION")
  companion object {
    /**
     * An unmatched or differently cased raw value returns UNKNOWN__ instead of throwing, as
     * valueOf would.
     */
    fun safeValueOf(rawValue: String): PayslipNetPayDirectDepositStatus = values().find {
      it.rawValue == rawValue
    } ?: UNKNOWN__
  }
}
