/*
 * Reads the paycheck id from the first payslip edge of a details response.
 */
package com.intuit.payroll.api

/**
 * Returns null if the receiver, any link in the chain, or the edges list is null or empty.
 */
fun PaySlipDetailsResponse?.getPaycheckId(): String? =
    this?.payslipDetails?.edges?.firstOrNull()?.node?.id
