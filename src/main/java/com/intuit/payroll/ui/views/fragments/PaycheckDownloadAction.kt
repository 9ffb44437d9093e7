package com.intuit.payroll.ui.views.fragments

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import com.intuit.payroll.ui.viewModels.PaycheckDetailsState
import com.intuit.payroll.utils.PaycheckDownloadEndToEndNativeWorkflow
import com.intuit.workforceresources.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun PaycheckDetailsFragment.downloadPaycheckAction(
    paycheckId: String,
    uiState: PaycheckDetailsState.Success,
    coScope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
): () -> Unit {
    return {
        PaycheckDownloadEndToEndNativeWorkflow.start()
        // Hides the download button as soon as a download is requested.
        viewModel.shouldShowDownloadButton.value = false
        performPaycheckPDFDownload(paycheckId, uiState.uiData.downloadData) {
            // The snackbar appears only when the callback reports true; false shows nothing.
            if (it) {
                // showSnackbar suspends until dismissed, so it runs in the given scope.
                coScope.launch {
                    snackbarHostState.showSnackbar(
                        message = getString(R.string.downloading_paycheck_text),
                        duration = SnackbarDuration.Long,
                    )
                }
            }
        }
        // The click is tracked whatever result the callback later reports.
        viewModel.trackDownloadClickEvent()
    }
}
