/*
 * Contract formatting a paycheck details node into PaycheckDetailsPaycheckInfoData for the details
 * screen.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.PaycheckDetailsPaycheckInfoData
import payroll.queries.GetPaySlipDetailsQuery.Node

interface IPaycheckDetailsPaycheckInfoUseCase {
    /**
     * @suppress
     */
    fun getFormattedData(node: Node): PaycheckDetailsPaycheckInfoData
}
