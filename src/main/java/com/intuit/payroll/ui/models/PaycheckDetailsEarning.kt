package com.intuit.payroll.ui.models

/**
 * Data class for a single earning in the Paycheck Details Earnings Block
 */
data class PaycheckDetailsEarning(val name: String, val payRateAndHours: String, val totalPay: String)
