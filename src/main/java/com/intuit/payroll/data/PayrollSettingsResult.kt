/*
 * Models a settings fetch outcome: both notification flags, an error message, or offline.
 */
package com.intuit.payroll.data

/** Result of Payroll settings fetch. */
sealed class PayrollSettingsResult {
    class Success(val emailEnabled: Boolean, val pushEnabled: Boolean) : PayrollSettingsResult()
    class Failure(val error: String) : PayrollSettingsResult()
    object Offline : PayrollSettingsResult()
}
