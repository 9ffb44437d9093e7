/*
 * Compose list rows for a label plus a toggle, a date, a date and time, or a duration, with a
 * read-only date and time row and previews. Each editable row puts a GenericListItem title on the
 * left and a control on the right, usually a RoundedSelectorButton whose text shows the current
 * value. Tapping the button sets a saved flag that opens a Material3 date or time dialog;
 * confirming reports the new value through the caller's listener and updates the shown text, while
 * cancelling only clears the flag. Dates cross the date picker as UTC epoch milliseconds at
 * midnight and are turned back into LocalDate in UTC.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.TimePickerState
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.TertiaryButton
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.R
import com.intuit.workforcecommons.compose.PreviewOptions.WorkforcePreviews
import com.intuit.workforcecommons.extensions.toFormat
import java.util.Locale
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.Month
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * The switch shows only the caller's isChecked and forwards each toggle, so the row changes only
 * when the caller passes the new value back in.
 */
@Composable
public fun SwitchRowComposable(label: String, isChecked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    GenericListItem(
        modifier = Modifier.background(AppColors.backgroundPrimary.color()),
        title = {
            ListItemTitle(
                title = label,
                titleStyle = AppTypography.body02Medium.with(AppColors.textPrimary.color())
            )
        },
        rightItem = {
            Switch(
                checked = isChecked,
                onCheckedChange = onCheckedChange,
                colors = SwitchDefaults.colors(
                    checkedTrackColor = AppColors.uiPrimary.color()
                )
            )
        },
    )
}

@WorkforcePreviews
@Composable
public fun SwitchRowComposablePreview() {
    // The no-op listener never changes the state, so the switch stays off in the preview.
    SwitchRowComposable("Switch Row", false) {}
}

/**
 * Time Selector Component to select date and time using date and time picker.
 */
@Composable
public fun TimeSelectorComponent(
    label: String,
    time: LocalDateTime,
    timeChangedListener: (LocalDateTime) -> Unit,
    isWarning: Boolean = false
) {    GenericListItem(
    modifier = Modifier
        .background(QbdsColor.containerBackgroundPrimary.color())
        .semantics(mergeDescendants = true) {},
    title = {
        ListItemTitle(
            title = label,
            titleStyle = AppTypography.body03Medium.with(AppColors.textPrimary.color())
        )
    },
    rightItem = {
        DateTimeButtons(time, timeChangedListener, isWarning)
    },
    topPadding = 16.dp,
    bottomPadding = 16.dp
)
}

@WorkforcePreviews
@Composable
public fun TimeSelectorComponentPreview() {
    // The preview shows a date button reading "Fri, Jan 10" next to a time button reading "8:30
    // AM".
    TimeSelectorComponent(
        label = "Time Selector",
        time = LocalDateTime(2025, 1, 10, 8, 30),
        timeChangedListener = {}
    )
}

/**
 * Renders a header above one line of text built from two Text pieces, for example "Fri, Jan 10,
 * 8:30 AM".
 */
@Composable
public fun DateTimeReadOnlyItem(
    header: String,
    dateTime: LocalDateTime,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Header text, left aligned
        Text(
            text = header,
            modifier = Modifier
                .wrapContentSize(Alignment.CenterStart)
                .padding(bottom = 4.dp),
            style = AppTypography.body03Medium.with(AppColors.textPrimary.color())
        )

        // Date and time, placed in a Row
        Row(
        ) {
            // The trailing ", " joins the date piece to the following time piece so both read as a
            // single phrase.
            Text(
                text = dateTime.date.toFormat("EEE, MMM dd") + ", ",
                style = AppTypography.body03Regular.with(AppColors.textPrimary.color())
            )
            // The value goes to an Instant and back in the system zone, then is formatted as a
            // 12-hour clock with AM or PM.
            Text(
                text = dateTime.toInstant(TimeZone.currentSystemDefault())
                    .toLocalDateTime(TimeZone.currentSystemDefault())
                    .toFormat("h:mm a"),
                style = AppTypography.body03Regular.with(AppColors.textPrimary.color())
            )
        }
    }
}

/**
 * The preview uses the current moment, so its text changes each time it is rendered.
 */
@WorkforcePreviews
@Composable
public fun DateTimeReadOnlyItemPreview() {
    DateTimeReadOnlyItem(
        "Start time", Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()),
        modifier = Modifier.background(QbdsColor.containerBackgroundPrimary.color())
    )
}

/**
 * The row is wrapped in AppTheme. The date shows without a year and has no bounds, so any date can
 * be picked. The default title is read from resources during composition.
 */
@Composable
public fun ListItemDateSelection(
    initialDate: LocalDate,
    title: String = stringResource(R.string.header_date),
    dateChangedListener: (LocalDate) -> Unit
) {
    AppTheme {
        GenericListItem(
            modifier = Modifier.background(QbdsColor.containerBackgroundPrimary.color()),
            title = {
                ListItemTitle(
                    title = title,
                    titleStyle = AppTypography.body03Medium.with(AppColors.textPrimary.color())
                )
            },
            rightItem = {
                DateSelectorButton(
                    initialDate = initialDate,
                    dateFormat = "EEE, MMM dd",
                    dateChangedListener = dateChangedListener
                )
            }
        )
    }
}

/**
 * This variant shows the year and forwards minDate and maxDate, which limit which days and years
 * the picker lets the user choose; a null bound leaves that side open.
 */
@Composable
public fun ListItemDateWithYearSelection(
    title: String,
    initialDate: LocalDate,
    minDate: LocalDate? = null,
    maxDate: LocalDate? = null,
    dateChangedListener: (LocalDate) -> Unit
) {
    AppTheme {
        GenericListItem(
            modifier = Modifier.background(QbdsColor.containerBackgroundPrimary.color()),
            title = {
                ListItemTitle(
                    title = title,
                    titleStyle = AppTypography.body03Medium.with(AppColors.textPrimary.color())
                )
            },
            rightItem = {
                DateSelectorButton(
                    initialDate = initialDate,
                    dateFormat = "MMM dd, yyyy",
                    minDate = minDate,
                    maxDate = maxDate,
                    dateChangedListener = dateChangedListener
                )
            }
        )
    }
}

@WorkforcePreviews
@Composable
public fun PreviewListItemDateWithYearSelection() {
    ListItemDateWithYearSelection(
        "Select Date",
        Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date,
        dateChangedListener = {}
    )
}

@WorkforcePreviews
@Composable
public fun ListItemDateSelectionPreview() {
    ListItemDateSelection(
        Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date,
        dateChangedListener = {}
    )
}

/**
 * Duration Selector Component to select a duration.
 */
@Composable
public fun ListItemDurationSelection(
    initialDurationInSeconds: Int,
    durationChangedListener: (Int) -> Unit,
    isWarning: Boolean = false,
) {
    // isWarning colors the "duration" title with the negative status color and is also passed to
    // the button so its text matches.
    GenericListItem(
        modifier = Modifier.background(AppColors.backgroundPrimary.color()),
        title = {
            ListItemTitle(
                title = stringResource(R.string.duration),
                titleStyle = AppTypography.body03Medium.with(
                    if (isWarning) {
                        AppColors.statusNegative.color()
                    } else {
                        AppColors.textPrimary.color()
                    }
                )
            )
        },
        rightItem = { DurationSelectorButton(initialDurationInSeconds, durationChangedListener, isWarning) }
    )
}

@WorkforcePreviews
@Composable
public fun ListItemDurationSelectionPreview() {
    // 65 seconds shows as "0h 01m": the leftover 5 seconds are dropped, and both title and button
    // use the warning color.
    ListItemDurationSelection(65, {}, true)
}

@Composable
private fun DateTimeButtons(
    time: LocalDateTime,
    timeChangedListener: (LocalDateTime) -> Unit,
    isWarning: Boolean = false
) {
    // This holds the latest combined date and time, rebuilt whenever the caller gives a new time.
    // Each half is changed by its own picker while the other half is kept.
    val dateTimeSelection = remember(time) { mutableStateOf(time) }
    // Each picker replaces only its own half of dateTimeSelection and sends the combined result,
    // so the two halves can be set in either order without losing the other.
    Row {
        // A new date keeps the hour and minute of the last selection, but its seconds become zero;
        // picking Mar 3 while the selection is Jan 10 8:30 sends Mar 3 8:30.
        DateSelectorButton(
            initialDate = time.date,
            dateFormat = "EEE, MMM dd",
            isWarning = isWarning,
            dateChangedListener = {
                dateTimeSelection.value = LocalDateTime(
                    it, LocalTime(dateTimeSelection.value.hour, dateTimeSelection.value.minute)
                )
                timeChangedListener(dateTimeSelection.value)
            }
        )
        Spacer(Modifier.width(3.dp))
        // Only the hour and minute of the value this button reports are used; the date is always
        // taken from dateTimeSelection.
        TimeSelectorButton(time, isWarning) {
            dateTimeSelection.value = LocalDateTime(
                dateTimeSelection.value.date, LocalTime(it.hour, it.minute)
            )
            timeChangedListener(dateTimeSelection.value)
        }
    }
}

/**
 * Shows a time as "h:mm a" and edits it in a 12-hour time picker dialog, reporting a LocalDateTime
 * that keeps the current date.
 */
@Composable
private fun TimeSelectorButton(time: LocalDateTime, isWarning: Boolean = false, onTimeChanged: (LocalDateTime) -> Unit) {
    // The state is created once without a key; the LaunchedEffect below copies in each new time
    // from the caller after composition.
    val selectedTime = remember { mutableStateOf(time) }
    LaunchedEffect(time) {
        selectedTime.value = time
    }
    // rememberSaveable keeps the dialog open or closed across configuration changes.
    var showTimeDialog = rememberSaveable { mutableStateOf(false) }
    RoundedSelectorButton(
        text = selectedTime.value.toFormat("h:mm a"),
        isWarning = isWarning,
    ) {
        showTimeDialog.value = true
    }
    // The picker state is seeded from the time shown when the state is first created.
    val timePickerState = rememberTimePickerState(
        initialHour = selectedTime.value.hour,
        initialMinute = selectedTime.value.minute,
        is24Hour = false
    )
    if (showTimeDialog.value) {
        TimePickerDialog(
            onDismiss = { showTimeDialog.value = false },
            onConfirm = {
                selectedTime.value = LocalDateTime(
                    selectedTime.value.date, LocalTime(timePickerState.hour, timePickerState.minute)
                )
                onTimeChanged(selectedTime.value)
                showTimeDialog.value = false
            },
        ) {
            TimePickerQBDSColors(state = timePickerState)
        }
    }
}

/**
 * Shows a duration in seconds as hours and minutes and edits it with a 24-hour time picker used as
 * an hours and minutes dial.
 */
@Composable
private fun DurationSelectorButton(
    durationInSeconds: Int,
    timeChangedListener: (Int) -> Unit,
    isWarning: Boolean = false
) {
    // The saved value is seeded from durationInSeconds only when first created; after that it
    // changes only when the user confirms a new value.
    val durationSelectionInSeconds = rememberSaveable { mutableIntStateOf(durationInSeconds) }
    // Integer division drops the remainder: 5400 seconds gives 1 hour, and minutes (5400 / 60) %
    // 60 gives 30.
    val hours = durationSelectionInSeconds.intValue / 3600
    val minutes = (durationSelectionInSeconds.intValue / 60) % 60
    var showTimeDialog = rememberSaveable { mutableStateOf(false) }
    // Minutes are padded to two digits and hours are not, so 3900 seconds reads "1h 05m".
    RoundedSelectorButton(
        text = "${hours}h ${if (minutes < 10) "0$minutes" else minutes}m",
        isWarning = isWarning
    ) {
        showTimeDialog.value = true
    }
    // The 24-hour picker has no hour above 23, so a duration of 30 hours opens the dial at 23.
    val timePickerState = rememberTimePickerState(
        initialHour = hours.coerceAtMost(23),
        initialMinute = minutes,
        is24Hour = true
    )
    if (showTimeDialog.value) {
        TimePickerDialog(
            onDismiss = { showTimeDialog.value = false },
            onConfirm = {
                durationSelectionInSeconds.intValue = (timePickerState.hour * 60 + timePickerState.minute) * 60
                timeChangedListener.invoke(durationSelectionInSeconds.intValue)
                showTimeDialog.value = false
            },
        ) {
            TimePickerQBDSColors(state = timePickerState)
        }
    }
}


/**
 * An AlertDialog with OK and Cancel buttons whose labels are uppercased in the default locale.
 * Cancel and dismissing both call onDismiss. OK only calls onConfirm, so callers must clear their
 * own flag there to close the dialog.
 */
@Composable
private fun TimePickerDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    content: @Composable () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TertiaryButton(
                text = stringResource(R.string.ok).uppercase(Locale.getDefault()),
                enabled = true,
                onClick = onConfirm
            )
        },
        dismissButton = {
            TertiaryButton(
                text = stringResource(R.string.cancel).uppercase(Locale.getDefault()),
                enabled = true,
                onClick = onDismiss
            )
        },
        text = content,
        containerColor = AppColors.backgroundPrimary.color(),
        modifier = Modifier.background(AppColors.backgroundPrimary.color()),
        shape = RoundedCornerShape(4.dp)
    )

}

@Composable
@WorkforcePreviews
public fun DurationSelectorButtonPreview() {
    // Previews the styled picker alone, in 24-hour mode at 6:30.
    TimePickerQBDSColors(state = rememberTimePickerState(initialHour = 6, initialMinute = 30, is24Hour = true))
}

/**
 * Applies the app's colors to a TimePicker. The selected period and time fields use the hover
 * action color at 10% alpha over the background.
 */
@Composable
private fun TimePickerQBDSColors(state: TimePickerState) {
    TimePicker(
        state = state,
        modifier = Modifier.background(AppColors.backgroundPrimary.color()),
        colors = TimePickerDefaults.colors(
            clockDialColor = AppColors.backgroundSecondary.color(),
            clockDialSelectedContentColor = AppColors.textInverse.color(),
            clockDialUnselectedContentColor = AppColors.textPrimary.color(),
            selectorColor = AppColors.uiPrimary.color(),
            periodSelectorSelectedContainerColor = AppColors.actionStandardHover.color().copy(alpha = 0.1f),
            periodSelectorUnselectedContainerColor = AppColors.backgroundPrimary.color(),
            periodSelectorSelectedContentColor = AppColors.uiPrimaryActive.color(),
            periodSelectorUnselectedContentColor = AppColors.textPrimary.color(),
            periodSelectorBorderColor = AppColors.backgroundSecondary.color(),
            timeSelectorSelectedContainerColor = AppColors.actionStandardHover.color().copy(alpha = 0.1f),
            timeSelectorUnselectedContainerColor = AppColors.backgroundSecondary.color(),
            timeSelectorSelectedContentColor = AppColors.uiPrimaryActive.color(),
            timeSelectorUnselectedContentColor = AppColors.textPrimary.color()
        ),

        )
}

/**
 * Draws the value as clickable text on a rounded secondary background and calls onClick both on
 * touch and through accessibility actions.
 */
@Composable
private fun RoundedSelectorButton(
    text: String,
    isWarning: Boolean = false,
    accessibilityLabel: String = "",
    onClick: () -> Unit
) {
   // The background comes before the padding in the chain, so the rounded shape covers the padded
   // area around the text.
   val modifier = Modifier
       .background(
           QbdsColor.containerBackgroundSecondary.color(),
           RoundedCornerShape(8.dp)
       )
       .clickable {
           onClick()
       }
       .semantics {
           // The Button role and the labelled click action let accessibility services announce and
           // trigger the tap; the label defaults to an empty string.
           role = Role.Button
           onClick(
               label = accessibilityLabel,
               action = { onClick(); true }
           )
       }
       .padding(horizontal = 12.dp, vertical = 6.dp)
    Text(
        text = text,
        modifier = modifier,
        style = AppTypography.body02Demi.with(if (isWarning) AppColors.statusNegative.color() else AppColors.textPrimary.color())
    )
}

/**
 * Shows a date in the given format and edits it in a Material3 date picker dialog whose choices
 * can be limited by optional inclusive min and max dates.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
internal fun DateSelectorButton(
    initialDate: LocalDate,
    dateFormat: String,
    minDate: LocalDate? = null,
    maxDate: LocalDate? = null,
    isWarning: Boolean = false,
    dateChangedListener: (LocalDate) -> Unit
) {
    // The shown text is formatted once from initialDate and saved; after that it changes only when
    // the user confirms a date, not when initialDate changes.
    val dateText = rememberSaveable { mutableStateOf(initialDate.toFormat(dateFormat)) }

    val showDateDialog = rememberSaveable { mutableStateOf(false) }

    // The picker works in UTC epoch milliseconds, so the initial date is given as midnight UTC of
    // that day, for example 2025-04-10T00:00Z.
    val dateState = rememberDatePickerState(
        initialSelectedDateMillis = LocalDateTime(
            initialDate.year,
            initialDate.monthNumber,
            initialDate.dayOfMonth,
            0,
            0
        ).toInstant(TimeZone.UTC).toEpochMilliseconds(),
        selectableDates = object : SelectableDates {
            // Each candidate day arrives as UTC milliseconds and is turned back into a UTC date,
            // which matches how the initial selection was encoded.
            override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                val utcDate = Instant.fromEpochMilliseconds(utcTimeMillis)
                    .toLocalDateTime(TimeZone.UTC)
                    .date

                // Both bounds are inclusive and a null bound is open: with min Mar 13 and max Jun
                // 25, Mar 13 and Jun 25 can be chosen but Mar 12 cannot.
                return when {
                    minDate == null && maxDate == null -> true
                    minDate == null -> maxDate == null || utcDate <= maxDate
                    maxDate == null -> utcDate >= minDate
                    else -> utcDate >= minDate && utcDate <= maxDate
                }
            }

            // Years are limited by the years of the bounds, inclusive; with min in 2025 and max in
            // 2025 only 2025 can be chosen in the year list.
            override fun isSelectableYear(year: Int): Boolean {
                val min = minDate?.year
                val max = maxDate?.year
                return when {
                    min == null && max == null -> true
                    min == null -> max == null || year <= max
                    max == null -> year >= min
                    else -> year in min..max
                }
            }
        },
    )

    MaterialTheme {
        // The text is swapped for the "today" string only when it equals today's date formatted as
        // "EEE, MMM dd", so formats that include a year always show the date itself.
        RoundedSelectorButton(
            text = dateText.value.toPrettyDateFormatWithToday(),
            isWarning = isWarning,
            accessibilityLabel = "${stringResource(R.string.change_date)}",
            onClick = { showDateDialog.value = true }
        )
        if (showDateDialog.value) {
            // The OK button turns the selected UTC milliseconds back into a date; if nothing is
            // selected, nothing is reported and the dialog just closes.
            DatePickerDialog(
                onDismissRequest = { showDateDialog.value = false },
                confirmButton = {
                    TertiaryButton(
                        text = stringResource(R.string.ok).uppercase(),
                        enabled = true,
                        onClick = {
                            dateState.selectedDateMillis?.let {
                                val dateSelection = Instant.fromEpochMilliseconds(it)
                                    .toLocalDateTime(TimeZone.UTC)
                                    .date
                                // The listener gets the new date before the button text is changed
                                // to that date in the same format.
                                dateChangedListener(dateSelection)
                                dateText.value = dateSelection.toFormat(dateFormat)
                            }
                            showDateDialog.value = false
                        }
                    )
                },
                modifier = Modifier.background(AppColors.backgroundPrimary.color()),
                dismissButton = {
                    TertiaryButton(
                        text = stringResource(R.string.cancel).uppercase(),
                        enabled = true,
                        onClick = { showDateDialog.value = false }
                    )
                },
                shape = RoundedCornerShape(4.dp),
                colors = DatePickerDefaults.colors(
                    containerColor = AppColors.backgroundPrimary.color()
                )
            ) {
                // The picker's title and headline slots are left empty, so only the calendar shows
                // in the dialog.
                DatePicker(
                    state = dateState,
                    title = null,
                    headline = null,
                )
            }
        }
    }
}

/**
 * Compares the receiver with today's date in the system zone, formatted as "EEE, MMM dd", and
 * returns the localized "today" string on a match; otherwise it returns the receiver unchanged.
 */
@Composable
public fun String.toPrettyDateFormatWithToday(): String = if (this == Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).toFormat("EEE, MMM dd")) {
    stringResource(R.string.today_string)
} else this

@Composable
@WorkforcePreviews
@OptIn(ExperimentalMaterial3Api::class)
private fun DatePickerPreview() {
    // The initial date of April 10 lies inside the March 13 to June 25 range, so it starts
    // selected and the dialog only lets the user pick from 2025.
    DateSelectorButton(
        initialDate = LocalDate(2025, Month.APRIL, 10),
        dateFormat = "MMM dd, yyyy",
        minDate = LocalDate(2025, Month.MARCH, 13),
        maxDate = LocalDate(2025, Month.JUNE, 25),
        dateChangedListener = {}
    )
}
