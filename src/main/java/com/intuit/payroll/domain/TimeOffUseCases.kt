/*
 * Extension checks on a time-off policy: whether its method is unlimited time, and whether its
 * current balance is negative.
 */
package com.intuit.payroll.domain

import payroll.queries.GetTimeOffQuery
import payroll.type.TimeOffMethod

fun GetTimeOffQuery.TimeOffPolicy.isUnlimitedPTO(): Boolean {
    return employerTimeOffPolicy.timeOffMethod == TimeOffMethod.UNLIMITED_TIME
}

fun GetTimeOffQuery.TimeOffPolicy.isNegativeBalance(): Boolean {
    return timeBalance.currentBalance.timeBreakdown.isNonNegative.not()
}
