/*
 * Contract deriving one formatted download info string from a paycheck node.
 */
package com.intuit.payroll.domain

import payroll.queries.GetPaySlipDetailsQuery.Node

interface IPaycheckDownloadInfoUseCase {
    /**
     * @suppress
     */
    fun getFormattedData(node: Node): String
}
