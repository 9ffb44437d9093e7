/*
 * Holds one time-off line as a name, a value and its description.
 */
package com.intuit.payroll.ui.models

data class TimeOffRow(
    val name: String,
    val value: String,
    val valueDescription: String
)
