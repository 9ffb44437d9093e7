/*
 * Shows work-time totals in a fixed-height card with tabs. TotalsCard collects the view model's
 * totals, starts initialization once, and passes the current value to TotalsCardContent. While
 * totals is null a progress indicator fills the card. Otherwise the day and week tabs are always
 * built, and a pay-period tab is added only when payPeriods is non-null. The day and week tabs
 * share TotalsContent's ring-and-text layout, while the pay-period tab lists one row per period.
 */
package com.brivador.android.modules.overview.compose.totals

import androidx.annotation.VisibleForTesting
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.intuit.workforcecommons.compose.AppCard
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.CircularProgress
import com.intuit.workforcecommons.compose.PaddingOverride
import com.intuit.workforcecommons.compose.TabComposableData
import com.intuit.workforcecommons.compose.TabsComposable
import com.intuit.workforcecommons.compose.FullScreenCircularProgressIndicator
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.compose.dateRangeString
import com.intuit.workforcecommons.compose.toHourMinuteString
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.compose.resourceString
import kotlin.collections.listOfNotNull
import kotlin.time.Duration

@Composable
fun TotalsCard(
    modifier: Modifier = Modifier,
    model: TotalsViewModel = viewModel(),
) {
    // Each new value from model.totals recomposes the card, so the tabs switch in once a non-null
    // value arrives.
    val totals by model.totals.collectAsState()

    // Keyed on Unit, this runs once when the card enters composition and is not repeated on
    // recomposition; leaving and re-entering composition runs it again.
    LaunchedEffect(Unit) {
        model.initialize()
    }

    TotalsCardContent(modifier, totals)
}

@Composable
private fun TotalsCardContent(
    modifier: Modifier = Modifier,
    totals: Totals?,
) {
    // The height is fixed at 184dp and the card padding is zeroed, so each tab lays itself out
    // inside that space; TotalsContent's fillMaxHeight fills it.
    AppCard(
        modifier = modifier
            .fillMaxWidth()
            .height(184.dp),
        paddingOverride = PaddingOverride(0.dp),
    ) {
        // The lambda parameter shadows the nullable argument with its non-null value for every tab
        // built below.
        totals?.let { totals ->
            TabsComposable(
                tabs = listOfNotNull(
                    TabComposableData(
                        name = resourceString(R.string.day_total),
                        content = { DayTotalTab(totals.dayTotal) },
                    ),
                    TabComposableData(
                        name = resourceString(R.string.my_totals_week_total_string),
                        content = { WeekTotalTab(totals.weekTotal) }
                    ),
                    totals.payPeriods?.let {
                        // Reached only when payPeriods is non-null; when it is null the let yields
                        // null, which listOfNotNull drops, leaving exactly two tabs.
                        TabComposableData(
                            name = resourceString(R.string.my_totals_pay_period_total_string),
                            content = { PayPeriodTab(totals.payPeriods) }
                        )
                    },
                )
            )
        } ?: run {
            // Shown whenever totals is null, including before the first non-null value is
            // collected.
            FullScreenCircularProgressIndicator()
        }
    }
}
@Composable
@VisibleForTesting
internal fun DayTotalTab(total: DayTotal = workingDayTotal) {
    // The ring starts at 0 and only gets the real percentage once the effect runs after the first
    // composition. Because the effect is keyed on total.percentage, a later change to it is
    // picked up while this tab stays in composition.
    var percentage by remember { mutableStateOf(0f) }
    LaunchedEffect(total.percentage) {
        percentage = total.percentage
    }
    TotalsContent(
        percentage = percentage,
        totalTime = total.time,
        ofTime = total.ofTime,
        status = if (total.onTheClock) {
            resourceString(R.string.on_the_clock)
        } else {
            resourceString(R.string.fragment_time_in_off_the_clock)
        }
    )
}

@Composable
@VisibleForTesting
internal fun WeekTotalTab(total: WeekTotal = weekTotalGoodState) {
    // Same as the day tab: the ring starts at 0 and is set by the effect. Later changes to the
    // percentage are picked up while the tab stays composed.
    var percentage by remember { mutableStateOf(0f) }
    // getPercentage() is called twice, once for the key and once for the value; the effect
    // restarts only when the key value differs from the previous one.
    LaunchedEffect(total.getPercentage()) {
        percentage = total.getPercentage()
    }
    TotalsContent(
        percentage = percentage,
        totalTime = total.time,
        ofTime = total.ofTime,
        status = dateRangeString(total.dateRange),
    )
}

@Composable
@VisibleForTesting
internal fun PayPeriodTab(periods: PayPeriods = defaultPayPeriods) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .padding(top = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Rows follow list order, and an empty list leaves the column blank. The column has no
        // scroll modifier, so rows beyond the card's fixed height cannot be scrolled into view.
        periods.payPeriods.forEach { period ->
            PayPeriodRow(
                dateRange = dateRangeString(period.range),
                timeWorked = toHourMinuteString(period.workedDuration)
            )
        }
    }
}

@Composable
private fun PayPeriodRow(dateRange: String, timeWorked: String) {
    Row(
        modifier = Modifier
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) gives the date range the width left over after the worked-time text, which
        // keeps the time at the row's end.
        Text(
            text = dateRange,
            modifier = Modifier.weight(1f),
            style = AppTypography.body02Medium,
        )
        Text(
            text = timeWorked,
            style = AppTypography.body02Medium,
        )
    }
}


@Composable
private fun TotalsContent(
    percentage: Float,
    totalTime: Duration,
    ofTime: Duration,
    status: String,
) {
    Row(
        modifier = Modifier.fillMaxHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The ring and its color are derived separately. For example, with 45h against 40h, a
        // percentage of 1.125 is drawn as a full ring, and the negative color marks the overrun.
        // An exact match of 40h against 40h keeps the primary color, because the comparison is
        // strict.
        CircularProgress(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 20.dp),
            // Cap the progress at 100% in the UI.
            progress = if (percentage > 1f) 1f else percentage,
            activeColor = color(if (totalTime > ofTime) AppColors.statusNegative else AppColors.uiPrimary),
        )

        Column(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = toHourMinuteString(totalTime),
                style = AppTypography.headline02Demi,
            )
            // inWholeHours truncates, so an ofTime of 37h 30m is shown as 37.
            Text(
                text = stringResource(R.string.of_hours, ofTime.inWholeHours),
                color = color(AppColors.textSecondary),
                style = AppTypography.body02Medium,
            )

            // The status line is either the clock label for a day or the date range for a week, as
            // the calling tab decides.
            Text(
                text = status,
                modifier = Modifier.padding(top = 8.dp),
                style = AppTypography.body02Medium
            )
        }
    }
}

@Composable
@Preview(showBackground = true, widthDp = 480)
private fun TotalsPreview() {
    // The preview calls the content directly with fixed sample totals, so no view model is created
    // and initialize is never called.
    TotalsCardContent(totals = defaultTotal)
}

@Composable
@Preview(showBackground = true, widthDp = 480)
private fun TotalsNoPayPeriodPreview() {
    TotalsCardContent(totals = noPayPeriodsTotal)
}
