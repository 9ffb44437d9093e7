/*
 * Contract that formats a paycheck details node's pay date as text.
 */
package com.intuit.payroll.domain

import payroll.queries.GetPaySlipDetailsQuery.Node

interface IPaycheckDateUseCase {
    /**
     * @suppress
     */
    fun getPayDateString(node: Node): String
}
