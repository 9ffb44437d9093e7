/*
 * Holds the earnings data for both periods together with the current selection, and exposes
 * whichever set is selected.
 */
package com.intuit.payroll.ui.views.composables.paycheckDetails

import com.intuit.payroll.ui.models.PaycheckDetailsEarningsData
import com.intuit.payroll.ui.models.PaycheckDetailsEarningsUiData
import com.intuit.payroll.ui.viewModels.PaycheckDetailsSelectionType

data class PaycheckDetailsEarningsState(
    val data: PaycheckDetailsEarningsUiData,
    val selectionType: PaycheckDetailsSelectionType
) {
    /**
     * Computed on every read. Any selection other than PAYCHECK falls through to the year-to-date
     * data.
     */
    val selectedData: PaycheckDetailsEarningsData
        get() = if (selectionType == PaycheckDetailsSelectionType.PAYCHECK) {
            data.paycheckEarningsData
        } else {
            data.ytdEarningsData
        }
}
