/*
 * Picker-mode customer list view model that takes all loading behaviour from
 * BaseCustomersListViewModel by passing its use cases and load size straight through. It reports
 * CustomerMode.PICKER and can switch showCustomerList on in the shared UI state.
 */
package com.intuit.workforcekmm.time.customer.domain.viewmodels

import com.intuit.workforcekmm.time.customer.domain.models.CustomerConstants
import com.intuit.workforcekmm.time.customer.domain.models.CustomerMode
import com.intuit.workforcekmm.time.customer.domain.usecases.GetCustomerListUseCase
import com.intuit.workforcekmm.time.customer.domain.usecases.GetRecentCustomersUseCase
import kotlinx.coroutines.flow.update

class CustomersListPickerViewModel(
	getCustomerListUseCase: GetCustomerListUseCase = GetCustomerListUseCase(),
	getRecentCustomersUseCase: GetRecentCustomersUseCase = GetRecentCustomersUseCase(),
	customerLoadSize: Int = CustomerConstants.CUSTOMERS_LOAD_SIZE
) : BaseCustomersListViewModel(
	getCustomerListUseCase = getCustomerListUseCase,
	getRecentCustomersUseCase = getRecentCustomersUseCase,
	customerLoadSize = customerLoadSize
) {
	companion object {
		/**
		 * Each call builds a new instance with the default use cases and load size; nothing is
		 * cached.
		 */
		fun getInstance(): CustomersListPickerViewModel = CustomersListPickerViewModel()
	}

	override fun getMode(): CustomerMode = CustomerMode.PICKER

	fun presentCustomerList() {
		_customerListUIState.update { it.copy(showCustomerList = true) }
	}
}
