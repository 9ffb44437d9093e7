/*
 * Builds the time clock tab as a Compose screen that reads TimesheetViewModel state and turns taps
 * into TimesheetEvent calls. Clock-in and Switch both open the customer picker through
 * launchToCustomerPicker, and every picker result returns to one launcher in TimeClockScreen. That
 * launcher uses saveable flags to send either Switch, or SetSelectedCustomer followed by ClockIn.
 * The flags are reset whenever the view model reports a different timesheet id, while
 * recent-customer chips skip the picker and clock in directly. TimeClockBottomButtons picks one of
 * three button layouts from the clocked-in, rounding and saving state, and small helper
 * composables draw the greeting, the rounding notice and the running timer.
 */
package com.intuit.time.ui.timesheet.timeClock

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.QbdsIndeterminateProgress
import com.intuit.qbdsandroid.compose.SecondaryButton
import com.intuit.qbdsandroid.compose.with
import com.intuit.qbdsandroid.uicomponents.custom.CircularProgressView
import com.intuit.time.R
import com.intuit.time.ui.customer.fragment.CustomerPickerFragment
import com.intuit.time.ui.timesheet.utils.ShowTimesheetActionSnackbar
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.Chip
import com.intuit.workforcecommons.compose.DestructiveProgressButton
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.SecondaryProgressButton
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.extensions.current
import com.intuit.workforcecommons.extensions.toFormat
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.navigation.Navigation
import com.intuit.workforcekmm.time.customer.domain.models.CustomerListItem
import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetCustomerUIModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetSaveType
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimeClockTabTracking
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetRoundingTracking
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime

/**
 * Recomposes whenever either collected flow emits. state drives the layout and the actions, while
 * timeClockTextState supplies the running on-the-clock text and the rounding flag.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimeClockScreen(
    viewModel: TimesheetViewModel,
    navigateToTimesheetList: () -> Unit = {},
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // state is a delegated local, so each lambda below reads the current value when it runs, not
    // when it was created. For example, state.notes in Switch and ClockOut is read at that moment.
    val state by viewModel.state.collectAsState()
    val timeClockTextState by viewModel.timeClockTextState.collectAsState()
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
    val snackbarHostState = remember { SnackbarHostState() }
    val actionTakenSheetState = rememberModalBottomSheetState()

    // Receives the same host that the Scaffold below displays, so any snackbar it posts appears on
    // this screen.
    ShowTimesheetActionSnackbar(snackbarHostState)

    // Id of the timesheet the flags belong to. It starts empty and is saveable, so after
    // recreation the same id matches and the reset effect below leaves the flags alone.
    val currentTimesheetId = rememberSaveable {
        mutableStateOf("")
    }
    // Set when the clock-in button opens the picker. The result handler never reads it: any OK
    // result arriving while the switch flag is false is handled as a clock-in.
    val startCustomerSelectionForClockIn = rememberSaveable {
        mutableStateOf(false)
    }
    // Marks that the picker was opened by Switch. The result handler reads it to choose Switch
    // over ClockIn, and the switch button reads it to ignore repeated taps.
    val startCustomerSelectionForSwitch = rememberSaveable {
        mutableStateOf(false)
    }
    // Raised just before the Switch event is sent and lowered later in the same coroutine. It is
    // also cleared when the timesheet id changes.
    val isSwitching = rememberSaveable {
        mutableStateOf(false)
    }
    // Customer picked for the latest switch, kept across recreation and cleared when the timesheet
    // id changes.
    val switchCustomerSelection = rememberSaveable {
        mutableStateOf<TimesheetCustomerUIModel?>(null)
    }

    // Result launcher for the customer picker, handles both clock in and switch customer flows.
    val customerResultLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Results are handled only when they are RESULT_OK and carry an Intent. A result
                // that is not RESULT_OK clears the picker flags.
                result.data?.let { data ->
                    val customerId = data.getStringExtra("CUSTOMER_ID_KEY")
                    // Both extras are read by fixed keys. A null name becomes an empty string when
                    // the model is built.
                    val customerName = data.getStringExtra("CUSTOMER_NAME_KEY")

                    // Without a CUSTOMER_ID_KEY extra, nothing below runs and no event is sent.
                    customerId?.let { id ->
                        val customerUIModel = TimesheetCustomerUIModel(
                            id = id,
                            name = customerName ?: ""
                        )

                        // The customer model is built before launch, so the coroutine works with
                        // this result's values even if another result arrives.
                        coroutineScope.launch {
                            // Example: Switch was tapped and the picker returns id "42", giving
                            // Switch(customer 42, current notes). If clock-in was tapped instead,
                            // the same result sends SetSelectedCustomer and then ClockIn, with the
                            // selection sent first.
                            if (startCustomerSelectionForSwitch.value) {
                                switchCustomerSelection.value = customerUIModel
                                isSwitching.value = true
                                viewModel.onEvent(TimesheetEvent.Switch(customerUIModel, state.notes))
                            } else {
                                viewModel.onEvent(TimesheetEvent.SetSelectedCustomer(customerUIModel))
                                viewModel.onEvent(TimesheetEvent.ClockIn)
                            }
                            // The flags are cleared only after clockIn returns. Until then, a
                            // second picker result is still read as a switch. A cancelled picker
                            // never reaches this point; its flags are cleared in the else branch.
                            isSwitching.value = false
                            startCustomerSelectionForClockIn.value = false
                            startCustomerSelectionForSwitch.value = false
                        }
                    }
                }
            } else {
                // Covers a cancel or any other non-OK code, so the next Switch tap can open the
                // picker again.
                startCustomerSelectionForClockIn.value = false
                startCustomerSelectionForSwitch.value = false
            }
        }

    // If the viewModel has a new timesheet Id [Reset start/stop trigger variables]
    LaunchedEffect(state.timesheetId) {
        // Runs on first composition and on each id change. Example: first entry with id "t1"
        // against the saved "" resets all flags and stores "t1". After recreation the saved "t1"
        // matches, so the flags survive. A null id never equals "", so it still resets and stores
        // "".
        if (state.timesheetId != currentTimesheetId.value) {
            WLog.info("Timesheet id has changed. Reset time clock action flags")
            currentTimesheetId.value = state.timesheetId.orEmpty()
            startCustomerSelectionForClockIn.value = false
            startCustomerSelectionForSwitch.value = false
            isSwitching.value = false
            switchCustomerSelection.value = null
        }
    }

    // Screen view event
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the viewed event is sent once each time this screen enters
        // composition, not on every recomposition.
        viewModel.onEvent(
            TimesheetEvent.TrackEvent(
                event = TimeClockTabTracking.TimeClockTabViewedEvent(),
            ),
        )
    }

    AppTheme {
        val backgroundColor = color(AppColors.backgroundPrimary)
        Scaffold(
            snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
            containerColor = backgroundColor,
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .nestedScroll(scrollBehavior.nestedScrollConnection)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
            ) {
                // Each header section appears only when its string is non-null. The rounding
                // section also gets the current clock text, or an empty string.
                state.welcomeText?.let {
                    GreetingComponent(it)
                }
                state.roundingRuleString?.let {
                    RoundingComponent(viewModel, timeClockTextState.text.orEmpty(), it)
                }
                TimeViewDivider()

                // The timer needs both a start time and a clocked-in view state. A start time
                // alone shows nothing.
                state.startTime?.takeIf { state.viewState.isClockedIn }?.let { clockInTime ->
                    ClockedInTimerComponent(
                        timeClockTextState.text.orEmpty(),
                        clockInTime.toDateTime(),
                    )
                }

                // Tapping a chip clocks in immediately with that customer, bypassing the picker
                // and all of the picker flags. The chip's CustomerUIModel is rebuilt as a
                // TimesheetCustomerUIModel from its id and name.
                RecentCustomerChips(
                    state.recentCustomers.orEmpty(),
                ) { customer ->
                    coroutineScope.launch {
                        viewModel.onEvent(TimesheetEvent.SetSelectedCustomer(
                            TimesheetCustomerUIModel(customer.id, customer.name),
                        ))
                        viewModel.onEvent(TimesheetEvent.ClockIn)
                    }
                }

                // Arguments in order: offTheClock is the inverse of isClockedIn, actionType is the
                // save in progress (null when none), and the rounding flag needs both clocked-in
                // and rounding text state. Example: clocked in with rounding active shows only the
                // cancel button.
                TimeClockBottomButtons(
                    viewModel,
                    !state.viewState.isClockedIn,
                    state.viewState.isSaving,
                    state.viewState.isClockedIn && timeClockTextState.isRounding,
                    cancelClockIn = {
                        coroutineScope.launch {
                            // Cancelling a clock-in is sent as a ClockOut flagged isCancelClockIn,
                            // with no notes passed.
                            viewModel.onEvent(TimesheetEvent.ClockOut(isCancelClockIn = true))
                        }
                    },
                    clockIn = {
                        startCustomerSelectionForClockIn.value = true
                        launchToCustomerPicker(customerResultLauncher)
                    },
                    clockOut = {
                        coroutineScope.launch {
                            // Notes are taken from the latest state at tap time.
                            viewModel.onEvent(TimesheetEvent.ClockOut(state.notes))
                        }
                    },
                    switch = {
                        // Set flag to avoid multiple clicks
                        if (!startCustomerSelectionForSwitch.value) {
                            // Set before the picker opens, so further taps are ignored until the
                            // result handler or a timesheet id change clears it.
                            startCustomerSelectionForSwitch.value = true
                            launchToCustomerPicker(customerResultLauncher)
                        }
                    },
                )
            }
        }
    }
}

/**
 * Returns a formatted string indicating the last clock-in event for the user.
 *
 * If the clock-in time occurred today, the message references today and includes the time.
 * If it occurred on a previous day, the message references the earlier day and includes the time and date.
 *
 * @param dateTime The timestamp of the user's last clock-in.
 * @return A formatted message string for display in the UI.
 */
internal fun getAlreadyClockedInMessage(
    dateTime: LocalDateTime?,
    context: Context,
): String {
    // A null dateTime never equals today, so it takes the earlier-day branch with null time and
    // date arguments. Otherwise the date part alone decides the branch, whatever the time of day.
    return if (dateTime?.date == LocalDate.current()) {
        val clockInString = dateTime.toFormat("h:mm a")
        context.getString(R.string.already_clocked_in_today, clockInString)
    } else {
        val timeString = dateTime?.toFormat("h:mm a")
        // The earlier-day message gets two format arguments, time then date, while today's message
        // gets only the time.
        val dateString = dateTime?.toFormat("MMM dd")
        context.getString(
            R.string.already_clocked_in_earlier,
            timeString, dateString,
        )
    }
}

/**
 * Hands the launcher and a new CustomerPickerFragment to the navigation delegate, with an empty
 * trailing callback. If Navigation.delegate is null, nothing opens and the launcher receives no
 * result.
 */
internal fun launchToCustomerPicker(launcher: ActivityResultLauncher<Intent>) {
    Navigation.delegate?.startModalForResult(
        launcher,
        CustomerPickerFragment(),
    ) { }
}

@Composable
private fun RoundingComponent(model: TimesheetViewModel, roundingValue: String, roundingSubtitleString: String) {
    // Keyed on Unit, so the rounding viewed event is sent each time this component enters
    // composition, which is when roundingRuleString becomes non-null.
    LaunchedEffect(Unit) {
        // Screen view event
        model.onEvent(
            TimesheetEvent.TrackEvent(
                event = TimesheetRoundingTracking.TrackClockRoundingScreenViewed(),
            ),
        )
    }

    // roundingValue fills the title's format argument, and the rule string is shown unchanged as
    // the subtitle.
    TimeClockInformationText(
        stringResource(R.string.time_clock_rounding_title, roundingValue),
        roundingSubtitleString,
    )
}

@Composable
private fun GreetingComponent(greeting: String) {
    // The greeting text is the title, and the subtitle is always the same string resource.
    TimeClockInformationText(
        greeting,
        stringResource(R.string.time_clock_greeting_subtitle),
    )
}


@Composable
private fun TimeClockInformationText(title: String, subtitle: String) {
    // Shared by the greeting and rounding sections: a centered title above a centered secondary
    // subtitle, spaced 4dp apart.
    Column(
        modifier = Modifier
            .padding(20.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = title,
            style = AppTypography.headline04Demi.with(color(AppColors.textPrimary)),
        )

        Text(
            text = subtitle,
            textAlign = TextAlign.Center,
            style = AppTypography.body03Medium.with(color(AppColors.textSecondary)),
        )
    }
}

@Composable
private fun ClockedInTimerComponent(onTheClockText: String, clockInTime: LocalDateTime) {
    // The padding before border sets the outer margin, and the padding after it adds inner space
    // inside the 8dp rounded outline. Modifier order decides which side of the border each padding
    // falls on.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 20.dp)
            .border(
                1.dp,
                QbdsColor.containerBorderSecondary.asColor(),
                RoundedCornerShape(8.dp),
            )
            .padding(top = 12.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The clock-in time is formatted with the h:mm a pattern into the clocked_in_time string.
        Text(
            text = stringResource(
                R.string.clocked_in_time,
                clockInTime.toFormat("h:mm a"),
            ),
            style = AppTypography.body03Medium.with(color(AppColors.textSecondary)),
        )

        // Large running text taken from timeClockTextState and passed in by the screen.
        Text(
            text = onTheClockText,
            style = AppTypography.headline01Demi.with(color(AppColors.textPrimary)),
        )
    }
}

@Composable
private fun TimeClockBottomButtons(
    model: TimesheetViewModel,
    offTheClock: Boolean,
    actionType: TimesheetSaveType?,
    isRoundingClockIn: Boolean,
    cancelClockIn: () -> Unit,
    clockIn: () -> Unit,
    clockOut: () -> Unit,
    switch: () -> Unit,
) {
    // A separate scope for this composable, used to launch the click actions and the tracking
    // event.
    val coroutineScope = rememberCoroutineScope()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Rounding takes priority over the other two layouts. Cancel invokes the callback first
        // and then sends its own tracking event.
        if (isRoundingClockIn) {
            SecondaryButton(
                text = stringResource(R.string.cancel_clock_in),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    cancelClockIn.invoke()
                    coroutineScope.launch {
                        model.onEvent(
                            TimesheetEvent.TrackEvent(
                                event = TimesheetRoundingTracking.TrackCancelClockIn(),
                            ),
                        )
                    }
                },
            )
        } else if (offTheClock) {
            // Off the clock: a filled round 85dp button. Tapping it runs clockIn, which raises the
            // clock-in flag and opens the picker.
            IconButton(
                onClick = {
                    coroutineScope.launch {
                        clockIn()
                    }
                },
                modifier = Modifier
                    .size(85.dp)
                    .background(
                        color = AppColors.uiPrimary.asColor(),
                        shape = CircleShape,
                    )
                    .border(1.dp, AppColors.uiPrimary.asColor(), CircleShape),
            ) {
                // Only a clock-in save shows the spinner. Any other actionType, including null,
                // keeps the clock icon.
                if (actionType == TimesheetSaveType.TIMESHEET_CLOCK_IN) {
                    QbdsIndeterminateProgress(
                        modifier = Modifier.size(36.dp),
                        strokeWidth = 4.dp,
                        gradientPreset = CircularProgressView.GradientPreset.PERSONAL,
                    )
                } else {
                    Icon(
                        painterResource(R.drawable.ic_time_clock),
                        stringResource(R.string.content_desc_timesheet_clock_in_button),
                        modifier = Modifier.size(32.dp),
                        tint = AppColors.textInverse.asColor(),
                    )
                }
            }
        } else {
            // Clocked in without rounding: Switch and Clock out each get weight 1f, so they share
            // the width equally, with 8dp between them.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    // The loading state shows only while the save in progress is a switch.
                    SecondaryProgressButton(
                        modifier = Modifier.fillMaxWidth(),
                        buttonText = stringResource(R.string.switch_button),
                        isLoading = actionType == TimesheetSaveType.TIMESHEET_SWITCH,
                        clickHandler = {
                            coroutineScope.launch {
                                switch()
                            }
                        },
                    )
                }
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    // The loading state shows only while the save in progress is a clock-out.
                    DestructiveProgressButton(
                        modifier = Modifier.fillMaxWidth(),
                        buttonText = stringResource(R.string.clock_out_button),
                        isLoading = actionType == TimesheetSaveType.TIMESHEET_CLOCK_OUT,
                        clickHandler = {
                            coroutineScope.launch {
                                clockOut()
                            }
                        },
                    )
                }
            }
        }
    }
}

@Composable
fun TimeViewDivider() {
    // 1dp full-width line separating the header texts from the timer and actions.
    HorizontalDivider(
        modifier = Modifier.fillMaxWidth(),
        thickness = 1.dp,
        color = QbdsColor.dividerTertiary.asColor(),
    )
}

@Composable
fun RecentCustomerChips(
    recentCustomerList: List<CustomerListItem>,
    onCustomerSelected: (CustomerUIModel) -> Unit,
) {
    // An empty list draws nothing. Otherwise a horizontally scrolling row shows one chip per item,
    // in list order.
    if (recentCustomerList.isNotEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Each chip is labelled with its customer name, or an empty string when the name is
            // null, and passes its customerUIModel to the callback.
            recentCustomerList.forEach { chip ->
                Chip(
                    modifier = Modifier.padding(end = 8.dp),
                    text = chip.customerUIModel.name.orEmpty(),
                    onClick = {
                        onCustomerSelected(chip.customerUIModel)
                    },
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@PreviewOptions.WorkforcePreviews
@Composable
private fun TimesheetDetailsReadPreview() {
    // Renders the full screen with the view model's active timesheet instance and the default
    // no-op navigation lambda.
    TimeClockScreen(
        viewModel = TimesheetViewModel.getActiveTimesheetInstance(),
    )
}
