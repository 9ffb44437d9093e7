/*
 * Contract returning a paycheck details node's memo text, which may be null.
 */
package com.intuit.payroll.domain

import payroll.queries.GetPaySlipDetailsQuery.Node

interface IPaycheckDetailsMemoUseCase {
    /**
     * @suppress
     */
    fun getMemo(node: Node): String?
}
