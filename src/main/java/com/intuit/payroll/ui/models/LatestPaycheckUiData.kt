/*
 * Carries the same paycheck fields as LatestPaycheckInsightData, plus a pay period range string.
 */
package com.intuit.payroll.ui.models

data class LatestPaycheckUiData(val paycheckId: String, val payPeriodRange: String, val payDate: String, val netPay: String, val rawNetPay: Double, val hoursWorked: String)
