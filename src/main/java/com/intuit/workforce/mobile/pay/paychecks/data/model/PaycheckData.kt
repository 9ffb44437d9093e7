/*
 * Holds one paycheck's identifier, pay date and net pay amount.
 */
package com.intuit.workforce.mobile.pay.paychecks.data.model

import kotlinx.datetime.LocalDate

data class PaycheckData(
    val id: String,
    val payDate: LocalDate,
    val netPay: Double,
)
