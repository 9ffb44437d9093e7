package com.intuit.time.ui.timesheet.timesheetList

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.runtime.Composable
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListItem
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel

/**
 * Shows [entry] as a swipeable timesheet item. [dismissState] is the state of the swipe, which is
 * only enabled from end to start for entries that are editable and not active. [viewModel] and
 * [navigateToTimeClock] are passed on to the entry item.
 */
@Composable
private fun AnimatedVisibilityScope.TimesheetDaySectionItemContent(
    entry: TimesheetListItem,
    dismissState: SwipeToDismissBoxState,
    viewModel: TimesheetListViewModel,
    navigateToTimeClock: () -> Unit
) {
    // Both conditions must hold: active or read-only entries cannot be swiped away.
    val canDismiss = !entry.isActive && entry.isEditable

    // Only end-to-start swipes are enabled, the one direction the dismiss callback reacts to. The
    // background follows the current swipe direction.
    SwipeToDismissBox(
        state = dismissState,
        backgroundContent = {
            DismissBackground(dismissState.dismissDirection)
        },
        enableDismissFromStartToEnd = false,
        enableDismissFromEndToStart = canDismiss
    ) {
        // The entry's title is passed as the entity name and its subtitle as the duration text.
        TimesheetEntryItem(
            viewModel = viewModel,
            timesheetEntryId = entry.id,
            timesheetEntityName = entry.title,
            timesheetDuration = entry.subtitle,
            approvalStatus = entry.approvalStatus,
            isActive = entry.isActive,
            isEditable = entry.isEditable,
            navigateToTimeClock = navigateToTimeClock,
            customerName = entry.customerName
        )
    }
}
