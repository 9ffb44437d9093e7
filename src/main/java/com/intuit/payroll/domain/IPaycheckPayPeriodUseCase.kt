/*
 * Contract formatting a paycheck node's pay period as a date range string.
 */
package com.intuit.payroll.domain

import payroll.queries.GetPaySlipDetailsQuery.Node

interface IPaycheckPayPeriodUseCase {
    /**
     * @suppress
     */
    fun getDateRangeString(node: Node): String
}
