/*
 * Lists PaycheckDetailsEarning rows and keeps the gross pay as a preformatted string.
 */
package com.intuit.payroll.ui.models

data class PaycheckDetailsEarningsData(val earnings: List<PaycheckDetailsEarning>, val grossPay: String)
