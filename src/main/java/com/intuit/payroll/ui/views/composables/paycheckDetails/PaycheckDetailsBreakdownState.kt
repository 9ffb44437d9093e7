/*
 * Pairs chart data with the current selection and exposes the dataset to show for that selection.
 */
package com.intuit.payroll.ui.views.composables.paycheckDetails

import com.intuit.payroll.ui.models.PaycheckDetailsChartUiData
import com.intuit.payroll.ui.models.YTDChartUiData
import com.intuit.payroll.ui.viewModels.PaycheckDetailsSelectionType

data class PaycheckDetailsBreakdownState(
    val chartUiData: PaycheckDetailsChartUiData,
    val selectionType: PaycheckDetailsSelectionType
) {
    /**
     * Computed on each read. PAYCHECK picks paycheckChartData, and every other selection type
     * falls back to ytdChartData.
     */
    val selectedData: YTDChartUiData
        get() = when(selectionType) {
            PaycheckDetailsSelectionType.PAYCHECK -> chartUiData.paycheckChartData
            else -> chartUiData.ytdChartData
        }
}
