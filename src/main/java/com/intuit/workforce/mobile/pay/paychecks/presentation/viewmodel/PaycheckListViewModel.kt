/*
 * Holds the paycheck list screen state in a single state flow and changes it in response to UI
 * events, always by copying the previous state. Initialization, filter changes, sort changes and
 * refreshes all end in one shared loader, which reads the filter and sort from the current state
 * and writes back either paychecks, an empty zero state, or an error. A load counter makes sure
 * only the most recently started load writes its result, so overlapping loads cannot overwrite
 * newer data. Failures of any kind go through one error mapper, which turns off loading and sets
 * the error while keeping whatever paychecks were shown before. The companion factory wires the
 * repository, data sources and use cases together.
 */
package com.intuit.workforce.mobile.pay.paychecks.presentation.viewmodel

import com.intuit.workforce.mobile.pay.kmm.core.logging.WLog
import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMCommonSandbox
import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMExecutionEnvironment
import com.intuit.workforce.mobile.pay.paychecks.BaseViewModel
import com.intuit.workforce.mobile.pay.paychecks.data.PaychecksGraphQLClient
import com.intuit.workforce.mobile.pay.paychecks.data.datasource.LocalDataSource
import com.intuit.workforce.mobile.pay.paychecks.data.datasource.MockDataSource
import com.intuit.workforce.mobile.pay.paychecks.data.datasource.RemoteDataSource
import com.intuit.workforce.mobile.pay.paychecks.data.model.PayrollError
import com.intuit.workforce.mobile.pay.paychecks.data.repository.IPaycheckRepository
import com.intuit.workforce.mobile.pay.paychecks.data.repository.PaycheckRepositoryImpl
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PayActionResult
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckFilterType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckListItem
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortCategoryType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortOrderType
import com.intuit.workforce.mobile.pay.paychecks.domain.usecase.ClearCacheUseCase
import com.intuit.workforce.mobile.pay.paychecks.domain.usecase.FormatAmountUseCase
import com.intuit.workforce.mobile.pay.paychecks.domain.usecase.FormatDateUseCase
import com.intuit.workforce.mobile.pay.paychecks.domain.usecase.GetFilteredAndSortedPaycheckListUseCase
import com.intuit.workforce.mobile.pay.paychecks.domain.usecase.ShouldFetchFullDataUseCase
import com.intuit.workforce.mobile.pay.paychecks.domain.usecase.UpdateFilterCriteriaUseCase
import com.intuit.workforce.mobile.pay.paychecks.presentation.model.PaycheckListEvent
import com.intuit.workforce.mobile.pay.paychecks.presentation.model.PaycheckListState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for managing paycheck list state and business logic
 * Follows Clean Architecture by orchestrating use cases
 */
class PaycheckListViewModel(
    private val getFilteredAndSortedPaycheckListUseCase: GetFilteredAndSortedPaycheckListUseCase,
    private val updateFilterCriteriaUseCase: UpdateFilterCriteriaUseCase,
    private val shouldFetchFullDataUseCase: ShouldFetchFullDataUseCase,
    private val clearCacheUseCase: ClearCacheUseCase,
    private val repository: IPaycheckRepository
) : BaseViewModel() {

    /**
     * The first state is built from the repository's stored filter and sort and starts with
     * loading on. The screen shows a spinner until the first load finishes.
     */
    private val _state = MutableStateFlow(
        PaycheckListState(
            currentDateFilter = repository.getCurrentFilter(),
            currentSortCategory = repository.getCurrentSortCategory(),
            currentSortOrder = repository.getCurrentSortOrder(),
            isLoading = true
        )
    )
    /**
     * Read-only view for observers; all writes go through _state inside this class.
     */
    val state: StateFlow<PaycheckListState> = _state.asStateFlow()

    // Incremented by each load; only the most recently started load applies its result.
    private var loadGeneration = 0

    /**
     * On entry to component we need to initialize the state
     */
    suspend fun initializeState () {
        // Entry point for the screen. It refreshes the stored criteria and filter options and then
        // forces a full reload.
        WLog.info("Starting paycheck list view model initialize state")
        _state.update {
            it.copy(
                isLoading = true
            )
        }

        try {

            // update can run this lambda again if the state changes at the same time, so the
            // repository reads inside it may happen more than once.
            _state.update {
                val currentFilter = repository.getCurrentFilter()
                val currentSortCategory = repository.getCurrentSortCategory()
                val currentSortOrder = repository.getCurrentSortOrder()

                // If the filter options result carries no data, the options become an empty list
                // and no error is raised.
                val filterOptions = repository.getFilterOptions().data ?: emptyList()

                it.copy(
                    currentDateFilter = currentFilter,
                    currentSortCategory = currentSortCategory,
                    currentSortOrder = currentSortOrder,
                    filterOptions = filterOptions
                )
            }

            // Forces a refresh so the first view does not rely on cached data. Errors raised
            // inside the load are handled by the loader itself, so this catch only sees failures
            // from the repository reads above.
            loadPaycheckData(true)
        } catch (e: Exception) {
            handleError(PayActionResult.Failure(PayrollError.GenericError().asAList()))
        }
    }

    /**
     * Handle UI events by orchestrating appropriate use cases
     */
    fun onEvent(event: PaycheckListEvent) {
        // Each event starts its own coroutine and returns at once. Only the select event does
        // nothing beyond logging.
        when (event) {
            is PaycheckListEvent.UpdateFilter -> {
                WLog.info("Paycheck list filter updated to ${event.filter.filterString}")
                handleFilterUpdate(event.filter)
            }
            is PaycheckListEvent.UpdateSort -> {
                WLog.info("Paycheck list sort updated to ${event.sortCategory.name} ${event.sortOrder.name}")
                handleSortUpdate(event.sortCategory, event.sortOrder)
            }
            is PaycheckListEvent.RefreshData -> {
                WLog.info("Refreshing data on paycheck list.")
                refreshData()
            }
            is PaycheckListEvent.SelectPaycheck -> {
                // Selection is only logged here
                WLog.info("Paycheck selected with ID ${event.id}")
            }
            is PaycheckListEvent.ClearError -> {
                WLog.info("Clearing error state on paycheck list.")
                clearError()
            }
        }
    }

    /**
     * The returned Job is ignored by onEvent. The filter in state changes only after the use case
     * reports success.
     */
    private fun handleFilterUpdate(newFilter: PaycheckFilterType): Job {
        return scope.launch {
            try {
                // Captured before any change so the full-data check can compare the old filter
                // with the new one.
                val oldFilter = state.value.currentDateFilter

                // Update filter criteria
                val updateResult = updateFilterCriteriaUseCase.execute(newFilter)

                if (updateResult is PayActionResult.Success) {
                    // Update local state immediately
                    _state.update { currentState ->
                        currentState.copy(
                            currentDateFilter = newFilter
                        )
                    }

                    // Check if we need to fetch full dataset
                    val needsFullData = shouldFetchFullDataUseCase.execute(oldFilter, newFilter)

                    // The use case decides whether moving from old to new needs fresh data. For
                    // example, if it returns false, the loader is called with forceRefresh false.
                    loadPaycheckData(forceRefresh = needsFullData)
                } else if (updateResult is PayActionResult.Failure) {
                    // A failure whose error list is null is dropped silently: no error is set and
                    // loading is not changed.
                    updateResult.errors?.let {
                        handleError(PayActionResult.Failure(it))
                    }
                }
            } catch (e: Exception) {
                WLog.error("Exception while updating filter: ${newFilter.filterString}")
                WLog.error("Exception details: ${e.message}")
                // Any exception here, including one from the reload, is reported as
                // FilterOutOfRange rather than a generic error.
                handleError(PayActionResult.Failure(PayrollError.FilterOutOfRange.asAList()))
            }
        }
    }

    /**
     * The sort is written to state before loading because the loader reads its criteria from
     * state.value.
     */
    private fun handleSortUpdate(sortCategory: PaycheckSortCategoryType, sortOrder: PaycheckSortOrderType) {
        scope.launch {
            _state.update { currentState ->
                currentState.copy(
                    currentSortCategory = sortCategory,
                    currentSortOrder = sortOrder
                )
            }

            // Sort operations can use current data without forcing refresh
            loadPaycheckData(forceRefresh = false)
        }
    }

    /**
     * Always forces a refresh with whatever filter and sort are currently in state.
     */
    private fun refreshData() {
        scope.launch {
            loadPaycheckData(forceRefresh = true)
        }
    }

    /**
     * Takes the next generation number before it suspends, so a load started later always gets a
     * higher number.
     */
    private suspend fun loadPaycheckData(forceRefresh: Boolean = false) {
        val generation = ++loadGeneration
        // Update loading state
        _state.update { currentState ->
            currentState.copy(
                isLoading = true
            )
        }

        try {
            // Filter and sort are read from state at this moment, so a load uses the criteria as
            // they stand when it starts.
            val result = getFilteredAndSortedPaycheckListUseCase.execute(
                filter = state.value.currentDateFilter,
                sort = state.value.currentSortCategory,
                order = state.value.currentSortOrder,
                forceRefresh = forceRefresh
            )

            // Example: a sort starts generation 1 and a filter change starts generation 2. If
            // generation 1 finishes last, loadGeneration is 2, so its result is dropped and
            // loading stays on until generation 2 writes its own result.
            if (generation != loadGeneration) return

            when (result) {
                is PayActionResult.Success -> {
                    // The result is cast without a check. If data is null, the cast throws and the
                    // catch below reports a generic error.
                    val list = result.data as List<PaycheckListItem>

                    // An empty list becomes the zero state, and the error is cleared so the screen
                    // shows the empty message instead of a failure.
                    if (list.isEmpty()) {
                        _state.update { currentState ->
                            currentState.copy(
                                isLoading = false,
                                zeroState = true,
                                error = null,
                                paychecks = emptyList()
                            )
                        }
                        return
                    }
                    // A non-empty list replaces the previous paychecks and clears both the zero
                    // state and any earlier error.
                    _state.update { currentState ->
                        currentState.copy(
                            isLoading = false,
                            zeroState = false,
                            error = null,
                            paychecks = list
                        )
                    }
                }
                is PayActionResult.Failure -> {
                    // The failure is passed on as it is, so the repository's own error list
                    // reaches the UI.
                    handleError(result as PayActionResult<List<PaycheckListItem>>)
                }
            }
        } catch (e: Exception) {
            // A stale load that throws is ignored too, so an old failure cannot replace newer
            // data.
            if (generation != loadGeneration) return
            WLog.error("Exception while fetching paychecks filter ${state.value.currentDateFilter.filterString} and sort ${state.value.currentSortCategory.name} ${state.value.currentSortOrder.name}")
            WLog.error("Exception details: ${e.message}")

            handleError(PayActionResult.Failure(PayrollError.GenericError("Encountered error while getting paychecks").asAList()))
        }
    }

    /**
     * Turns off loading and sets the error, but keeps the existing paychecks and zero flag so the
     * last good list can stay visible under the error.
     */
    private fun handleError(errors: PayActionResult<List<PaycheckListItem>>) {
        val failureError: PayActionResult.Failure<List<PaycheckListItem>>

        // A Failure is kept as it is. Any other result type is replaced by a generic error, while
        // its own error messages are still logged below.
        if (errors is PayActionResult.Failure) {
            WLog.error("Mapping error to PayActionResult.Failure")
            failureError = errors
        } else {
            WLog.error("Unexpected error type in handleError ")
            failureError = PayActionResult.Failure(PayrollError.GenericError().asAList())
        }

        errors.errors?.forEach {
            WLog.error("Error message: ${it.internalMessage}")
        }

        _state.update { currentState ->
            currentState.copy(
                isLoading = false,
                error = failureError
            )
        }
    }

    /**
     * Clears only the error. Paychecks, criteria and loading flag stay as they are, and no reload
     * is started.
     */
    private fun clearError() {
        _state.update { currentState ->
            currentState.copy(error = null)
        }
    }

    /**
     * Runs without updating state, so the visible list stays until a later load.
     */
    fun clearCache() {
        scope.launch {
            clearCacheUseCase.execute()
        }
    }

    companion object {
        /**
         * Builds a new repository and a new set of use cases on every call, so two instances do
         * not share a repository. Mock data is turned off.
         */
        fun getInstance(): PaycheckListViewModel {
            val mockDataSource = MockDataSource()
            val localDataSource = LocalDataSource()
            // The GraphQL client gets true only when the sandbox environment is E2E, and false in
            // every other environment.
            val remoteDataSource = RemoteDataSource(PaychecksGraphQLClient(KMMCommonSandbox.kMMEnvironmentDelegate.environment == KMMExecutionEnvironment.E2E))

            val paycheckRepository: IPaycheckRepository = PaycheckRepositoryImpl(
                remoteDataSource = remoteDataSource,
                localDataSource = localDataSource,
                mockDataSource = mockDataSource,
                shouldUseMockData = false
            )

            val formatDateUseCase = FormatDateUseCase()
            val formatAmountUseCase = FormatAmountUseCase()
            // The list use case is the only one that gets the date and amount formatters. The
            // other use cases take just the repository.
            val getFilteredAndSortedPaycheckListUseCase = GetFilteredAndSortedPaycheckListUseCase(paycheckRepository, formatDateUseCase, formatAmountUseCase)
            val updateFilterCriteriaUseCase = UpdateFilterCriteriaUseCase(paycheckRepository)
            val shouldFetchFullDataUseCase = ShouldFetchFullDataUseCase(paycheckRepository)
            val clearCacheUseCase = ClearCacheUseCase(paycheckRepository)

            return PaycheckListViewModel(
                getFilteredAndSortedPaycheckListUseCase,
                updateFilterCriteriaUseCase,
                shouldFetchFullDataUseCase,
                clearCacheUseCase,
                paycheckRepository
            )
        }
    }
}
