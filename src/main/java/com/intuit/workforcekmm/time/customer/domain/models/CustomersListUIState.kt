/*
 * Immutable state for the customer list: search input, load result, paging flags and selection.
 */
package com.intuit.workforcekmm.time.customer.domain.models

import com.intuit.workforcekmm.time.common.ResultState

/**
 * By default it starts in ResultState.Loading with an empty query and no selected or parent
 * customer.
 */
data class CustomersListUIState(
    val searchQuery: String = "",
    val isSearchBarFocused: Boolean = false,
    val customerResponseState: ResultState<CustomersUIData> = ResultState.Loading(),
    val loadingMoreCustomers: Boolean = false,
    val isSearching: Boolean = false,
    val selectedCustomer: CustomerUIModel? = null,
    val showCustomerList: Boolean = false,
    val parentCustomer: CustomerUIModel? = null
)
