package com.intuit.payroll.ui.viewModels

import com.intuit.payroll.data.PayrollSettingsResult

/**
 * Pairs the query result with the latest mutation, so a failed mutation still leaves the earlier
 * success visible.
 */
data class PayrollSettingsData(
    val queryResult: PayrollSettingsResult,
    val mutateResult: PayrollSettingsResult?,
    val currentUserEmail: String
) {

    // A successful mutation takes precedence over the original query result
    val latestSuccessResult: PayrollSettingsResult.Success? =
        (mutateResult as? PayrollSettingsResult.Success) ?: (queryResult as? PayrollSettingsResult.Success)
}
