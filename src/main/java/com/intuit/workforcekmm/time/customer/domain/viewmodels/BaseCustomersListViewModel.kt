package com.intuit.workforcekmm.time.customer.domain.viewmodels

import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.time.common.AnalyticTrackingEvent
import com.intuit.workforcekmm.time.common.KMMTimeWorkflows
import com.intuit.workforcekmm.time.common.ResultState
import com.intuit.workforcekmm.time.customer.domain.models.AlphabeticallyGroupedCustomers
import com.intuit.workforcekmm.time.customer.domain.models.CustomerConstants
import com.intuit.workforcekmm.time.customer.domain.models.CustomerListItem
import com.intuit.workforcekmm.time.customer.domain.models.CustomerMode
import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel
import com.intuit.workforcekmm.time.customer.domain.models.CustomersListUIState
import com.intuit.workforcekmm.time.customer.domain.models.CustomersUIData
import com.intuit.workforcekmm.time.customer.domain.models.SectionType
import com.intuit.workforcekmm.time.customer.domain.tracking.CustomerListFromTimeClockTabTracking
import com.intuit.workforcekmm.time.customer.domain.tracking.CustomersTabTracking
import com.intuit.workforcekmm.time.customer.domain.usecases.GetCustomerListUseCase
import com.intuit.workforcekmm.time.customer.domain.usecases.GetRecentCustomersUseCase
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.CustomerError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * ```
 * Base view model for Customer feature implementation
 * ```
 */
abstract class BaseCustomersListViewModel(
    private val getCustomerListUseCase: GetCustomerListUseCase,
    private val getRecentCustomersUseCase: GetRecentCustomersUseCase,
    private val customerLoadSize: Int,
) {
    private var currentSearchJob: Job? = null
    @Volatile
    private var fetchRequestId = 0
    private var nextIndexToFetchFrom = 0
    internal val _customerListUIState = MutableStateFlow(CustomersListUIState())
    val customerListUIState: StateFlow<CustomersListUIState> = _customerListUIState

    // Customers grouped by the first letter of their name
    internal val groupedCustomersMap = mutableMapOf<String, MutableSet<CustomerListItem>>()
    internal var recentCustomersList: MutableList<CustomerListItem> = mutableListOf()

    /**
     * The handler turns any uncaught throwable into an Error state and clears both loading flags,
     * so the UI never stays in a spinner.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->

        val customerException = when (throwable) {
            is Exception -> CustomerError.GeneralCustomerError(throwable.message ?: "Unknown error occurred")
            else -> CustomerError.GeneralCustomerError("An unexpected error occurred: ${throwable.message}")
        }

        WLog.error("CoroutineExceptionHandler Error in fetchCustomersInternal: ${customerException.message}", throwable)
        _customerListUIState.update {
            it.copy(
                customerResponseState = ResultState.Error(customerException), loadingMoreCustomers = false, isSearching = false
            )
        }
    }

    var previousSearchQuery: String = ""
    private val mutex: Mutex = Mutex()

    /**
     * ```
     * Abstract method to fetch the [CustomerMode].
     * ```
     * @return [CustomerMode] representing the [CustomerMode].
     *
     */
    abstract fun getMode(): CustomerMode

    /**
     *
     * ```
     * Method to fetch customers
     * ```
     */
    suspend fun fetchCustomers(parent: CustomerUIModel? = null) {
        // Clearing also resets searchQuery to "", so fetchCustomers always loads the unfiltered
        // list from index 0.
        clearLocallyCachedCustomers()
        _customerListUIState.update {
            it.copy(
                customerResponseState = ResultState.Loading(), parentCustomer = parent
            )
        }
        KMMTimeWorkflows.startLoadingCustomerListWorkflow()
        fetchCustomersInternal(getDispatcher(), 0, parent?.id)
    }

    /**
     * ```
     * Refreshes a customer
     * ```
     */
    suspend fun onRefresh() {
        // fetchCustomers is called without a parent, so a refresh also sets parentCustomer to null
        // and returns to the root level.
        fetchCustomers()
    }

    /**
     *  ```
     *  Track an analytic event.
     *  ```
     *  @param analyticEvent [AnalyticTrackingEvent]
     *
     */
    fun trackEvent(analyticEvent: AnalyticTrackingEvent) {
        WLog.info("Tracking event: $analyticEvent")
        analyticEvent.track()
    }

    /**
     * Recent customers are not cleared here, so they survive searches and refreshes.
     */
    private fun clearLocallyCachedCustomers() {
        nextIndexToFetchFrom = 0
        _customerListUIState.update {
            it.copy(searchQuery = "")
        }
    }

    /**
     *
     * ```
     * Method to load more customers.
     *
     * ```
     * 1. If nextIndexToFetchFrom is -1, it means we have reached the end of pagination and there are no more customers to load.
     * 2. If loadingMoreCustomers is true, it means we are already loading more customers, so we don't need to fetch again.
     * 3. Otherwise, we fetch more customers starting from nextIndexToFetchFrom.
     */
    fun loadMoreCustomers() {
        WLog.info("CustomerModule loadMoreCustomers")
        // This guard prevents parallel page requests. Without it, starting a second request would
        // cancel the one in flight.
        if (_customerListUIState.value.loadingMoreCustomers) {
            WLog.info("CustomerModule loadMoreCustomers already loading, don't fetch again")
            return
        }
        // -1 is set by handleNewCustomers after a short or empty page. It is reset to 0 only by
        // clearLocallyCachedCustomers.
        if (nextIndexToFetchFrom == CustomerConstants.CUSTOMERS_END_INDEX) {
            WLog.info("CustomerModule loadMoreCustomers, end of pagination, no more customers to load")
            return
        }

        _customerListUIState.update {
            it.copy(
                loadingMoreCustomers = true
            )
        }

        fetchCustomersInternal(getDispatcher(), nextIndexToFetchFrom, _customerListUIState.value.parentCustomer?.id)
    }

    /**
     * ```
     * Method to fetch customers internally based on the parameters passed.
     * ```
     * @param dispatcher [CoroutineDispatcher] Coroutine Dispatcher for running the fetch operation.
     * @param startIndex [Int] Represents customers to be fetched from that Index.
     * @param parentId [String] Represents customers to be fetched whose parent Id is this.
     */
    internal fun fetchCustomersInternal(dispatcher: CoroutineDispatcher, startIndex: Int, parentId: String?) {

        // Cancelling the previous job stops an older request from writing its page into the map
        // after a newer query or page has started. The cancelled job goes to the
        // CancellationException branch below.
        val requestId = ++fetchRequestId
        currentSearchJob?.cancel() // important for cancelling running search queries
        // Each call launches in its own new scope, not tied to any lifecycle. Only throwables that
        // are not Exception, and so escape the catch blocks below, reach
        // coroutineExceptionHandler.
        currentSearchJob = CoroutineScope(dispatcher + coroutineExceptionHandler).launch {
            try {
                val searchQuery = _customerListUIState.value.searchQuery
                if (searchQuery.isNotBlank()) {
                    // A new keystroke cancels this job during the delay, so only a query left
                    // unchanged for 200 ms reaches the API. The first page with a blank query is
                    // sent at once.
                    delay(200) // delay to avoid calling API for each letter typed
                }

                val customerResponseModel = getCustomerListUseCase.invoke(
                    offset = startIndex,
                    first = customerLoadSize,
                    searchText = searchQuery,
                    parentId = parentId
                )
                // track events
                if (previousSearchQuery != searchQuery) {
                    previousSearchQuery = searchQuery
                    if (previousSearchQuery.isNotEmpty()) {
                        trackEvent(CustomerListFromTimeClockTabTracking.SearchForCustomerEngagedEvent())
                    }
                }

                // Recent customers are fetched only in picker mode at root level. An empty result
                // leaves the list empty, so the fetch is repeated on every later root load.
                if (shouldFetchRecentCustomers(parentId)) fetchRecentCustomers()

                // Handle the customer response
                if (startIndex == 0) mutex.withLock {
                    currentCoroutineContext().ensureActive()
                    groupedCustomersMap.clear()
                    nextIndexToFetchFrom = 0
                }
                handleNewCustomers(customerResponseModel.customerList, searchQuery)

                // Only the first page belongs to the loading workflow. Later pages from
                // loadMoreCustomers neither end, fail nor cancel it.
                if (startIndex == 0)
                    KMMTimeWorkflows.endLoadingCustomerListWorkflow()

            } catch (e: CancellationException) {
                WLog.info("fetchCustomersInternal cancelled")
                if (startIndex == 0) {
                    KMMTimeWorkflows.cancelLoadingCustomerListWorkflow("fetchCustomersInternal cancelled: ${e.message}")
                }

                // resultState is left as it was (Loading or the last result), because a newer job
                // is expected to replace it.
                if (requestId == fetchRequestId) {
                    _customerListUIState.update {
                        it.copy(
                            loadingMoreCustomers = false, isSearching = false
                        )
                    }
                }
            } catch (e: Exception) {
                WLog.info("Error in fetchCustomersInternal: ${e.message}")
                if (startIndex == 0)
                    KMMTimeWorkflows.failLoadingCustomerListWorkflow("Error in fetchCustomersInternal: ${e.message}")

                _customerListUIState.update {
                    it.copy(
                        customerResponseState = ResultState.Error(CustomerError.LoadCustomersFailed(e)),
                        loadingMoreCustomers = false,
                        isSearching = false
                    )
                }
            }
        }
    }

    /**
     * ```
     * Method to determine should we fetch recent contributions or not.
     * ```
     * Recent contributions will be fetched only when :
     *
     * a) [CustomerMode] is [CustomerMode.PICKER].
     *
     * b) Parent Customer or ParentId is not consider for fetching.
     *
     * c) Recent contribution have not been already fetched once.
     *
     * @param parentId [String] Represents customers to be fetched whose parent Id is this.
     * @return [Boolean] representing if recent customers should be fetched or not.
     */
    private fun shouldFetchRecentCustomers(parentId: String?): Boolean {
        return getMode() == CustomerMode.PICKER && parentId == null && recentCustomersList.isEmpty()
    }

    /**
     * ```
     * Method to handle fetched customer response and update groupedCustomers.
     * ```
     *
     * @param customers [List<CustomerUIModel>] List of fetched customers.
     * @param searchQuery [String] Search query string.
     */
    private suspend fun handleNewCustomers(customers: List<CustomerUIModel>, searchQuery: String) {
        // cancel() does not wait for the old job to finish, so two jobs can overlap here. The lock
        // keeps map changes and the pagination offset from interleaving.
        mutex.withLock {
            currentCoroutineContext().ensureActive()
            WLog.info("CustomerModule New customers fetched, root elements size = ${customers.size}")

            // A short page marks the end. For example, with customerLoadSize 20, a page of 13 sets
            // -1. A page of exactly 20 moves the offset to 20, and the last page then costs one
            // more request that returns empty.
            if (customers.isEmpty() || customers.size < customerLoadSize) {
                // -1 means no more more customers to load for pagination
                nextIndexToFetchFrom = CustomerConstants.CUSTOMERS_END_INDEX
            } else {
                nextIndexToFetchFrom += customers.size
            }

            // This runs before the new page is added to the map. An empty map therefore means no
            // earlier page held customers either.
            handleFalsePositiveParent(
                parentCustomer = _customerListUIState.value.parentCustomer,
                searchQuery = searchQuery,
                customers = customers,
                groupedCustomersMap = groupedCustomersMap
            )

            // Group the customers by the first letter of their name in the ALL section
            customers.map { CustomerListItem(it, SectionType.ALL) }.forEach { customer ->
                groupedCustomersMap.getOrPut(getCustomerNameFirstLetter(customer)) {
                    mutableSetOf()
                }.add(customer)
            }

            // This is built while holding the lock, so the snapshot matches the map after this
            // page.
            val customersGroupedByAlphabet = getCustomersGroupedByAlphabet()

            var customersUIData: CustomersUIData
            // The compare-and-set loop writes only if the state is unchanged since it was read. A
            // concurrent update, such as a focus change, is kept and this write is retried against
            // it.
            do {
                val currentUIState = _customerListUIState.value
                customersUIData = CustomersUIData(
                    recent = if (shouldShowRecentCustomers(searchQuery)) recentCustomersList else emptyList(),
                    groupedCustomers = customersGroupedByAlphabet
                )
            } while (!_customerListUIState.compareAndSet(
                    currentUIState, currentUIState.copy(
                        customerResponseState = ResultState.Success(customersUIData),
                        loadingMoreCustomers = false,
                        isSearching = false
                    )
                )
            )
        }
    }

    /**
     * Method to determine whether to show recent customers or not.
     *
     * @param searchQuery [String] Search query string.
     *
     * @return [Boolean] representing the recent customers visibility status.
     */
    private fun shouldShowRecentCustomers(searchQuery: String): Boolean {
        return searchQuery.isBlank() && (getMode() == CustomerMode.PICKER)
    }

    /**
     * ```
     * Method to handle false-positive parent customer.
     * ```
     *
     * Parent will be considered false-positive, if:
     * 1. if customers list is empty
     * 2. if no customer data availble for grouping.
     * 3. if search query is blank.
     *
     * @param parentCustomer [CustomerUIModel] representing the parent customer.
     * @param searchQuery [String] Search query string.
     * @param customers [List<CustomerUIModel>] List of fetched customers.
     * @param groupedCustomersMap [Map<String, Set<CustomerListItem>>] Map of already grouped customers.
     *
     */
    internal fun handleFalsePositiveParent(
        parentCustomer: CustomerUIModel?,
        searchQuery: String,
        customers: List<CustomerUIModel>,
        groupedCustomersMap: Map<String, Set<CustomerListItem>>
    ) {
        if (parentCustomer == null) return

        // A parent counts as false-positive only when an unfiltered first load under it returns no
        // children at all.
        if (searchQuery.isBlank() && customers.isEmpty() && groupedCustomersMap.isEmpty()) {
            WLog.info("CUSTOMERS_MODULE" + "FALSE_POSITIVE_PARENT_FOUND")
            val falsePositiveParent = parentCustomer.copy(isFalsePositiveParent = true)
            _customerListUIState.update {
                it.copy(parentCustomer = falsePositiveParent)
            }
        }
    }

    /**
     * Method to get [CoroutineDispatcher].
     * @return [CoroutineDispatcher].
     */
    internal open fun getDispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     * ```
     * Transforms the grouped customers map into a list sorted alphabetically by customer name, and then groups the customers by their first letter.
     * ```
     *
     * @return [List<AlphabeticallyGroupedCustomers>] A list of `AlphabeticallyGroupedCustomers`,
     * each containing a letter and a sorted list of customers whose names start with that letter.
     * The list is sorted alphabetically by the first letter of the customer's name.
     */
    internal fun getCustomersGroupedByAlphabet(): List<AlphabeticallyGroupedCustomers> {
        // Groups are ordered by their letter string. Within a group, sortedBy places customers
        // with a null name first.
        return groupedCustomersMap.entries.map { (letter, customers) ->
            AlphabeticallyGroupedCustomers(letter, customers.sortedBy { it.customerUIModel.name })
        }.sortedBy { it.letter }
    }

    /**
     * ```
     * Helper method to fetch customer's name first letter.
     * ```
     *
     * @param customerListItem [CustomerListItem] CustomerListItem from which first letter of customer name is fetched.
     *
     * @return [String] representing customer's name first letter.
     */
    internal fun getCustomerNameFirstLetter(customerListItem: CustomerListItem): String {
        // Null or blank names go under "#". The letter keeps its case, so "a" and "A" form
        // separate groups.
        return customerListItem.customerUIModel.name?.trim()?.firstOrNull()?.toString() ?: "#"
    }

    /**
     * ```
     * Update the search query in the UI state and fetch customers based on the new query.
     * ```
     *
     *  @param searchQuery [String] The search query whose customer's data to be fetches.
     */
    fun onSearchQueryChanged(searchQuery: String) {
        // Clearing first is required because clearLocallyCachedCustomers blanks searchQuery.
        // Setting the query before it would lose the query.
        clearLocallyCachedCustomers()
        _customerListUIState.update {
            it.copy(
                searchQuery = searchQuery, isSearching = true
            )
        }
        fetchCustomersInternal(getDispatcher(), 0, _customerListUIState.value.parentCustomer?.id)
    }

    /**
     * ```
     * Update the UI state when the search bar focus changes.
     * ```
     *
     * @param isFocused [Boolean] Flag to determine whether search bar is focused or not.
     */
    fun onSearchBarFocusChanged(isFocused: Boolean) {
        _customerListUIState.update {
            it.copy(
                isSearchBarFocused = isFocused
            )
        }
    }

    /**
     * ```
     * Helper method to fetch the List of Active recent contributions.
     * ```
     */
    suspend fun fetchRecentCustomers() {
        val result = getRecentCustomersUseCase()
        when (result) {
            is TimeActionResult.Success -> {
                val recentCustomers = result.data
                // When data is null, the log shows "null" and nothing is cached.
                WLog.info("CustomerListViewModel: Fetched ${recentCustomers?.size} active recent customers")
                // Cache the fetched recent customers
                recentCustomers?.let { recentCustomersList.addAll(it) }
            }

            is TimeActionResult.Failure -> {
                WLog.error("RecentCustomersViewModel: Failed to fetch recent customers: ${result.errors?.first()}")
            }
        }
    }

    /**
     * ```
     * Update the currently selected customer in the UI state.
     * ```
     *
     * @param customer [CustomerUIModel] representing selected customer.
     * @param isRecentCustomer [Boolean] representing whether selecting a recent customer.
     */
    fun onCustomerSelected(customer: CustomerUIModel, isRecentCustomer: Boolean = false) {
        // These copy arguments are positional, so their order must match the CustomersListUIState
        // constructor. Reordering its parameters would silently assign values to the wrong fields.
        _customerListUIState.update {
            // Select the customer and reset the state flag that follows it
            it.copy(
                it.searchQuery, it.isSearchBarFocused, it.customerResponseState, it.loadingMoreCustomers, it.isSearching, customer, false
            )
        }
        // A customer counts as a child whenever it is not a root.
        val tags = mutableMapOf(
            "is_customer_parent" to if (customer.isParent) "true" else "false",
            "is_customer_child" to if (customer.isRoot) "false" else "true",
            "is_customer_false_positive" to if (customer.isFalsePositiveParent) "true" else "false",
        )


        if (customer.isParent) {
            when {
                getMode() == CustomerMode.PICKER -> trackEvent(
                    CustomerListFromTimeClockTabTracking.SelectParentCustomerEngagedEvent(
                        tags
                    )
                )
                getMode() == CustomerMode.LIST_WITH_DETAILS ->
                    trackEvent(CustomersTabTracking.SelectToViewParentEngagedEvent(tags))
            }
        } else {
            when {
                getMode() == CustomerMode.PICKER -> {
                    // This tag is added only for non-parent selections in picker mode.
                    tags["is_recent_customer"] = if (isRecentCustomer) "true" else "false"
                    trackEvent(
                        CustomerListFromTimeClockTabTracking.SelectCustomerEngagedEvent(
                            tags
                        )
                    )
                }

                getMode() == CustomerMode.LIST_WITH_DETAILS ->
                    trackEvent(CustomersTabTracking.OpenCustomerDetailsEngagedEvent(tags))
            }
        }
    }

    /**
     * The list is refilled in place, so any holder of the same list reference sees the new
     * contents.
     */
    fun setRecentCustomerList(list: List<CustomerListItem>) {
        recentCustomersList.clear()
        recentCustomersList.addAll(list)
    }
}
