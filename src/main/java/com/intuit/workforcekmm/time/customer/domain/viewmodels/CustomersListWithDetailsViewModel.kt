/*
 * List-with-details variant of BaseCustomersListViewModel that shares the base loading logic and
 * use cases and reports CustomerMode.LIST_WITH_DETAILS. When the details bottom sheet is
 * dismissed, it clears the selected customer in the shared UI state and then sends a close event
 * through the base trackEvent.
 */
package com.intuit.workforcekmm.time.customer.domain.viewmodels

import com.intuit.workforcekmm.time.customer.domain.models.CustomerConstants
import com.intuit.workforcekmm.time.customer.domain.models.CustomerMode
import com.intuit.workforcekmm.time.customer.domain.tracking.CustomersTabTracking
import com.intuit.workforcekmm.time.customer.domain.usecases.GetCustomerListUseCase
import com.intuit.workforcekmm.time.customer.domain.usecases.GetRecentCustomersUseCase
import kotlinx.coroutines.flow.update

class CustomersListWithDetailsViewModel(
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
		 * Returns a fresh instance with default dependencies on every call.
		 */
		fun getInstance(): CustomersListWithDetailsViewModel = CustomersListWithDetailsViewModel()
	}

	override fun getMode(): CustomerMode = CustomerMode.LIST_WITH_DETAILS

	/**
	 * Clears the selected customer first; the close event below is then built from the state as it
	 * is after that reset.
	 */
	fun onCustomerDetailsBottomSheetDismissed() {
		_customerListUIState.update { it.copy(selectedCustomer = null) }
		// The two flags are always opposite: a non-null parentCustomer gives is_customer_parent
		// "true" and is_customer_child "false", and a null one gives the reverse.
		val trackingMap = mapOf(
			"is_customer_parent" to if ((_customerListUIState.value.parentCustomer != null)) "true" else "false",
			"is_customer_child" to if ((_customerListUIState.value.parentCustomer != null)) "false" else "true"
		)

		trackEvent(
			CustomersTabTracking.CloseCustomerDetailsEngagedEvent(
				trackingMap
			)
		)
	}
}
