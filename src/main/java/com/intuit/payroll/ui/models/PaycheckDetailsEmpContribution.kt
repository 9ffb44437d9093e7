/*
 * One contribution row with an optional name and its pay as text.
 */
package com.intuit.payroll.ui.models

data class PaycheckDetailsEmpContribution(
    val name: String? = null,
    val pay: String
)
