package com.intuit.time.ui.timesheet.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.compose.with
import com.intuit.time.R
import com.intuit.time.ui.timesheet.conflict.TimesheetConflictEntry
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.ListItemDurationSelection
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.TimeSelectorComponent
import com.intuit.workforcecommons.compose.color

import kotlinx.datetime.LocalDateTime

/**
 * TimeSelectionComponents
 *
 * Modified versions of TimeSelectorComponent and ListItemDurationSelection
 * that include conflict indicators when overlapping timesheets are detected.
 * These components add visual error indicators below the time selectors when
 * conflicts are found, providing immediate visual feedback to users.
 */

/**
 * A modified version of TimeClockSelector that displays conflict information.
 * When conflicts are detected, it shows a red error message with an optional
 * "View Details" link that triggers the conflict detail bottom sheet.
 *
 * @param hasConflict Whether there are any conflicting timesheets
 * @param conflictingTimesheets List of conflicting timesheets to display
 * @param dateHeader Current date header for the timesheet
 * @param isStartTime Whether this is the start time selector (true) or end time selector (false)
 * @param validationErrorMessage Optional validation message (e.g. "Start time must be before end time.")
 *        When non-null, it replaces the default conflict message display.
 */
@Composable
fun TimeClockSelectorWithConflict(
    label: String,
    time: LocalDateTime,
    timeChangedListener: (LocalDateTime) -> Unit,
    hasConflict: Boolean = false,
    isStartTime: Boolean = true,
    conflictingTimesheets: List<TimesheetConflictEntry> = emptyList(),
    dateHeader: String = "",
    validationErrorMessage: String? = null
) {
    // State to track whether to show the conflict details bottom sheet
    val showConflictBottomSheet = remember { mutableStateOf(false) }

    // Container for the time selector and potential conflict info
    Column {
        // The standard time selector
        TimeSelectorComponent(label, time, timeChangedListener,isWarning = hasConflict || validationErrorMessage != null)

        // Show validation error message or conflict indicator
        if (validationErrorMessage != null || hasConflict) {
            // The row is composed only when there is an error to show. Otherwise the column holds
            // just the selector.
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The description is the conflict title even when a validation message is shown
                // instead of a conflict.
                Icon(
                    painter = painterResource(id = R.drawable.ic_warning),
                    contentDescription = stringResource(R.string.title_timesheet_conflict),
                    modifier = Modifier.size(24.dp),
                    tint = color(AppColors.statusNegative)
                )

                // Keeps the 12dp gap between the 24dp icon and the message.
                Spacer(modifier = Modifier.width(12.dp))

                // A validation message takes precedence over the conflict message. When both
                // apply, only the validation text is shown and the "View Details" link is not
                // offered.
                if (validationErrorMessage != null) {
                    // Show validation error (e.g. "Start time must be before end time.")
                    Text(
                        text = validationErrorMessage,
                        style = AppTypography.body03Medium.with(color(AppColors.statusNegative))
                    )
                } else {
                    // Show the conflict error message with click handling
                    val conflictMessage = if (isStartTime) {
                        // The count is passed as a format argument, so hasConflict with an empty
                        // list shows a count of 0.
                        stringResource(R.string.conflict_message_start_time, conflictingTimesheets.size)
                    } else {
                        stringResource(R.string.conflict_message_end_time, conflictingTimesheets.size)
                    }

                    // Tapping the link only sets the flag. The sheet itself is composed after the
                    // column, outside the row.
                    ClickableErrorText(
                        errorDescription = conflictMessage,
                        onViewDetailsClick = {
                            showConflictBottomSheet.value = true
                        }
                    )
                }
            }
        }
    }

    // Show conflict details bottom sheet when requested
    if (showConflictBottomSheet.value) {
        // The sheet state is remembered only while the sheet is in composition. Each reopening
        // starts from a fresh state.
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = false
        )

        val title = if (isStartTime) {
            stringResource(R.string.title_timesheet_conflict)
        } else {
            stringResource(R.string.title_timesheet_conflict)
        }

        val description = if (isStartTime) {
            // The first size picks the plural form and the second fills the count placeholder. For
            // example, 1 entry selects the singular form and the text shows "1".
            pluralStringResource(
                R.plurals.desc_timesheet_start_time_conflict,
                conflictingTimesheets.size,
                conflictingTimesheets.size
            )
        } else {
            pluralStringResource(
                R.plurals.desc_timesheet_end_time_conflict,
                conflictingTimesheets.size,
                conflictingTimesheets.size
            )
        }

        // Both callbacks clear the flag, which removes the sheet from composition. The flag is
        // held with remember, so it does not survive a configuration change.
        TimesheetConflictBottomSheet(
            onDone = { showConflictBottomSheet.value = false },
            onDismiss = { showConflictBottomSheet.value = false },
            sheetState = sheetState,
            conflictEntries = conflictingTimesheets,
            dateHeader = dateHeader,
            bottomSheetTitle = title,
            bottomSheetDescription = description
        )
    }
}

/**
 * A modified version of ListItemDurationSelection that displays conflict information.
 * When total hours exceed the limit, it shows a red error message with a "View Details"
 * link that triggers the conflict detail bottom sheet.
 *
 * @param hasConflict Whether there are any conflicting timesheets
 * @param conflictingTimesheets List of conflicting timesheets to display (empty for total hours limit)
 * @param dateHeader Current date header for the timesheet
 * @param existingTotalHours Total hours of existing timesheets for the current date
 */
@Composable
fun ListItemDurationSelectionWithConflict(
    initialDurationInSeconds: Int,
    durationChangedListener: (Int) -> Unit,
    hasConflict: Boolean = false,
    conflictingTimesheets: List<TimesheetConflictEntry> = emptyList(),
    dateHeader: String = "",
    existingTotalHours: String = ""
) {
    // State to track whether to show the conflict details bottom sheet
    val showConflictBottomSheet = remember { mutableStateOf(false) }

    // Container for the duration selector and potential conflict info
    Column {
        // The standard duration selector
        ListItemDurationSelection(initialDurationInSeconds, durationChangedListener, hasConflict)

        // Show conflict indicator if there's an issue
        if (hasConflict) {
            // Here only hasConflict drives the row, because this selector has no validation
            // message.
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_warning),
                    contentDescription = stringResource(R.string.title_timesheet_conflict),
                    modifier = Modifier.size(24.dp),
                    tint = color(AppColors.statusNegative)
                )

                Spacer(modifier = Modifier.width(12.dp))

                // Show the conflict error message with view details link
                val conflictMessage = stringResource(
                    R.string.desc_timesheet_hours_overlimit,
                    dateHeader
                )

                // Unlike the time selector, the message is always the hours-over-limit text with
                // dateHeader inserted, whatever the list size.
                ClickableErrorText(
                    errorDescription = conflictMessage,
                    onViewDetailsClick = {
                        showConflictBottomSheet.value = true
                    }
                )
            }
        }
    }

    // Show conflict details bottom sheet when requested
    if (showConflictBottomSheet.value) {
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = false
        )

        // This selector uses a details title, unlike the time selector's conflict title.
        val title = stringResource(R.string.title_timesheet_details)
        // The size selects the plural form. The format arguments then follow in order: count,
        // dateHeader and existingTotalHours. With the defaults, the last two are inserted as empty
        // strings.
        val description = pluralStringResource(
            R.plurals.desc_timesheet_details,
            conflictingTimesheets.size,
            conflictingTimesheets.size,
            dateHeader,
            existingTotalHours
        )

        TimesheetConflictBottomSheet(
            onDone = { showConflictBottomSheet.value = false },
            onDismiss = { showConflictBottomSheet.value = false },
            sheetState = sheetState,
            conflictEntries = conflictingTimesheets,
            dateHeader = dateHeader,
            bottomSheetTitle = title,
            bottomSheetDescription = description
        )
    }
}

/**
 * Creates an annotated string with a clickable "View Details" link for conflict messages
 */
@Composable
private fun ClickableErrorText(
    errorDescription: String,
    onViewDetailsClick: () -> Unit
) {
    // The link text serves as both the visible label and the annotation tag. It is resolved once
    // per composition, so the tag always matches the appended text.
    val viewDetailsText = stringResource(R.string.view_details)
    val defSpanStyle = SpanStyle(
        fontFamily = AppTypography.body03Medium.fontFamily,
        fontWeight = AppTypography.body03Medium.fontWeight
    )

    val annotatedErrorDescription = buildAnnotatedString {
        // The message uses the negative status color while the link uses the action-link color.
        // Both share the body03Medium font family and weight.
        val textColor = color(AppColors.statusNegative)
        withStyle(defSpanStyle.copy(color = textColor)) {
            // Each annotation's tag is the same as its text, so the click handler below finds the
            // link by looking up the tag equal to the link's text. If the error message and the
            // link text are ever identical, clicks on the message would match too.
            pushStringAnnotation(errorDescription, errorDescription)
            append(errorDescription)
        }

        withStyle(defSpanStyle.copy(color = color(AppColors.uiActionLink))) {
            // The click handler only queries this tag. Clicks that land on no annotation with this
            // tag do nothing.
            pushStringAnnotation(viewDetailsText, viewDetailsText)
            append(viewDetailsText)
        }
    }

    // getStringAnnotations(tag, offset, offset) returns the annotations with the link's tag that
    // cover the tapped character. The callback fires only when at least one is found.
    ClickableText(
        text = annotatedErrorDescription,
        onClick = { offset ->
            annotatedErrorDescription
                .getStringAnnotations(viewDetailsText, offset, offset)
                .firstOrNull()?.let {
                    onViewDetailsClick()
                }
        }
    )
}

/**
 * Preview for TimeClockSelectorWithConflict with and without conflict
 */
@PreviewOptions.WorkforcePreviews
@Composable
private fun TimeClockSelectorWithConflictPreview() {
    Column {
        // With hasConflict false and no validation message, no error row or sheet is composed.
        TimeClockSelectorWithConflict(
            label = "Start Time",
            time = LocalDateTime(2025, 3, 19, 9, 30),
            timeChangedListener = { },
            hasConflict = false
        )

        // Separates the two previews so the error row of the second is visible.
        Spacer(modifier = Modifier.height(16.dp))

        // Preview with conflict
        TimeClockSelectorWithConflict(
            label = "Start Time",
            time = LocalDateTime(2025, 3, 19, 9, 45),
            timeChangedListener = { },
            hasConflict = true,
            conflictingTimesheets = listOf(
                TimesheetConflictEntry(
                    title = "2h 45m",
                    subtitle = "9:45am - 12:30pm"
                )
            ),
            dateHeader = "Mon, Mar 19, 2025"
        )
    }
}

/**
 * Preview for ListItemDurationSelectionWithConflict with and without conflict
 */
@PreviewOptions.WorkforcePreviews
@Composable
private fun ListItemDurationSelectionWithConflictPreview() {
    // The first entry shows the plain selector and the second shows the error row with one entry.
    Column {
        // Preview with no conflict
        ListItemDurationSelectionWithConflict(
            initialDurationInSeconds = 18000, // 5 hours
            durationChangedListener = { },
            hasConflict = false
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Preview with conflict
        ListItemDurationSelectionWithConflict(
            initialDurationInSeconds = 18000, // 5 hours
            durationChangedListener = { },
            hasConflict = true,
            conflictingTimesheets = listOf(
                TimesheetConflictEntry(
                    title = "2h 45m",
                    subtitle = "9:45am - 12:30pm"
                )
            ),
            dateHeader = "Mon, Mar 19, 2025"
        )
    }
}

/**
 * Preview showing the validation error message when start time is after end time.
 */
@PreviewOptions.WorkforcePreviews
@Composable
private fun TimeClockSelectorValidationErrorPreview() {
    // hasConflict is false here, yet the error row still appears because a validation message is
    // given. The link is not shown.
    TimeClockSelectorWithConflict(
        label = "Start Time",
        time = LocalDateTime(2025, 3, 19, 11, 30),
        timeChangedListener = { },
        hasConflict = false,
        validationErrorMessage = "Start time must be before end time."
    )
}
