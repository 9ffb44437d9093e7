/*
 * Holds one paycheck row, with pay date and net pay kept as strings.
 */
package com.intuit.workforce.mobile.pay.paychecks.domain.model

data class PaycheckListItem(val id: String, val payDate: String, val netPay: String)
