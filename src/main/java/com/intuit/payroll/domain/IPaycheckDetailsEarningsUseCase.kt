/*
 * Contract formatting a paycheck node into PaycheckDetailsEarningsUiData, using an Android Context
 * to build the result.
 */
package com.intuit.payroll.domain

import android.content.Context
import com.intuit.payroll.ui.models.PaycheckDetailsEarningsUiData
import payroll.queries.GetPaySlipDetailsQuery.Node

interface IPaycheckDetailsEarningsUseCase {
    /**
     * @suppress
     */
    fun getFormattedData(context: Context, node: Node): PaycheckDetailsEarningsUiData
}
