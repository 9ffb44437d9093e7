/*
 * Returns gross pay as a Double, using the year-to-date amount or the current amount according to
 * calculateYtd; the value is parsed from toString(), and text that is not a number throws.
 */
package com.intuit.payroll.domain

import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

// Gross Pay Calculation Use Case
class PaycheckDetailsChartGrossPayUseCases @Inject constructor() : IPaycheckDetailsChartGrossPayUseCases {
    override fun getGrossPay(node: GetPaySlipDetailsQuery.Node, calculateYtd: Boolean): Double {
        return if (calculateYtd) {
            node.grossPay.yearToDateAmount.toString().toDouble()
        } else {
            node.grossPay.currentAmount.toString().toDouble()
        }
    }
}
