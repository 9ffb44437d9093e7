/*
 * Holds the data, download callback and enabled flag that the paycheck info card reads.
 */
package com.intuit.payroll.ui.views.composables.paycheckDetails

import com.intuit.payroll.ui.models.PaycheckDetailsPaycheckInfoData

data class PaycheckDetailsPaycheckInfoState(
    val data: PaycheckDetailsPaycheckInfoData,
    val onDownload: () -> Unit,
    val isEnabled: Boolean
)
