/*
 * Chooses which employer contribution data the card shows. The PAYCHECK selection returns the
 * paycheck figures, and every other selection type returns the year-to-date figures.
 */
package com.intuit.payroll.ui.views.composables.paycheckDetails

import com.intuit.payroll.ui.models.PaycheckDetailsEmpConData
import com.intuit.payroll.ui.models.PaycheckDetailsEmpContributionUiData
import com.intuit.payroll.ui.viewModels.PaycheckDetailsSelectionType

data class PaycheckDetailsEmpContributionsState(
    val data: PaycheckDetailsEmpContributionUiData,
    val selectionType: PaycheckDetailsSelectionType,
) {
    val selectedData: PaycheckDetailsEmpConData
        get() = when (selectionType) {
            // The getter runs again on every read; nothing is cached.
            PaycheckDetailsSelectionType.PAYCHECK -> data.paycheckEmpConData
            else -> data.ytdEmpConData
        }
}
