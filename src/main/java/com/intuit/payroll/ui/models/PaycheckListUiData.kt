/*
 * One list row: the paidOn and amount texts, both non-null.
 */
package com.intuit.payroll.ui.models

data class PaycheckListUiData(
    val paidOn: String,
    val amount: String
)
