package com.intuit.payroll.ui.views.fragments

import androidx.compose.runtime.Composable
import com.intuit.payroll.ui.viewModels.PaycheckDetailsViewModel
import com.intuit.workforcecommons.compose.ErrorState

@Composable
private fun PaycheckDetailsError(viewModel: PaycheckDetailsViewModel, paycheckId: String) {
    // Retry records the event, then reloads data for the same paycheck id.
    ErrorState(onRetry = {
        viewModel.trackRetryEvent()
        viewModel.getFormattedData(paycheckId)
    })
}
