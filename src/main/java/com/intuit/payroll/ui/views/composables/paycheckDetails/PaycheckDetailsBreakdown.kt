/*
 * Renders a paycheck breakdown card that shows a pie chart above one collapsible list per pay
 * category, both built from state.selectedData. Both the chart and the lists sort categories by
 * priority in the same way, so slice order matches list order. The chart is drawn by a classic
 * Android view hosted through AndroidView. Each list's click handler forwards the new expanded
 * flag and the category title to the caller's analytics callback, but only for categories that
 * have items.
 */
package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.intuit.payroll.R
import com.intuit.payroll.ui.models.PieChartData
import com.intuit.payroll.ui.models.PieChartDataEntry
import com.intuit.payroll.ui.views.YTDCustomChartView
import com.intuit.workforcecommons.compose.AppCard
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.CollapsableList
import com.intuit.workforcecommons.compose.CollapsableListRowState
import com.intuit.workforcecommons.compose.CollapsableListState
import com.intuit.workforcecommons.compose.PaddingOverride
import com.intuit.workforcecommons.compose.color

/**
 * trackAnalyticsOnClick receives the expanded flag reported by CollapsableList and the localized
 * category title, passed down unchanged to each category list.
 */
@Composable
fun PaycheckDetailsBreakdown(
    state: PaycheckDetailsBreakdownState, trackAnalyticsOnClick: (Boolean, String) -> Unit
) {
    Column(modifier = Modifier.padding(16.dp)) {
        AppCard(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            title = stringResource(id = R.string.paycheck_details_breakdown),
            paddingOverride = PaddingOverride(
                end = 16.dp, bottom = 0.dp, top = 0.dp
            ),
            backgroundColor = color(color = AppColors.backgroundPrimary)
        ) {
            // The chart comes first so it sits at the top of the card, above the category lists.
            PaycheckDetailsChart(state = state)
            PaycheckDetailsBreakdownItems(state = state, trackAnalyticsOnClick = trackAnalyticsOnClick)
            // The card's bottom padding is overridden to 0.dp, so this spacer supplies the only
            // gap below the last list.
            Spacer(
                modifier = Modifier
                    .height(10.dp)
                    .fillMaxWidth()
            )
        }
    }
}

@Composable
private fun PaycheckDetailsChart(state: PaycheckDetailsBreakdownState) {
    val selectedData = state.selectedData
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(bottom = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        // Categories with priorities 2 and 1 become entries ordered 1 then 2, and sortedBy keeps
        // the incoming order for equal priorities.
        val entriesDataList = mutableListOf<PieChartDataEntry>()
        selectedData.categories.sortedBy { it.category.priority }.forEach {
            entriesDataList.add(
                PieChartDataEntry(
                    it.categoryPercent, it.category.categoryColor
                )
            )
        }
        // The factory creates the chart view once, and update pushes the current entries and chart
        // text into it, so new state reaches the existing view without recreating it.
        AndroidView(
            factory = { context -> YTDCustomChartView(context = context) },
            modifier = Modifier.size(250.dp),
            update = { chartView ->
                chartView.setupPieChart(
                    PieChartData(
                        entries = entriesDataList, chartText = selectedData.chartText
                    )
                )
            }
        )
    }
}

@Composable
private fun PaycheckDetailsBreakdownItems(
    state: PaycheckDetailsBreakdownState, trackAnalyticsOnClick: (Boolean, String) -> Unit
) {
    val selectedData = state.selectedData
    selectedData.categories.sortedBy { it.category.priority }.forEach {
        val rows = mutableListOf<CollapsableListRowState>()
        // An item with a null itemName still gets a row, labeled with the undefined placeholder
        // string.
        it.items.forEach { item ->
            val itemName = item.itemName ?: stringResource(
                id = R.string.paycheck_details_undefined
            )
            rows.add(CollapsableListRowState(startText = itemName, endText = item.amount))
        }
        val title = stringResource(id = it.category.categoryNameId)
        // Each list starts collapsed, and the click handler skips analytics for a category with no
        // rows, so toggling an empty category is not tracked.
        CollapsableList(
            state = CollapsableListState(
                modifier = Modifier,
                title = title,
                rows = rows,
                isExpanded = false,
                endText = it.categoryTotal,
                startComposable = {
                    Box(
                        modifier = Modifier
                            .size(12.dp)
                            .clip(CircleShape)
                            .background(colorResource(id = it.category.categoryColor))
                    )
                },
                onClick = { isExpanded ->
                    if (rows.isNotEmpty()) trackAnalyticsOnClick(isExpanded, title)
                })
        )
    }
}
