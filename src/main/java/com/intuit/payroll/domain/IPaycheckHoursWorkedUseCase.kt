/*
 * Contract formatting the hours worked on a paycheck node as text.
 */
package com.intuit.payroll.domain

import payroll.queries.GetPaySlipDetailsQuery.Node

interface IPaycheckHoursWorkedUseCase {
    /**
     * @suppress
     */
    fun getHoursWorkedString(node: Node): String
}
