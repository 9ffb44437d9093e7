/*
 * Reads the year of a pay slip's pay date, which the chart text uses in its YTD label. A payDate
 * that isn't a String becomes null and is still passed on to getDateYearString.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.utils.DateTimeUtils
import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

class PaycheckDetailsGetYearUseCases @Inject constructor(): IPaycheckDetailsGetYearUseCases {
    override fun getPayDateYear(node: GetPaySlipDetailsQuery.Node): String? {
        val date = node.payDate as? String
        return DateTimeUtils.getDateYearString(date?.let { DateTimeUtils.getDate(it) })
    }
}
