package com.intuit.payroll.ui.views.fragments

import com.intuit.payroll.ui.viewModels.PaycheckDetailsSelectionType

private fun PaycheckDetailsFragment.onSelectionTypeChanged(): (PaycheckDetailsSelectionType) -> Unit {
    return { paycheckDetailsType ->
        viewModel.trackToggleEvent()
        // The toggle is tracked before the new selection type is stored.
        viewModel.selectionType.value = paycheckDetailsType
    }
}
