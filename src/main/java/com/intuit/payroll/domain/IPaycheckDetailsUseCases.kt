package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.PaycheckDetailsUiData
import payroll.queries.GetPaySlipDetailsQuery.Node

/**
 * @suppress
 */
interface IPaycheckDetailsUseCases {
    /**
     * @suppress
     */
    fun getFormattedData(node: Node): PaycheckDetailsUiData
}
