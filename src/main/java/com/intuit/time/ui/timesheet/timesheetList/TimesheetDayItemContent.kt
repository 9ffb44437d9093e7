/*
 * Renders one expandable day of the timesheet list as lazy-list item content for a given index.
 * Each index holds its own expanded flag in saveable state. The first day expands and loads its
 * entries when it is composed, and every later expand calls loadTimesheetDays again. The day row
 * gets the view model, sheet state and the delete and time-clock callbacks. A thick divider
 * separates one day from the next.
 */
package com.intuit.time.ui.timesheet.timesheetList

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListHeader
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel

private class TimesheetDayItemContent(
    private val items: List<TimesheetListHeader>,
    private val loadTimesheetDays: (TimesheetListHeader) -> Unit,
    private val viewModel: TimesheetListViewModel,
    private val sheetState: SheetState,
    private val deleteTimesheet: (timesheetId: String) -> Unit,
    private val navigateToTimeClock: () -> Unit,
    private val validTimesheetDays: List<TimesheetListHeader>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // This is saveable, so a day keeps its expanded or collapsed state across recomposition
        // and configuration changes.
        val isDayExpanded = rememberSaveable {
            mutableStateOf(false)
        }
        // The first day starts expanded with its entries loaded.
        LaunchedEffect(key1 = Unit) {
            // Keyed on Unit, the effect runs when the item enters composition, not on each
            // recomposition.
            if (index == 0) {
                isDayExpanded.value = true
                loadTimesheetDays(items[index])
            }
        }
        Column(
            modifier = Modifier
                .background(color(AppColors.backgroundPrimary)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // deleteTimesheet is wrapped in a lambda that passes the timesheet id through
            // unchanged.
            TimesheetDaySectionItem(
                viewModel = viewModel,
                day = items[index],
                isExpanded = isDayExpanded.value,
                onClick = {
                    isDayExpanded.value = !isDayExpanded.value
                    if (isDayExpanded.value) {
                        // Entries load only when the day expands; collapsing just flips the flag.
                        loadTimesheetDays(items[index])
                    }
                },
                sheetState = sheetState,
                deleteTimesheet = {
                    deleteTimesheet(it)
                },
                navigateToTimeClock = navigateToTimeClock,
            )
            // A divider goes under each day but the last valid one: with three valid days
            // (lastIndex 2), indexes 0 and 1 get one.
            if (index < validTimesheetDays.lastIndex) {
                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth(),
                    thickness = 6.dp,
                    color = QbdsColor.containerBackgroundTertiary.asColor(),
                )
            }
        }
    }
}
