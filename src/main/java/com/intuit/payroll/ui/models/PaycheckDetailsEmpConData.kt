/*
 * Lists PaycheckDetailsEmpContribution entries, with a total pay value kept as a string.
 */
package com.intuit.payroll.ui.models

data class PaycheckDetailsEmpConData(val empContribution: List<PaycheckDetailsEmpContribution>, val totalPay: String)
