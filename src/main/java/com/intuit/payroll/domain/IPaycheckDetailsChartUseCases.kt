package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.PaycheckDetailsChartUiData
import payroll.queries.GetPaySlipDetailsQuery.Node

/**
 * @suppress
 */
interface IPaycheckDetailsChartUseCases {
    /**
     * @suppress
     */
    fun getFormattedData(node: Node): PaycheckDetailsChartUiData
}
