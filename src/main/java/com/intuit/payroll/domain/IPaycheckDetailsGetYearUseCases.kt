/*
 * Contract reading the pay date year from a paycheck node; may be null.
 */
package com.intuit.payroll.domain

import payroll.queries.GetPaySlipDetailsQuery.Node

interface IPaycheckDetailsGetYearUseCases {
    /**
     * @suppress
     */
    fun getPayDateYear(node: Node): String?
}
