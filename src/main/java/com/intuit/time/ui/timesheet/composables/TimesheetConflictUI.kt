/*
 * Shows a confirmation bottom sheet that lists conflicting timesheet entries under a single date
 * header. The caller passes the entries and all display text. The title, description and callbacks
 * go straight to the shared ActionConfirmationBottomSheet, and the list itself is built as that
 * sheet's info content. Each TimesheetConflictEntry is drawn by ConflictEntryItem, which puts its
 * title and subtitle into the slots of a GenericListItem. The preview feeds fixed sample data to
 * an already-expanded sheet state.
 */
package com.intuit.time.ui.timesheet.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.with
import com.intuit.time.R
import com.intuit.time.ui.timesheet.conflict.TimesheetConflictEntry
import com.intuit.workforcecommons.compose.ActionConfirmationBottomSheet
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.color

@Composable
fun TimesheetConflictBottomSheet(
    onDone: () -> Unit,
    onDismiss: () -> Unit,
    sheetState: SheetState,
    conflictEntries: List<TimesheetConflictEntry>,
    dateHeader: String,
    bottomSheetTitle: String,
    bottomSheetDescription: String,
) {
    // The primary button label is always the done string, and pressing it calls onDone. The sheet
    // is never shown as destructive or loading, because both flags are hardcoded false.
    ActionConfirmationBottomSheet(
        mainActionButtonText = stringResource(
            R.string.done
        ),
        onPrimaryActionConfirm = onDone,
        onDismiss = onDismiss,
        sheetState = sheetState,
        bottomSheetTitle = bottomSheetTitle,
        bottomSheetDescription = bottomSheetDescription,
        isDestructiveButton = false,
        isLoading = false,
        infoComposable = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The date header gets 16dp of space above and 10dp below. Its start and end
                // padding are zero, so it lines up with the outer column's 16dp horizontal inset.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = 16.dp,
                            start = 0.dp,
                            bottom = 10.dp,
                            end = 0.dp
                        ),
                    text = dateHeader,
                    style = AppTypography.body03Demi.with(color = AppColors.textPrimary.color())
                )

                // This divider always separates the header from the first entry, even when the
                // entry list is empty.
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = AppColors.borderDividerTertiary.color()
                )

                // With an empty list the loop draws nothing, so the sheet shows only the header
                // and its divider.
                conflictEntries.forEachIndexed { index, entry ->

                    ConflictEntryItem(
                        modifier = Modifier.padding(vertical = 6.dp),
                        entry = entry
                    )

                    // A divider is added only between entries, never after the last one. For three
                    // entries, size - 1 is 2, so dividers follow indices 0 and 1 but not index 2.
                    if (index < conflictEntries.size - 1) {
                        HorizontalDivider(
                            modifier = Modifier.fillMaxWidth(),
                            thickness = 1.dp,
                            color = AppColors.borderDividerTertiary.color()
                        )
                    }
                }
            }

        },
    )
}

/**
 * The default entry lets this composable render as a preview on its own. Callers in the sheet
 * always pass a real entry and a 6dp vertical padding.
 */
@Composable
@PreviewOptions.WorkforcePreviews
fun ConflictEntryItem(
    modifier: Modifier = Modifier,
    entry: TimesheetConflictEntry = TimesheetConflictEntry(
        title = "2h 45m",
        subtitle = "9:45am - 12:30pm"
    )
) {
    // The caller's modifier comes first and fillMaxWidth is appended, so caller padding is applied
    // outside the full-width constraint.
    GenericListItem(
        modifier = modifier.fillMaxWidth(),
        title = {
            Text(
                text = entry.title,
                style = AppTypography.body03Medium.with(
                    color = AppColors.textPrimary.color()
                )
            )
        },
        subtitle = {
            Text(
                modifier = Modifier.padding(top = 10.dp),
                text = entry.subtitle,
                style = AppTypography.body03Regular.with(
                    color = AppColors.textSecondary.color()
                )
            )
        }
    )
}


/**
 * The opt-in is needed to construct SheetState directly. skipPartiallyExpanded plus the Expanded
 * initial value makes the preview show the sheet fully open.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@PreviewOptions.WorkforcePreviews
private fun TimesheetConflictBottomSheetPreview() {
    // The unnamed list is the fourth argument and matches conflictEntries by position. The plural
    // count and the format argument are each the size of a separately built two-item list, so both
    // evaluate to 2.
    TimesheetConflictBottomSheet(
        onDone = { },
        onDismiss = { },
        sheetState = SheetState(
            skipPartiallyExpanded = true,
            density = LocalDensity.current,
            initialValue = SheetValue.Expanded,
        ),
        listOf(
            TimesheetConflictEntry(
                title = "2h 45m",
                subtitle = "9:45am - 12:30pm"
            ),
            TimesheetConflictEntry(
                title = "2h 45m",
                subtitle = "9:45am - 12:30pm"
            )
        ),
        dateHeader = "Mon, Aug 10, 2024",
        bottomSheetTitle = stringResource(R.string.title_timesheet_conflict),
        bottomSheetDescription = pluralStringResource(
            id = R.plurals.desc_timesheet_start_time_conflict,
            count = listOf(
                TimesheetConflictEntry(
                    title = "2h 45m",
                    subtitle = "9:45am - 12:30pm"
                ),
                TimesheetConflictEntry(
                    title = "2h 45m",
                    subtitle = "9:45am - 12:30pm"
                )
            ).size,
            formatArgs = *arrayOf(
                listOf(
                    TimesheetConflictEntry(
                        title = "2h 45m",
                        subtitle = "9:45am - 12:30pm"
                    ),
                    TimesheetConflictEntry(
                        title = "2h 45m",
                        subtitle = "9:45am - 12:30pm"
                    )
                ).size
            )
        )
    )


}
