package com.intuit.time.ui.customer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.workforcekmm.time.customer.domain.viewmodels.CustomersListWithDetailsViewModel

/**
 * Builds a [CustomersListWithDetailsWrapperViewModel] around a new shared list-with-details view
 * model.
 */
class CustomersListWithDetailsWrapperViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(CustomersListWithDetailsWrapperViewModel::class.java)) {
            "Unknown ViewModel class: ${modelClass.name}"
        }
        return CustomersListWithDetailsWrapperViewModel(CustomersListWithDetailsViewModel.getInstance()) as T
    }
}
