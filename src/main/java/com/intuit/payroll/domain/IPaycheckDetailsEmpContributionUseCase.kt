/*
 * Contract turning a paycheck details node into PaycheckDetailsEmpContributionUiData for display.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.PaycheckDetailsEmpContributionUiData
import payroll.queries.GetPaySlipDetailsQuery.Node

interface IPaycheckDetailsEmpContributionUseCase {
    /**
     * @suppress
     */
    fun getFormattedData(node: Node): PaycheckDetailsEmpContributionUiData
}
