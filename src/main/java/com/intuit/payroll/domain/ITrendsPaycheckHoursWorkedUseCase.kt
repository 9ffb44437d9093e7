/*
 * Contract formatting hours worked for a trends paycheck node, which may be null.
 */
package com.intuit.payroll.domain

import payroll.queries.GetTrendsPayslipsQuery.Node

interface ITrendsPaycheckHoursWorkedUseCase {
    /**
     * @suppress
     */
    fun getHoursWorkedString(node: Node?): String
}
