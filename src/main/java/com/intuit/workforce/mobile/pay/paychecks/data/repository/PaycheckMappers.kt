/*
 * Maps a worker query result to paycheck models, one per payslip edge.
 */
package com.intuit.workforce.mobile.pay.paychecks.data.repository

import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.GetPayslipsByDateQuery
import com.intuit.workforce.mobile.pay.paychecks.data.model.PaycheckData
import kotlinx.datetime.LocalDate

fun getPayslipsFromWorker(workerObject: GetPayslipsByDateQuery.WorkersByUserId): List<PaycheckData> {
    // An absent employee, payslips or edges gives an empty list, and a net pay that doesn't parse
    // becomes 0.0.
    return workerObject.onEmployee?.payslips?.edges?.map {
        // The pay date must be an ISO date string such as 2024-03-15.
        PaycheckData(
            id = it?.node?.id as String,
            netPay = (it.node.netPay as String).toDoubleOrNull() ?: 0.0,
            payDate = LocalDate.parse(
                input = it.node.payDate as String,
                format = LocalDate.Formats.ISO,
            ),
        )
    } ?: emptyList()
}
