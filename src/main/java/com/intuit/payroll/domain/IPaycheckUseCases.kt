package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.LatestPaycheckUiData
import payroll.queries.GetPaySlipDetailsQuery.Node

/**
 * @suppress
 */
interface IPaycheckUseCases {
    /**
     * @suppress
     */
    fun getPaycheckFormattedData(node: Node): LatestPaycheckUiData
}
