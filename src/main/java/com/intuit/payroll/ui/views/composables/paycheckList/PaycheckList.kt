/*
 * Renders a paycheck list screen with a filter chip, a two-column sort header and a lazily built
 * list of rows, plus a bottom sheet for picking a date filter. PaycheckList owns no sort or filter
 * state. It receives the current filter, sort category and order, and reports user choices back
 * through callbacks, so the caller must recompose it with the new values for anything to change.
 * Icons, tints and labels for the header and chip come from caller lambdas.
 * PaycheckDateFilterOptionsBottomSheet wraps PaycheckDateFilterOptionsList, which holds the
 * sheet's pending selection in local remembered state until Apply passes it out.
 */
package com.intuit.payroll.ui.views.composables.paycheckList

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.ripple
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.intuit.payroll.R
import com.intuit.qbdsandroid.compose.QBDSBody02Regular
import com.intuit.qbdsandroid.compose.QBDSBody02Demi
import com.intuit.qbdsandroid.compose.QBDSBody04Bold
import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.QbdsFilterSelectorChip
import com.intuit.qbdsandroid.compose.QbdsSelectionControl
import com.intuit.qbdsandroid.compose.SelectionControlsRadioButtonConfig
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckFilterType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckListItem
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortCategoryType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortOrderType
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.ListItemDateWithYearSelection
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.extensions.current
import com.intuit.workforcecommons.extensions.toFormat

import kotlinx.coroutines.launch
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import kotlinx.datetime.plus

/**
 * The paychecks list is shown in the order given. Sorting and filtering happen upstream and arrive
 * here as new parameters.
 */
@Composable
internal fun PaycheckList(
    paychecks: List<PaycheckListItem>,
    currentDateFilter: PaycheckFilterType,
    currentSortCategory: PaycheckSortCategoryType,
    currentSortOrder: PaycheckSortOrderType,
    getFilterTypeText: (PaycheckFilterType) -> Int,
    onShowBottomSheet: () -> Unit,
    onPaycheckClick: (PaycheckListItem) -> Unit,
    onSortUpdate: (PaycheckSortCategoryType, PaycheckSortOrderType) -> Unit,
    getSortIconResource: (PaycheckSortCategoryType, PaycheckSortOrderType) -> Int,
    getSortIconTint: (PaycheckSortCategoryType) -> QbdsColor,
    getSortContentLabel: (PaycheckSortCategoryType, PaycheckSortOrderType) -> Int
) {
    val state = rememberLazyListState()
    // Keyed on both sort values, so the list animates back to the first item whenever either one
    // changes. It also runs once on first composition, when the list is already at index 0.
    LaunchedEffect(
        currentSortCategory,
        currentSortOrder
    ) { state.animateScrollToItem(0) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color(AppColors.backgroundPrimary))
            .padding(vertical = 8.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, end = 8.dp, top = 10.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The chip does not change the filter itself. Tapping it only asks the caller to show
            // the filter sheet.
            FilterChip(
                selectedFilter = currentDateFilter,
                getFilterTypeText = getFilterTypeText,
                onClick = onShowBottomSheet
            )
        }
        Column(modifier = Modifier.background(color(AppColors.backgroundPrimary))) {
            // The header gets only the sort order, not the category. The caller's icon, tint and
            // label lambdas are the only way the two columns can look different.
            PaycheckListHeader(
                sortOrder = currentSortOrder,
                onSortToggle = { newSortCategory ->
                    val updatedOrder = when {
                        newSortCategory == currentSortCategory -> {
                            when (currentSortOrder) {
                                PaycheckSortOrderType.Ascending -> PaycheckSortOrderType.Descending
                                PaycheckSortOrderType.Descending -> PaycheckSortOrderType.Ascending
                            }
                        }
                        else -> PaycheckSortOrderType.Ascending
                    }
                    onSortUpdate(
                        newSortCategory,
                        updatedOrder
                    )
                },
                getSortIconResource = getSortIconResource,
                getSortIconTint = getSortIconTint,
                getSortContentLabel = getSortContentLabel
            )
            // weight(1f) gives the list the height left under the header inside this inner Column,
            // so it scrolls on its own while the header stays fixed.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                state = state
            ) {
                // Item ids must be unique across the list, since LazyColumn rejects duplicate
                // keys. Stable keys also let rows keep their identity when a sort reorders them.
                items(paychecks, key = { it.id }) { paycheck ->
                    PaycheckRow(
                        paycheck = paycheck,
                        onClick = { onPaycheckClick(paycheck) }
                    )
                }
            }
        }
    }
}

/**
 * Lays out the Date and Amount sort headers side by side at equal width, separated by a divider.
 * Every tap is forwarded as the tapped category to onSortToggle.
 */
@Composable
fun PaycheckListHeader(
    sortOrder: PaycheckSortOrderType,
    onSortToggle: (PaycheckSortCategoryType) -> Unit,
    getSortIconResource: (PaycheckSortCategoryType, PaycheckSortOrderType) -> Int,
    getSortIconTint: (PaycheckSortCategoryType) -> QbdsColor,
    getSortContentLabel: (PaycheckSortCategoryType, PaycheckSortOrderType) -> Int
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 0.5.dp,
                color = color(AppColors.borderDividerTertiary),
                shape = RectangleShape
            )
            .background(color(AppColors.backgroundSecondary)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Date column is left-aligned and the Amount column right-aligned. Both receive the
        // same sortOrder, and the lambdas decide per category what that order looks like.
        SortHeader(
            sortCategory = PaycheckSortCategoryType.Date,
            sortOrder = sortOrder,
            onSortToggle = onSortToggle,
            getSortIconResource = getSortIconResource,
            getSortIconTint = getSortIconTint,
            getSortContentLabel = getSortContentLabel,
            arrangement = Arrangement.Start,
            modifier = Modifier.weight(1f)
        )
        // A fixed 40.dp divider matches the 40.dp height of each SortHeader row.
        VerticalDivider(
            modifier = Modifier
                .height(40.dp)
                .width(1.dp),
            color = color(AppColors.borderDividerTertiary)
        )
        SortHeader(
            sortCategory = PaycheckSortCategoryType.Amount,
            sortOrder = sortOrder,
            onSortToggle = onSortToggle,
            getSortIconResource = getSortIconResource,
            getSortIconTint = getSortIconTint,
            getSortContentLabel = getSortContentLabel,
            arrangement = Arrangement.End,
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * Shows the active date filter on a chip and replaces its accessibility tree with one button node
 * whose click runs the same onClick as a tap.
 */
@Composable
fun FilterChip(
    selectedFilter: PaycheckFilterType,
    getFilterTypeText: (PaycheckFilterType) -> Int,
    onClick: () -> Unit
) {
    // A custom range is formatted from its own dates. Every other filter type is turned into text
    // through the caller's getFilterTypeText resource id.
    val textToDisplay = if (selectedFilter is PaycheckFilterType.CustomDate) {
        val startValue = selectedFilter.startDate
        val endValue = selectedFilter.endDate
        // Only the start and end years are compared. A range within one year shows month and day
        // on both sides, and a range crossing a year boundary adds the year on both sides.
        if (startValue.year == endValue.year) {
            "${startValue.toFormat("MMM dd")} - ${endValue.toFormat("MMM dd")}"
        } else {
            "${startValue.toFormat("MMM dd, yyyy")} - ${endValue.toFormat("MMM dd, yyyy")}"
        }
    } else {
        stringResource(getFilterTypeText(selectedFilter))
    }
    // The same textToDisplay feeds both the spoken description and the visible chip text, so the
    // two always name the same filter.
    val paycheckFilterSelectorDescription =  stringResource(
        R.string.paycheck_filter_selector_description,
        textToDisplay
    )
    val changeFilterOption = stringResource(
        R.string.change_filter_option,
    )
    
    // clearAndSetSemantics drops whatever semantics the chip's children would report, so screen
    // readers hear only the description, the button role and the labelled action set here.
    QbdsFilterSelectorChip(
        modifier = Modifier.clearAndSetSemantics {
            contentDescription = paycheckFilterSelectorDescription
            role = Role.Button
            // The accessibility action calls the same onClick as a tap. Returning true reports the
            // action as handled.
            onClick(label = changeFilterOption) {
                onClick()
                true
            }
        },
        text = "${stringResource(R.string.paycheck_list_filter)}: $textToDisplay",
        borderColor = QbdsColor.iconPrimary,
        backgroundColor = QbdsColor.iconPrimary,
        contentColor = QbdsColor.textInverse,
        iconColor = QbdsColor.textInverse,
        onClick = onClick
    )
}

/**
 * Draws one tappable paycheck row with the pay date on the left and the net pay plus a chevron on
 * the right, followed by a divider.
 */
@Composable
fun PaycheckRow(
    paycheck: PaycheckListItem,
    onClick: () -> Unit
) {
    // These strings are resolved up front because semantics blocks are not composable and cannot
    // call stringResource themselves.
    val viewPaycheckDetails = stringResource(
        R.string.view_paycheck_details
    )
    val paycheckDateDescription =  stringResource(
        R.string.paycheck_date_description,
        paycheck.payDate
    )

    val paycheckAmountDescription =  stringResource(
        R.string.paycheck_amount_info,
        paycheck.netPay
    )
    
    // Modifier order matters here. clickable comes before padding, so the ripple and the touch
    // area cover the full row including its 16.dp padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClick
            )
            .padding(16.dp)
            .semantics(mergeDescendants = true) {
                onClick(label = viewPaycheckDetails) {
                    onClick()
                    true
                }
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The visible text is the raw payDate string, while screen readers hear the formatted
        // paycheck_date_description instead.
        Text(
            text = paycheck.payDate,
            modifier = Modifier
                .semantics(mergeDescendants = false) {
                    contentDescription = paycheckDateDescription
                },
            style = QBDSBody02Regular.with(color(AppColors.textPrimary))
        )
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = paycheck.netPay,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .semantics(mergeDescendants = false) {
                        contentDescription = paycheckAmountDescription
                    },
                style = QBDSBody02Demi.with(color(AppColors.textPrimary))
            )
            // A null contentDescription keeps the chevron decorative, so it adds nothing to the
            // merged row announcement.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = color(AppColors.textTertiary)
            )
        }
    }
    // The divider is emitted after the Row, not inside it, so it sits outside the clickable area
    // and its ripple.
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 16.dp),
        thickness = 1.dp
    )
}

/**
 * Draws one sort column header: an uppercase label plus an icon. The caller supplies the icon's
 * resource, tint and description for this category and the shared sort order.
 */
@Composable
fun SortHeader(
    sortCategory: PaycheckSortCategoryType,
    sortOrder: PaycheckSortOrderType,
    onSortToggle: (PaycheckSortCategoryType) -> Unit,
    getSortIconResource: (PaycheckSortCategoryType, PaycheckSortOrderType) -> Int,
    getSortIconTint: (PaycheckSortCategoryType) -> QbdsColor,
    getSortContentLabel: (PaycheckSortCategoryType, PaycheckSortOrderType) -> Int,
    arrangement: Arrangement.Horizontal,
    modifier: Modifier = Modifier
) {
    val changeSortingOrder = stringResource(R.string.change_sorting_order)
    // Both a tap and the accessibility action call onSortToggle with this header's own category.
    // The order flip itself happens in PaycheckList.
    Row(
        modifier = modifier
            .height(40.dp)
            .clickable(
                onClick = { onSortToggle(sortCategory) }
            )
            .padding(horizontal = 16.dp)
            .semantics(mergeDescendants = true) {
                onClick(label = changeSortingOrder) {
                    onSortToggle(sortCategory)
                    true
                }
            },
        horizontalArrangement = arrangement,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only Date is checked here. Any other category, including Amount, shows the amount label.
        Text(
            text = if (sortCategory == PaycheckSortCategoryType.Date) {
                stringResource(R.string.paycheck_list_paid_on).uppercase()
            } else {
                stringResource(R.string.paycheck_list_amount).uppercase()
            },
            style = QBDSBody04Bold.with(color(AppColors.textSecondary))
        )
        // The order description is built from a second resource id returned by
        // getSortContentLabel, nested inside sorting_order_description.
        val sortOrderDescription = stringResource(
            R.string.sorting_order_description,
            stringResource(getSortContentLabel(sortCategory, sortOrder))
        )
        // The icon's resource and tint both come from caller lambdas, so this header has no
        // built-in notion of which column is active.
        Icon(
            painter = painterResource(getSortIconResource(sortCategory, sortOrder)),
            contentDescription = sortOrderDescription,
            modifier = Modifier.size(16.dp),
            tint = color(getSortIconTint(sortCategory))
        )
    }
}

/**
 * Hosts the filter options list in a modal sheet that always opens fully expanded, and tells the
 * caller once the sheet has finished hiding.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaycheckDateFilterOptionsBottomSheet(
    filterOptions: List<PaycheckFilterType>,
    defaultSelectedFilter: PaycheckFilterType,
    onFilterApplied: (PaycheckFilterType) -> Unit,
    getFilterTypeText: (PaycheckFilterType) -> Int,
    onSheetDismissed: () -> Unit,
    onFilterTypeSelected: (PaycheckFilterType) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    // On a dismiss request the sheet first animates closed, and onSheetDismissed runs only after
    // that. invokeOnCompletion also fires if the hide is cancelled, so the visibility check keeps
    // a cancelled hide from reporting a dismissal while the sheet is still shown.
    ModalBottomSheet(
        onDismissRequest = {
            scope.launch {
                sheetState.hide()
            }.invokeOnCompletion {
                if (!sheetState.isVisible) {
                    onSheetDismissed()
                }
            }
        },
        sheetState = sheetState,
        shape = shape,
        dragHandle = {
            Spacer(modifier = Modifier.size(1.dp))
        }
    ) {
        PaycheckDateFilterOptionsList(
            filterOptions = filterOptions,
            defaultSelectedFilter = defaultSelectedFilter,
            getFilterTypeText = getFilterTypeText,
            onFilterApplied = onFilterApplied,
            onFilterTypeSelected = onFilterTypeSelected,
        )
    }
}

/**
 * Keeps a pending filter choice and custom date range while the sheet is open. The choice goes to
 * onFilterApplied only when Apply is pressed. Radio taps are also reported at once through
 * onFilterTypeSelected.
 */
@Composable
private fun PaycheckDateFilterOptionsList(
    filterOptions: List<PaycheckFilterType>,
    defaultSelectedFilter: PaycheckFilterType,
    getFilterTypeText: (PaycheckFilterType) -> Int,
    onFilterApplied: (PaycheckFilterType) -> Unit,
    onFilterTypeSelected: (PaycheckFilterType) -> Unit,
) {
    Column(
        modifier = Modifier
            .background(color = color(QbdsColor.containerBackgroundPrimary))
            .padding(vertical = 24.dp)
            .wrapContentHeight()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.Start
    ) {
        // remember has no keys. A later change to defaultSelectedFilter does not reset the pending
        // choice while this list stays in composition.
        var selectedFilter by remember { mutableStateOf(defaultSelectedFilter) }
        // Both dates are seeded from the default filter if it is a CustomDate, otherwise from
        // LocalDate.current().
        var selectedStartDate by remember {
            mutableStateOf(
                (selectedFilter as? PaycheckFilterType.CustomDate)?.startDate ?: LocalDate.current()
            )
        }
        var selectedEndDate by remember {
            mutableStateOf(
                (selectedFilter as? PaycheckFilterType.CustomDate)?.endDate ?: LocalDate.current()
            )
        }
        var isCustomDateFilterSelected by remember {
            mutableStateOf(selectedFilter is PaycheckFilterType.CustomDate)
        }
        // The latest end date is two calendar months ahead, less one day. Starting on the 10th of
        // a month, it gives the 9th two months later. Adding months clamps to the month's last
        // day, so starting on the 31st lands on the last day of a shorter month before the day is
        // subtracted.
        val maxValidDate = LocalDate.current().plus(2, DateTimeUnit.MONTH).minus(1, DateTimeUnit.DAY)
        // Keep the custom range ordered: start never after end
        if (selectedStartDate > selectedEndDate) {
            selectedStartDate = selectedEndDate
        }
        if (selectedEndDate < selectedStartDate) {
            selectedEndDate = selectedStartDate
        }

        Text(
            text = stringResource(R.string.filter_by_paycheck_date),
            modifier = Modifier
                .wrapContentSize(Alignment.CenterStart)
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp),
            style = AppTypography.headline04Bold.with(color(AppColors.textPrimary))
        )
        Text(
            text = stringResource(R.string.filter_by_paycheck_bottom_sheet_content),
            modifier = Modifier
                .wrapContentSize(Alignment.CenterStart)
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp),
            style = QBDSBody02Regular.with(color(AppColors.textPrimary))
        )
        // One radio row is drawn per option, in the given order.
        filterOptions.forEach {
            QbdsSelectionControl(
                modifier = Modifier.background(color = color(QbdsColor.containerBackgroundPrimary)),
                radioButtonConfig = SelectionControlsRadioButtonConfig(
                    isSelected = selectedFilter::class == it::class,
                    onClick = {
                        selectedFilter = it
                        onFilterTypeSelected(it)
                        selectedStartDate = (it as? PaycheckFilterType.CustomDate)?.startDate ?: LocalDate.current()
                        selectedEndDate = (it as? PaycheckFilterType.CustomDate)?.endDate ?: LocalDate.current()
                        isCustomDateFilterSelected = it is PaycheckFilterType.CustomDate
                    }
                ),
                title = stringResource(getFilterTypeText(it))
            )
        }
        // The date pickers show only while the custom option is chosen. They expand from the
        // bottom and shrink toward the top over 500 ms, with a fade in each direction.
        AnimatedVisibility(
            visible = isCustomDateFilterSelected,
            enter = expandVertically(
                animationSpec = tween(durationMillis = 500),
                expandFrom = Alignment.Bottom
            ).plus(fadeIn()),
            exit = shrinkVertically(
                animationSpec = tween(durationMillis = 500),
                shrinkTowards = Alignment.Top
            ).plus(fadeOut())
        ) {
            Column(
                modifier = Modifier
                    .background(color = color(QbdsColor.containerBackgroundPrimary))
            ) {
                // The start picker's maximum is the current end date, so the start cannot be
                // picked after the end. Both pickers allow dates back to three years before
                // LocalDate.current().
                ListItemDateWithYearSelection(
                    title = stringResource(R.string.header_start_date),
                    initialDate = selectedStartDate,
                    minDate = LocalDate.current().minus(3, DateTimeUnit.YEAR),
                    maxDate = selectedEndDate,
                    dateChangedListener = { selectedStartDate = it }
                )
                // The end picker is capped at maxValidDate rather than at anything tied to the
                // start.
                ListItemDateWithYearSelection(
                    title = stringResource(R.string.header_end_date),
                    initialDate = selectedEndDate,
                    minDate = LocalDate.current().minus(3, DateTimeUnit.YEAR),
                    maxDate = maxValidDate,
                    dateChangedListener = { selectedEndDate = it }
                )
            }
        }
        // Apply does not close the sheet here. It only hands the result to onFilterApplied.
        PrimaryButton(
            text = stringResource(R.string.apply),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp),
            onClick = {
                if (selectedFilter is PaycheckFilterType.CustomDate) {
                    selectedFilter = PaycheckFilterType.CustomDate(
                        selectedStartDate,
                        selectedEndDate
                    )
                }
                onFilterApplied(selectedFilter)
            }
        )
    }
}

/**
 * Preview of the options list alone, outside the sheet, with Today preselected and empty
 * callbacks, so Apply and option taps have no effect beyond local state.
 */
@Composable
@PreviewOptions.WorkforcePreviews
fun PaycheckDateFilterOptionsListPreview() {
    PaycheckDateFilterOptionsList(
        filterOptions = listOf(
            PaycheckFilterType.Today,
            PaycheckFilterType.Last3Months,
            PaycheckFilterType.Last6Months,
            PaycheckFilterType.YearToDate,
            PaycheckFilterType.Last12Months,
            PaycheckFilterType.CustomDate(startDate = LocalDate.current(), endDate = LocalDate.current())
        ),
        defaultSelectedFilter = PaycheckFilterType.Today,
        getFilterTypeText = { filterType ->
            if (filterType is PaycheckFilterType.CustomDate) {
                // The stub maps every non-custom option to the same today string, so in the
                // preview all of those rows show one label.
                R.string.custom_date
            } else {
                R.string.paycheck_dates_today
            }
        },
        onFilterApplied = {

        },
        onFilterTypeSelected = {

        }
    )
}
