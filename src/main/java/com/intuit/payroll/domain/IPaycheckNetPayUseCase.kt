/*
 * Contract giving a paycheck node's net pay both as formatted text and as a raw number.
 */
package com.intuit.payroll.domain

import payroll.queries.GetPaySlipDetailsQuery.Node

interface IPaycheckNetPayUseCase {
    /**
     * @suppress
     */
    fun getNetPayString(node: Node): String
    /**
     * @suppress
     */
    fun getRawNetPayValue(node: Node): Double
}
