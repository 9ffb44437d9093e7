/*
 * Renders the paycheck list screen as a Compose view inside a fragment and picks one of five
 * displays each composition: no internet, loading, empty, error or the list. Two view models work
 * together here: the activity-scoped NativePaycheckListViewModel supplies the connectivity flag,
 * tracking events and label or icon helpers, while PaycheckListViewModel holds the list state and
 * receives every PaycheckListEvent. User actions go out as events, and new state comes back
 * through collectAsState, which triggers recomposition. A filter-change workflow is started when
 * the filter sheet opens, cancelled on dismiss, ended once a new filter's empty or list state
 * appears, and failed in the error branch.
 */
package com.intuit.payroll.ui.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import com.intuit.payroll.PayrollManager
import com.intuit.payroll.R
import com.intuit.payroll.ui.viewModels.NativePaycheckListViewModel
import com.intuit.payroll.ui.viewModels.NativePaycheckListViewModel.PaycheckListTrackingEvent
import com.intuit.payroll.ui.views.composables.paycheckList.FilterChip
import com.intuit.payroll.ui.views.composables.paycheckList.PaycheckDateFilterOptionsBottomSheet
import com.intuit.payroll.ui.views.composables.paycheckList.PaycheckList
import com.intuit.payroll.utils.PaycheckListFilterWorkflow
import com.intuit.payroll.utils.PaycheckListWorkflow
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckFilterType
import com.intuit.workforce.mobile.pay.paychecks.presentation.model.PaycheckListEvent
import com.intuit.workforce.mobile.pay.paychecks.presentation.viewmodel.PaycheckListViewModel
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.EmptyState
import com.intuit.workforcecommons.compose.ErrorState
import com.intuit.workforcecommons.compose.FullScreenCircularProgressIndicator
import com.intuit.workforcecommons.compose.NoInternetState
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.logging.IWorkflowFragment
import com.intuit.workforcecommons.logging.TrackableWorkflow
import com.intuit.workforcecommons.logging.WLog
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt entry point whose screen is built once in onCreateView, with every later update driven by
 * Compose state.
 */
@AndroidEntryPoint
class PaycheckListFragment : Hilt_PaycheckListFragment(), IWorkflowFragment {
    override val workflow: TrackableWorkflow = PaycheckListWorkflow
    /**
     * Scoped to the host activity, so this instance and its connectivity state outlive recreation
     * of this fragment's view.
     */
    private val paycheckListViewModel by activityViewModels<NativePaycheckListViewModel>()
    /**
     * Assigned at the start of onCreateView, before setContent reads it; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var paycheckKmpViewModel: PaycheckListViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.setTitle(getString(R.string.paycheck_list_title))

        // Fetched again on every onCreateView, so each new view reads whatever instance
        // getInstance returns at that time.
        paycheckKmpViewModel = PaycheckListViewModel.getInstance()
        // Calling this once per fragment lifecycle to trigger data fetch whenever connectivity presents
        paycheckListViewModel.updateNetworkConnectivityState()

        // Builds the whole UI in code and returns it as the fragment's root view, so no layout
        // file is inflated.
        return AppComposeView(requireContext()).apply {
            setContent {
                // Each new state emission recomposes this block, and the branch chain below is
                // chosen again from the latest value.
                val viewState = paycheckKmpViewModel.state.collectAsState()
                val isBottomSheetVisible = remember { mutableStateOf(false) }
                // Remembered once, so every recomposition reads the same holder, and the branch
                // chain depends on its current value.
                val hasNetworkConnection = remember { paycheckListViewModel.hasNetworkConnection }
                // Seeded with the filter in place at first composition and compared later to spot
                // a user-made change. For example, it starts as A; the user applies B; when B's
                // list renders, B differs from A, so the workflow ends and this becomes B.
                val lastSelectedFilterType = remember { mutableStateOf(viewState.value.currentDateFilter) }

                // Load paychecks only if user is currently not on error state i.e. currently connected to network
                LaunchedEffect(hasNetworkConnection.value) {
                    // The effect restarts each time the flag flips; it reloads only when the flag
                    // turns true and does nothing on a switch to false.
                    if (hasNetworkConnection.value) paycheckKmpViewModel.initializeState()
                }

                // The connectivity check comes before loading, empty and error, so while offline
                // the no-internet screen hides any stale state.
                if (!hasNetworkConnection.value) {
                    // A constant key makes this run once each time the branch enters composition;
                    // leaving the branch and coming back fires it again.
                    LaunchedEffect(NO_INTERNET_STATE_KEY) {
                        paycheckListViewModel.onTrackingEvent(PaycheckListTrackingEvent.NoInternetConnectionScreen)
                    }

                    NoInternetState {
                        WLog.info("User has no internet connection")
                        paycheckListViewModel.onTrackingEvent(PaycheckListTrackingEvent.OnNoInternetConnectionRefreshClick)
                        // Rechecks connectivity; if the flag becomes true, the effect above calls
                        // initializeState and the screen moves on from this branch.
                        paycheckListViewModel.updateNetworkConnectivityState()
                    }
                    // Called from the composition body rather than from an effect, so it runs on
                    // every recomposition that lands in this branch.
                    workflow.noConnection()
                } else if (viewState.value.isLoading) {
                    FullScreenCircularProgressIndicator(
                        backgroundColor = AppColors.backgroundPrimary.color(),
                        loadingSpinnerSize = 40
                    )
                } else if (viewState.value.zeroState) {
                    LaunchedEffect(ZERO_STATE_KEY) {
                        paycheckListViewModel.onTrackingEvent(PaycheckListTrackingEvent.EmptyScreen)
                    }

                    // Track filter selection in empty state
                    LaunchedEffect("filter_state_update_${viewState.value.currentDateFilter.filterString}_empty") {
                        // The key holds the filter string plus an "_empty" suffix, so it differs
                        // from the list branch's key. The effect therefore reruns whenever the
                        // filter changes or the screen switches between empty and list.
                        if (viewState.value.currentDateFilter != lastSelectedFilterType.value) {
                            // User selected a new filter and now seeing empty state
                            trackFilterWorkflowEnd(viewState.value.currentDateFilter, "empty")
                            lastSelectedFilterType.value = viewState.value.currentDateFilter
                        }
                    }

                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Box(
                            modifier = androidx.compose.ui.Modifier
                                .padding(
                                    horizontal = 8.dp,
                                    vertical = 10.dp
                                ),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Opening the sheet here starts the filter workflow, just as
                            // onShowBottomSheet does in the list branch.
                            FilterChip(
                                selectedFilter = viewState.value.currentDateFilter,
                                getFilterTypeText = { filterType ->
                                    paycheckListViewModel.getFilterTypeText(filterType)
                                },
                                onClick = {
                                    isBottomSheetVisible.value = true
                                    // Start workflow tracking for filter change
                                    PaycheckListFilterWorkflow.start()
                                }
                            )
                        }
                        EmptyState(
                            emptyStateImage = R.drawable.paycheck_list_empty_state_image,
                            emptyStateText = R.string.paycheck_list_empty_state_text
                        )
                    }
                    // Like the other workflow calls in this chain, it runs on each recomposition
                    // of the empty branch.
                    workflow.end()
                } else if (viewState.value.error != null) {
                    // Tracks the error screen once per entry into this branch.
                    LaunchedEffect(ERROR_STATE) {
                        paycheckListViewModel.onTrackingEvent(PaycheckListTrackingEvent.ErrorScreen)
                    }
                    // Sends ClearError and then RefreshData, in that order, to the list view
                    // model, after the retry click is tracked.
                    ErrorState(
                        refresh = {
                            paycheckListViewModel.onTrackingEvent(PaycheckListTrackingEvent.OnErrorRetryClick)
                            paycheckKmpViewModel.onEvent(PaycheckListEvent.ClearError)
                            paycheckKmpViewModel.onEvent(PaycheckListEvent.RefreshData)
                        },
                    )
                    // joinToString uses its default ", " separator, so errors ["x", "y"] give "x,
                    // y". A null error or a null errors list falls back to the fixed message.
                    val errorMessage: String = viewState.value.error?.errors?.joinToString()
                        ?: "An unexpected error occurred while loading the paycheck list"
                    workflow.fail(reason = errorMessage)
                    // The filter workflow is failed with the same reason as the screen workflow.
                    PaycheckListFilterWorkflow.fail(reason = errorMessage)
                } else {
                    // Track filter selection in success state
                    LaunchedEffect("filter_state_update_${viewState.value.currentDateFilter.filterString}") {
                        // The first composition of this branch has an unchanged filter, so opening
                        // the screen without a filter change ends no filter workflow.
                        if (viewState.value.currentDateFilter != lastSelectedFilterType.value) {
                            // User selected a new filter and now seeing success state
                            trackFilterWorkflowEnd(viewState.value.currentDateFilter, "success")
                            lastSelectedFilterType.value = viewState.value.currentDateFilter
                        }
                    }

                    // Records one view of the list per entry into the success branch.
                    LaunchedEffect(SUCCESS_STATE_KEY) {
                        paycheckListViewModel.onTrackingEvent(PaycheckListTrackingEvent.PaycheckListView)
                    }
                    // Sort and filter values are passed in from state, and changes go back only as
                    // events, so the list composable holds no source of truth.
                    PaycheckList(
                        paychecks = viewState.value.paychecks,
                        currentDateFilter = viewState.value.currentDateFilter,
                        currentSortCategory = viewState.value.currentSortCategory,
                        currentSortOrder = viewState.value.currentSortOrder,
                        getFilterTypeText = { filterType -> paycheckListViewModel.getFilterTypeText(filterType) },
                        onShowBottomSheet = {
                            isBottomSheetVisible.value = true
                            // Start workflow tracking for filter change
                            PaycheckListFilterWorkflow.start()
                        },
                        onPaycheckClick = { selectedPaycheck ->
                            WLog.info("Navigating user to Paycheck Details")
                            paycheckListViewModel.onTrackingEvent(PaycheckListTrackingEvent.OnPaycheckClick(selectedPaycheck.id))
                            paycheckKmpViewModel.onEvent(PaycheckListEvent.SelectPaycheck(selectedPaycheck.id))
                            PayrollManager.bridgeDelegate?.navigateToPaycheckDetails(
                                paycheckId = selectedPaycheck.id,
                                accessPoint = PAYCHECK_LIST
                            )
                        },
                        onSortUpdate = { sortCategory, sortOrder ->
                            paycheckKmpViewModel.onEvent(PaycheckListEvent.UpdateSort(sortCategory, sortOrder))
                            paycheckListViewModel.onTrackingEvent(
                                PaycheckListTrackingEvent.OnSortClick(sortOrder, sortCategory)
                            )
                        },
                        getSortIconResource = { sortCategory, sortOrder ->
                            paycheckListViewModel.getSortIconResource(sortCategory, sortOrder, viewState.value.currentSortCategory)
                        },
                        getSortIconTint = { sortCategory ->
                            paycheckListViewModel.getSortIconTint(sortCategory, viewState.value.currentSortCategory)
                        },
                        getSortContentLabel = { sortCategory, sortOrder ->
                            paycheckListViewModel.getSortContentLabel(sortCategory, viewState.value.currentSortCategory, sortOrder)
                        },
                    )
                    // Marks the screen workflow as ended each time the list branch composes.
                    workflow.end()
                }

                // Sits outside the branch chain, so the sheet can show over whichever state is
                // currently displayed.
                if (isBottomSheetVisible.value) {
                    // Applying a filter only hides the sheet and sends UpdateFilter. The workflow
                    // ends later, when the state that carries the new filter reaches the empty or
                    // list branch.
                    PaycheckDateFilterOptionsBottomSheet(
                        filterOptions = viewState.value.filterOptions,
                        defaultSelectedFilter = viewState.value.currentDateFilter,
                        onFilterApplied = { selectedFilterOption ->
                            isBottomSheetVisible.value = false
                            paycheckKmpViewModel.onEvent(
                                event = PaycheckListEvent.UpdateFilter(
                                    filter = selectedFilterOption
                                )
                            )
                            paycheckListViewModel.onTrackingEvent(PaycheckListTrackingEvent.OnFilterTypeApplied)
                        },
                        getFilterTypeText = { filterType -> paycheckListViewModel.getFilterTypeText(filterType) },
                        onSheetDismissed = {
                            isBottomSheetVisible.value = false
                            PaycheckListFilterWorkflow.cancel(reason = "User dismissed filter selection")
                        },
                        onFilterTypeSelected = { filterTypeSelected ->
                            paycheckListViewModel.onTrackingEvent(
                                PaycheckListTrackingEvent.OnFilterTypeSelected(
                                    filterTypeSelected
                                )
                            )
                        }
                    )
                }
            }
        }
    }

    /**
     * Ends the filter workflow with the chosen filter string and the outcome ("empty" or
     * "success") as properties, then logs the same map.
     */
    private fun trackFilterWorkflowEnd(currentFilter: PaycheckFilterType, stateSeen: String) {
        val props = mapOf("selectedFilter" to currentFilter.filterString, "stateSeen" to stateSeen)
        PaycheckListFilterWorkflow.end(props = props)
        WLog.debug("PaycheckList filter change workflow ended with props: $props")
    }

    /**
     * Fixed keys for the one-time tracking effects; each value is unique, so no two branches share
     * an effect key.
     */
    companion object {
        const val ZERO_STATE_KEY = "Native_Paycheck_List_Zero_State_Viewed"
        const val ERROR_STATE = "Native_Paycheck_List_Error_State"
        const val SUCCESS_STATE_KEY = "Native_Paycheck_List_Success_State_Viewed"
        const val NO_INTERNET_STATE_KEY = "Native_Paycheck_List_No_Internet_State_Viewed"
    }
}

/**
 * File-private access point passed to paycheck-details navigation, naming this list as the origin.
 */
private const val PAYCHECK_LIST = "paycheckList"
