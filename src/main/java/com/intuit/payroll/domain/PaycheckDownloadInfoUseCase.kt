/*
 * Formats the payslip's pay date as a yyyy-MM-dd string for the download data; the date must parse
 * as an ISO LocalDate.
 */
package com.intuit.payroll.domain

import com.intuit.workforcecommons.extensions.toFormat
import javax.inject.Inject
import kotlinx.datetime.LocalDate
import payroll.queries.GetPaySlipDetailsQuery

class PaycheckDownloadInfoUseCase @Inject constructor() :IPaycheckDownloadInfoUseCase  {
    override fun getFormattedData(node: GetPaySlipDetailsQuery.Node): String {
        val payDate = node.payDate.toString()
        return LocalDate.parse(payDate).toFormat("yyyy-MM-dd")
    }
}
