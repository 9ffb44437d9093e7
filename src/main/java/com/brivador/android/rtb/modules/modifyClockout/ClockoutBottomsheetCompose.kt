/*
 * Draws the clock-out bottom sheet in Compose and sends the chosen end time out through
 * onEndSelected. ClockOutBottomSheet switches between two modes on clockoutData.showingOptions: a
 * list of preset options, or a custom editor whose date and time buttons open pickers that write
 * clockoutData.endTime. JobInfo is shown in both modes and reads the same states, so its end-time
 * row follows the mode and the picked value. Picking a preset, or saving a custom time, calls
 * onEndSelected and then hides the sheet. The hide runs in a coroutine from
 * rememberCoroutineScope, because hide suspends.
 */
package com.brivador.android.rtb.modules.modifyClockout

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.GenericListDivider
import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.compose.ListItemIcon
import com.intuit.workforcecommons.compose.ListItemSubtitle
import com.intuit.workforcecommons.compose.ListItemTitle
import com.intuit.workforcecommons.compose.color
import com.brivador.android.rtb.components.composables.BottomSheetHeaders
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.utils.compose.resourceString
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.PickerHelper
import com.brivador.android.utils.getHourMinuteString
import com.brivador.android.utils.init
import com.brivador.android.utils.toCal
import com.brivador.android.utils.toFormat
import com.brivador.android.utils.getWeekdayString
import java.time.LocalDateTime
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
internal suspend fun hideClockOutBottomSheet(bottomSheetState: ModalBottomSheetState) {
    bottomSheetState.hide()
}

@OptIn(ExperimentalMaterialApi::class)
internal suspend fun hideOptionContentBottomSheet(bottomSheetState: ModalBottomSheetState) {
    bottomSheetState.hide()
}

@Composable
fun ClockOutBottomSheet(
    bottomSheetState: ModalBottomSheetState,
    clockoutData: ClockOutBottomsheetData,
    onEndSelected: (endTime: Date) -> Unit,
) {
    // Scope tied to this composable; a launched hide is cancelled if the sheet leaves composition.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier.animateContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Options mode shows the plain title and subtitle; custom mode swaps in a header with
        // cancel and save.
        if(clockoutData.showingOptions.value) {
            BottomSheetHeaders(clockoutData.header, clockoutData.subtitle)
        } else {
            // Cancel only returns to the options list. endTime keeps whatever the pickers set, so
            // the next custom edit starts from that value.
            CustomTimeHeader(
                {clockoutData.showingOptions.value = true},
                {
                    // On save, the ModifiedTime option, if there is one, is given the chosen time
                    // and its return value is ignored. The same time then goes to the caller
                    // before the sheet hides.
                    val modifiedOption = clockoutData.options.firstOrNull { it.type == ClockoutOptionType.ModifiedTime }
                    modifiedOption?.selectClockoutTime?.invoke(clockoutData.endTime.value)
                    onEndSelected(clockoutData.endTime.value!!)
                    scope.launch { bottomSheetState.hide() }

                }
            )
        }


        JobInfo(clockoutData)

        // The options sit below JobInfo, so in custom mode the sheet shows only the header and the
        // job details, and animateContentSize animates the height change.
        if(clockoutData.showingOptions.value) {
            OptionContent(clockoutData, onEndSelected, bottomSheetState)
        }
    }

}

@Composable
private fun OptionContent(
    data: ClockOutBottomsheetData,
    onEndDateSelected: (endTime: Date) -> Unit,
    bottomSheetState: ModalBottomSheetState
){
    val scope = rememberCoroutineScope()
    val options =  data.options.toList()
    Box(
        Modifier
            .fillMaxWidth()
            .padding(16.dp, 12.dp)
            .background(
                AppColors.backgroundSecondary.color(),
                shape = RoundedCornerShape(16.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            options.forEachIndexed { index, option ->
                GenericListItem(
                    modifier = Modifier
                        .defaultMinSize(minHeight = 66.dp)
                        .clickable {
                            // ModifiedTime only flips the mode; no time is sent until Save is
                            // pressed in the custom header.
                            if (option.type == ClockoutOptionType.ModifiedTime) {
                                data.showingOptions.value = false
                                // open the custom modify UI
                            } else {
                                // Any other option must carry selectClockoutTime or the !! throws.
                                // It maps the current endTime to the option's end time, which is
                                // passed out directly without being stored in endTime.
                                val endTime = option.selectClockoutTime!!.invoke(data.endTime.value)
                                onEndDateSelected(endTime)
                                scope.launch {
                                    bottomSheetState.hide()
                                }
                            }

                        },
                    title = { OptionTitle(option) },
                    leftItem = {
                        ListItemIcon(
                            icon = option.leftIcon
                        )
                    },
                    subtitle = { OptionSubtitle(option) },
                    rightItem = {
                        option.rightIcon?.let {
                            ListItemIcon(icon = it)
                        }
                    },
                )
                // Dividers go only between rows: three options get dividers after rows 0 and 1.
                if (index < options.lastIndex) {
                    Divider(
                        modifier = Modifier.padding(
                            horizontal = 16.dp
                        )
                    )
                }
            }
        }
    }
}

@Composable
private fun OptionSubtitle(option: ClockoutOption){
    // Shows no subtitle when the option has no clockoutTime.
    option.clockoutTime?.getWeekdayString()?.let { ListItemSubtitle(it, AppTypography.body04Medium) }
}

@Composable
private fun OptionTitle(option: ClockoutOption) {

    val type = option.type
    // Starts as the option's prefix; for CurrentTime it is replaced by the live clock as soon as
    // the effect runs.
    val time = remember {
        mutableStateOf(option.prefix)
    }

    if(type == ClockoutOptionType.CurrentTime) {
        // Refresh the shown time at the start of every minute
        LaunchedEffect(key1 = null) {
            while (true) {
                time.value = (Date()).toFormat(DateTimeHelper.getInstance().timeFormatStringWithAmPmLabel)
                val now = LocalDateTime.now()
                // Sleeps until the next whole minute: at 10:15:42 it waits (60 - 42) * 1000 =
                // 18000 ms.
                delay(((60 - now.second) * 1000).toLong())
            }
        }
    }

    ListItemTitle(
        title = option.description,
        prefix = time.value,
        titleStyle = AppTypography.body03Medium,
        prefixStyle = AppTypography.body03Demi
    )

}


@Composable
private fun JobInfo(data: ClockOutBottomsheetData) {
    // Shows three rows: the job label with its name, the start time, and the end time.
    GenericListItem(
        title = {
            ListItemTitle(
                title = data.jobLabel,
                titleStyle = AppTypography.body02Demi
            )
        },
        rightItem = {
            ListItemTitle(
                title = data.jobcodeName
            )
        }
    )
    GenericListDivider(
        modifier = Modifier
            .padding(
                horizontal = 16.dp
            )
    )
    GenericListItem(
        title = { StartTimeLabel() },
        rightItem = {
            ListItemTitle(title = data.startTime.toString())
        }
    )
    GenericListDivider(
        modifier = Modifier
            .padding(
                horizontal = 16.dp
            )
    )
    // In options mode the end row shows a greyed prompt; in custom mode it shows the date and time
    // buttons bound to endTime.
    GenericListItem(
        modifier = Modifier.padding(bottom = 12.dp),
        title = { EndTimeLabel() },
        rightItem = {

            if(data.showingOptions.value) {
                Text(
                    stringResource(com.brivador.android.hammerhead.R.string.bottomsheet_modify_clockout_select_time),
                    style = AppTypography.body02Medium,
                    color = AppColors.buttonStandardSecondaryTextDisabled.color()
                )
            } else {
                ListItemDateTimeButtons(data)
            }

        })
}

@Composable
private fun ListItemDateTimeButtons(data: ClockOutBottomsheetData) {
    // Remembers the endTime state object itself, so now.value.value reads endTime and these
    // buttons recompose whenever a picker writes it.
    val now = remember { mutableStateOf(data.endTime) }

    val context = LocalContext.current
    Row(
        Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        ListItemButton(
            text = now.value.value.getWeekdayString()
        ) {
            // The date picker is bounded from the timesheet start, when present, to the current
            // moment.
            PickerHelper.openDatePickerDialog(
                now.value.value.toCal(),
                data.timesheet.start?.time,
                Date().time
            ) { selection ->
                val selected = Calendar.getInstance()
                selected.init(Date(selection.timeInMillis))
                val cal = Calendar.getInstance()
                cal.init(data.endTime.value)
                // Only the date fields are copied onto the current endTime, so the clock time
                // stays: endTime Tue 17:30 and a picked Monday give Monday 17:30.
                cal[Calendar.YEAR] = selected[Calendar.YEAR]
                cal[Calendar.MONTH] = selected[Calendar.MONTH]
                cal[Calendar.DAY_OF_MONTH] = selected[Calendar.DAY_OF_MONTH]

                data.endTime.value = cal.time

            }
        }

        Spacer(
            Modifier
                .width(3.dp)
        )

        ListItemButton(
            text = now.value.value.getHourMinuteString()
        ) {
            // calMin falls back to the current moment when the timesheet has no start.
            val calNew = Calendar.getInstance().init(now.value.value)
            val calMin = Calendar.getInstance().init(data.timesheet.start ?: Date())
            val calMax = Calendar.getInstance().init(Date())
            // The picker gets the 24-hour setting and the min and max bounds; its third callback
            // value is ignored here.
            PickerHelper.openTimePickerDialogWithBounds(
                context,
                calNew,
                calMin,
                calMax,
                SettingService.uses24HourTimeFormat()
            ) { hour, minute, _ ->
                val cal = Calendar.getInstance().init(data.endTime.value)
                cal[Calendar.HOUR_OF_DAY] = hour
                cal[Calendar.MINUTE] = minute
                // Clamps only to the lower bound: with a 09:00 start, picking 08:30 on the same
                // day stores 09:00.
                if (cal.time < calMin.time) {
                    cal.time = calMin.time
                }
                data.endTime.value = cal.time
            }
        }

    }
}

@Composable
private fun ListItemButton(text: String, onClick: () -> Unit) {
    // Secondary background, with the primary text colour passed as the content colour; the text is
    // kept at least 20dp tall.
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = AppColors.backgroundSecondary.color(),
            AppColors.textPrimary.color()
        ),
    ) {
        Text(
            text = text,
            modifier = Modifier.requiredHeightIn(20.dp)
        )
    }
}

@Composable
private fun CustomTimeHeader(cancelClick: () -> Unit, saveClick: () -> Unit) {
    // SpaceBetween puts Cancel at the left edge, the title in the middle and Save at the right.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        TextButton(
            onClick = cancelClick
        ) {
            CancelLabel()
        }
        Text(
            text = resourceString(com.brivador.android.hammerhead.R.string.bottomsheet_modify_clockout_custom_time),
            style = AppTypography.body02Demi,
            color = AppColors.textPrimary.color()
        )
        TextButton(
            onClick = saveClick
        ) {
            SaveLabel()
        }

    }
}

@Composable
private fun StartTimeLabel() {
    ListItemTitle(title = stringResource(com.brivador.android.hammerhead.R.string.start_time_sentence_case), titleStyle = AppTypography.body02Demi)
}

@Composable
private fun EndTimeLabel() {
    ListItemTitle(title = stringResource(com.brivador.android.hammerhead.R.string.end_time_sentence_case), titleStyle = AppTypography.body02Demi)
}

@Composable
private fun CancelLabel() {
    Text(text = resourceString(com.intuit.payroll.R.string.cancel),
        modifier = Modifier.padding(8.dp),
        color = AppColors.buttonStandardPrimaryBgActive.color(),
        style = AppTypography.body02Demi)
}

@Composable
private fun SaveLabel() {
    Text(text = resourceString(com.brivador.android.hammerhead.R.string.save),
        modifier = Modifier.padding(8.dp),
        color = AppColors.buttonStandardPrimaryBgActive.color(),
        style = AppTypography.body02Demi)
}
