package com.intuit.time.ui.timesheet.timesheetList

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimePeriod
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListHeader
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetFiltersTracking
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime

/**
 * The timesheet list page of the time tracking container: the days of the selected period with
 * their totals, each day opening to its entries, and a filter that picks the period.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimesheetListScreen(
    viewModel: TimesheetListViewModel,
    navigateToTimeClock: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val stateDelegate = viewModel.state.collectAsState()
    val showFilterBottomSheetDelegate = remember(calculation = TimesheetListScreenFilterStateFactory)
    val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
    val startDateDelegate = remember { mutableStateOf(LocalDate(today.year, today.month, 1)) }
    val endDateDelegate = remember { mutableStateOf(today) }
    val expandedDays = remember { mutableStateOf(setOf<LocalDate>()) }
    val state = timesheetListScreenState(stateDelegate)

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(text = state.selectedPeriodTitle)
            TextButton(onClick = {
                timesheetListScreenSetShowFilterBottomSheet(true, showFilterBottomSheetDelegate)
                scope.launch(Dispatchers.IO) {
                    viewModel.onEvent(TimesheetListEvent.TrackEvent(TimesheetFiltersTracking.TimesheetFilterEngagedEvent()))
                }
            }) { Text(text = "Filter") }
        }
        HorizontalDivider()
        state.error?.errors?.firstOrNull()?.let { error ->
            Text(text = error.message, modifier = Modifier.padding(16.dp))
        }
        if (state.isLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                items(state.timesheetListHeaders, key = { it.date.toString() }) { day ->
                    TimesheetListDay(
                        day = day,
                        isExpanded = day.date in expandedDays.value,
                        onClick = {
                            val expanded = day.date !in expandedDays.value
                            expandedDays.value = if (expanded) expandedDays.value + day.date else expandedDays.value - day.date
                            // Entries load only when a day opens.
                            if (expanded) {
                                scope.launch(Dispatchers.IO) {
                                    viewModel.onEvent(TimesheetListEvent.LoadTimesheetDayItems(day, false))
                                }
                            }
                        },
                        navigateToTimeClock = navigateToTimeClock,
                    )
                    HorizontalDivider()
                }
                if (state.hasMore) {
                    item {
                        TextButton(onClick = {
                            scope.launch(Dispatchers.IO) {
                                viewModel.onEvent(TimesheetListEvent.LoadTimesheetListDays(true))
                            }
                        }) { Text(text = if (state.isLoadingMore) "…" else "More") }
                    }
                }
            }
        }
    }

    if (showFilterBottomSheetDelegate.value) {
        ModalBottomSheet(onDismissRequest = { setShowFilterBottomSheet(showFilterBottomSheetDelegate, false) }) {
            state.availablePeriods.forEach { period ->
                Text(
                    text = period.title(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            timesheetListScreenSetShowFilterBottomSheet(false, showFilterBottomSheetDelegate)
                            scope.launch(Dispatchers.IO) {
                                handleFilterSelection(
                                    selectedFilter = period.title(),
                                    viewModel = viewModel,
                                    state = timesheetListScreenState(stateDelegate),
                                    startDate = timesheetListScreenStartDate(startDateDelegate),
                                    endDate = timesheetListScreenEndDate(endDateDelegate),
                                )
                            }
                        }
                        .padding(16.dp),
                )
            }
        }
    }
}

@Composable
private fun TimesheetListDay(
    day: TimesheetListHeader,
    isExpanded: Boolean,
    onClick: () -> Unit,
    navigateToTimeClock: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(text = day.title)
            Text(text = day.subtitle)
        }
        if (isExpanded) {
            if (day.isLoading) {
                CircularProgressIndicator(modifier = Modifier.padding(16.dp))
            }
            day.timesheetItems.filter { !it.didDelete }.forEach { entry ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(enabled = entry.isActive, onClick = navigateToTimeClock)
                        .padding(start = 32.dp, end = 16.dp, top = 8.dp, bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Column {
                        Text(text = entry.title)
                        entry.customerName?.let { Text(text = it) }
                    }
                    Text(text = entry.subtitle)
                }
            }
        }
    }
}

internal fun timesheetListScreenState(stateDelegate: State<TimesheetListState>): TimesheetListState = stateDelegate.value

internal fun timesheetListScreenStartDate(startDateDelegate: MutableState<LocalDate>): LocalDate = startDateDelegate.value

internal fun timesheetListScreenEndDate(endDateDelegate: MutableState<LocalDate>): LocalDate = endDateDelegate.value

internal fun timesheetListScreenSetStartDate(startDate: LocalDate, startDateDelegate: MutableState<LocalDate>) {
    startDateDelegate.value = startDate
}

internal fun timesheetListScreenSetShowFilterBottomSheet(isVisible: Boolean, showFilterBottomSheetDelegate: MutableState<Boolean>) {
    showFilterBottomSheetDelegate.value = isVisible
}

internal fun setShowFilterBottomSheet(showFilterBottomSheet: MutableState<Boolean>, isVisible: Boolean) {
    showFilterBottomSheet.value = isVisible
}

/**
 * Applies the period whose title was picked; a custom period covers startDate to endDate.
 */
internal suspend fun handleFilterSelection(
    selectedFilter: String,
    viewModel: TimesheetListViewModel,
    state: TimesheetListState,
    startDate: LocalDate,
    endDate: LocalDate,
) {
    val period = state.availablePeriods.firstOrNull { it.title() == selectedFilter } ?: return
    if (period == TimePeriod.Custom) {
        val zone = TimeZone.currentSystemDefault()
        viewModel.onEvent(
            TimesheetListEvent.SelectCustomPeriod(
                startDate.atStartOfDayIn(zone).toString(),
                endDate.atStartOfDayIn(zone).toString(),
            )
        )
    } else {
        viewModel.onEvent(TimesheetListEvent.SelectPeriod(period))
    }
}
