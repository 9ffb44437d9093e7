/*
 * Builds the timesheet screen's top toolbar from shared Compose state and the view model. It
 * always shows a navigation icon, which gets the back-related state, and it shows a delete button
 * only under certain conditions. The caller owns the MutableState flags it receives. This class
 * reads the flags and passes them on, so the same instances must be the ones that drive the bottom
 * sheets elsewhere.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import android.app.Activity
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.intuit.workforcecommons.compose.TopToolbar
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModelMode
import kotlinx.coroutines.CoroutineScope

// MARK: - Top toolbar

/**
 * Top toolbar of the timesheet screen: back navigation, plus a delete action
 * for an editable existing timesheet while the midnight split info sheet is hidden.
 */
internal class TimesheetToolbarContent(
    private val title: String,
    private val activity: Activity,
    private val scope: CoroutineScope,
    private val isDirty: MutableState<Boolean>,
    private val showUnsavedChangesBottomSheet: MutableState<Boolean>,
    private val viewModel: TimesheetViewModel,
    private val state: State<TimesheetState>,
    private val showMidnightSplitInfoBottomSheet: MutableState<Boolean>,
    private val showDeleteTimesheetBottomSheet: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke() {
        // Reading state.value and the midnight-split flag inside these lambdas subscribes this
        // composition to them. When they change, the toolbar recomposes and the delete button
        // appears or disappears.
        TopToolbar(
            title = title,
            navigationIcon = {
                TimesheetScreenNavigationIcon(
                    activity,
                    scope,
                    isDirty,
                    showUnsavedChangesBottomSheet,
                    viewModel,
                    state,
                )
            },
            actions = {
                if (state.value.isEditable &&
                    state.value.mode == TimesheetViewModelMode.ExistingTimesheet &&
                    !showMidnightSplitInfoBottomSheet.value
                ) {
                    // This button is emitted only when all three conditions hold: the timesheet is
                    // editable, the mode is ExistingTimesheet, and the midnight split info sheet
                    // is not showing. If any one of them fails, the actions slot stays empty.
                    IconButton(
                        onClick = {
                            TimesheetScreenDeleteIconClick(
                                scope,
                                showDeleteTimesheetBottomSheet,
                                viewModel,
                            )
                        },
                    ) {
                        ComposableSingletons.deleteIcon()
                    }
                }
            },
        )
    }
}
