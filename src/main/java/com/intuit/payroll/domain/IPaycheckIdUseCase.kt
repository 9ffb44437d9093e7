/*
 * Contract extracting the paycheck id string from a paycheck details node.
 */
package com.intuit.payroll.domain

import payroll.queries.GetPaySlipDetailsQuery.Node

interface IPaycheckIdUseCase {
    /**
     * @suppress
     */
    fun getPaycheckId(node: Node): String
}
