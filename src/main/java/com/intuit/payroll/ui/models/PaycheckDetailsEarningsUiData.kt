package com.intuit.payroll.ui.models

/**
 * Paycheck and year-to-date earnings shown in the Earnings section of Paycheck Details screen
 */
data class PaycheckDetailsEarningsUiData(val paycheckEarningsData: PaycheckDetailsEarningsData, val ytdEarningsData: PaycheckDetailsEarningsData)
