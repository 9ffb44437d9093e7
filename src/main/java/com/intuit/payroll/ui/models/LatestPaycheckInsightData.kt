/*
 * Holds one paycheck's id, pay date, hours worked and net pay, with net pay both as text and as a
 * raw Double.
 */
package com.intuit.payroll.ui.models

data class LatestPaycheckInsightData(val paycheckId: String, val payDate: String, val netPay: String, val rawNetPay: Double, val hoursWorked: String)
