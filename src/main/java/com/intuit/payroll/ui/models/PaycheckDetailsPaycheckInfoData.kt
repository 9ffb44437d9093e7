/*
 * Paycheck dates as display strings; directDepositDate may be null when absent.
 */
package com.intuit.payroll.ui.models

data class PaycheckDetailsPaycheckInfoData(
    val payDate: String,
    val payPeriod: String,
    val directDepositDate: String? = null
)
