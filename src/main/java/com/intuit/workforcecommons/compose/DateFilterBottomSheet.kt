/*
 * Shows a modal bottom sheet where the user picks one date filter from radio buttons and confirms
 * it with an apply button. DateFilterOptionsBottomSheet owns the sheet state and its dismissal. It
 * passes the options, the first selection and the callbacks to DateFilterOptionsList, which keeps
 * the current choice in saveable state. Tapping a radio button changes only that local state; the
 * choice reaches the caller only when apply is pressed. When the custom entry is chosen, a slot
 * filled by the caller's composable expands below the options.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.QbdsSelectionControl
import com.intuit.qbdsandroid.compose.SelectionControlsRadioButtonConfig
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.R
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimePeriod

import kotlinx.coroutines.launch

/**
 * Pressing apply only forwards the chosen string through onFilterSelected; hiding the sheet here
 * happens only on a dismiss request, which ends in onSheetDismissed.
 */
@Composable
fun DateFilterOptionsBottomSheet(
    filterOptions: List<String>,
    defaultSelectedFilter: String,
    onFilterSelected: (String) -> Unit,
    shouldShowCustomOption: Boolean,
    customOptionComposable: @Composable ColumnScope.() -> Unit,
    onSheetDismissed: () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // skipPartiallyExpanded makes the sheet open fully, with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)

    ModalBottomSheet(
        onDismissRequest = {
            coroutineScope.launch {
                sheetState.hide()
            }.invokeOnCompletion {
                // The hide runs as an animation in a coroutine, so this waits for it to end. If
                // the hide is cancelled while the sheet is still visible, onSheetDismissed is not
                // called.
                if (!sheetState.isVisible) {
                    onSheetDismissed()
                }
            }
        },
        sheetState = sheetState,
        shape = shape,
        dragHandle = {}
    ) {
        // The arguments are positional and must keep the order of DateFilterOptionsList's
        // parameters.
        DateFilterOptionsList(
            filterOptions,
            defaultSelectedFilter,
            shouldShowCustomOption,
            customOptionComposable,
            { filter -> onFilterSelected(filter) }
        )
    }
}

@Composable
private fun DateFilterOptionsList(
    filterOptions: List<String>,
    defaultSelectedFilter: String,
    shouldShowCustomOption: Boolean,
    customOptionComposable: @Composable ColumnScope.() -> Unit,
    onFilterSelected: (String) -> Unit
) {
    // Lets a long list of options plus the expanded custom content scroll inside the sheet.
    val scrollState = rememberScrollState()

    Column(
        modifier = Modifier
            .background(color = color(QbdsColor.containerBackgroundPrimary))
            .padding(horizontal = 0.dp, vertical = 24.dp)
            .wrapContentHeight()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // defaultSelectedFilter is read only on first composition, so a later change to it does
        // not reset a choice already made. The choice also survives recreation.
        val rememberSelectionState = rememberSaveable {
            mutableStateOf(defaultSelectedFilter)
        }
        Text(
            text = stringResource(R.string.filter_by_date),
            modifier = Modifier
                .wrapContentSize(Alignment.CenterStart)
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp),
            style = AppTypography.headline04Bold.with(color(AppColors.textPrimary))
        )

        // Selection is matched by string equality. Two equal option strings light up together. A
        // default that matches no option leaves every button clear, and apply then returns that
        // default unchanged.
        filterOptions.forEach { option ->
            val isSelected = rememberSelectionState.value == option
            QbdsSelectionControl(
                modifier = Modifier.background(color = color(QbdsColor.containerBackgroundPrimary)),
                radioButtonConfig = SelectionControlsRadioButtonConfig(
                    isSelected = isSelected,
                    onClick = {
                        rememberSelectionState.value = option
                    }
                ),
                title = option
            )
        }

        // The custom entry is also matched by title, so an option in filterOptions with the same
        // text also opens the custom slot.
        val customString: String = TimePeriod.Custom.title()
        // Hiding the custom button does not hide the slot: a default equal to the custom title
        // still shows it.
        if (shouldShowCustomOption) {
            QbdsSelectionControl(
                modifier = Modifier.background(color = color(QbdsColor.containerBackgroundPrimary)),
                radioButtonConfig = SelectionControlsRadioButtonConfig(
                    isSelected = rememberSelectionState.value == customString,
                    onClick = {
                        rememberSelectionState.value = customString
                    }
                ),
                title = customString
            )
        }

        // Custom option view
        AnimatedVisibility(
            visible = rememberSelectionState.value == customString,
            enter = expandVertically(
                expandFrom = Alignment.Bottom,
                animationSpec = tween(durationMillis = 500)
            ).plus(fadeIn()),
            exit = shrinkVertically(
                shrinkTowards = Alignment.Top,
                animationSpec = tween(durationMillis = 500)
            ).plus(fadeOut())
        ) {
            // Shown only while the custom title is selected. It expands from the bottom with a
            // fade-in over 500 ms and shrinks toward the top with a fade-out.
            Column(
                modifier = Modifier.background(color = QbdsColor.containerBackgroundPrimary.asColor()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The caller's content is laid out in this ColumnScope and is removed once the
                // exit animation finishes.
                customOptionComposable()
            }
        }

        // Sends the selection held in state, which is the default if nothing was tapped.
        PrimaryButton(
            text = stringResource(R.string.apply),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 0.dp),
            onClick = { onFilterSelected(rememberSelectionState.value) }
        )

    }
}

/**
 * Renders every DateFilterOption title with pay period preselected, so the custom entry is listed
 * but its empty slot stays closed.
 */
@PreviewOptions.WorkforcePreviews
@Composable
private fun Preview_DateFilterOptionsList() {
    DateFilterOptionsList(
        filterOptions = DateFilterOption.entries.map { stringResource(it.titleResId) },
        defaultSelectedFilter = stringResource(DateFilterOption.PAY_PERIOD.titleResId),
        shouldShowCustomOption = true,
        customOptionComposable = {},
        onFilterSelected = {}
    )
}

/**
 * Uses the same inputs as the preview above, so the custom slot is also closed here.
 */
@PreviewOptions.WorkforcePreviews
@Composable
private fun Preview_DateFilterOptionsList_CustomDate() {
    DateFilterOptionsList(
        filterOptions = DateFilterOption.entries.map { stringResource(it.titleResId) },
        defaultSelectedFilter = stringResource(DateFilterOption.PAY_PERIOD.titleResId),
        shouldShowCustomOption = true,
        customOptionComposable = {},
        onFilterSelected = {}
    )
}
