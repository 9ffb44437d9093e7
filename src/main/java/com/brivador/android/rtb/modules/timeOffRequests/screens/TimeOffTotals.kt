/*
 * Shows a card of time-off totals per jobcode, driven by two state flows from a view model.
 * TimeOffTotalsCard collects the totals list and the hasTimeoff flag, starts the model once, and
 * draws the card only while hasTimeoff is true. The card shows a progress indicator while totals
 * is null; otherwise it draws one row per total, with dividers between rows. Tapping the card
 * switches to the time-off tab when the hosting context is a TSMNavigationController. The preview
 * renders the content from the sample list.
 */
package com.brivador.android.rtb.modules.timeOffRequests.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.intuit.workforcecommons.compose.AppCard
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.FullScreenCircularProgressIndicator
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.compose.toHourMinuteString
import com.intuit.workforcecommons.extensions.current
import com.intuit.workforcecommons.extensions.toFormat
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.modules.timeOffRequests.data.TimeOffTotal
import com.brivador.android.rtb.modules.timeOffRequests.model.TimeOffTotalsViewModel

import kotlinx.datetime.LocalDate
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

// Sample totals used by the preview
val timeOffTotals = listOf(
    TimeOffTotal(1, "Vacation", true, 16.hours + 15.minutes),
    TimeOffTotal(1, "Sick", false, 16.hours + 15.minutes),
    TimeOffTotal(1, "Holiday", true, 16.hours + 15.minutes),
    TimeOffTotal(1, "Comp-time", false, 16.hours + 15.minutes),
    TimeOffTotal(1, "The world's longest jobcode is coming at ya and you're going to love it", true, 0.minutes),
    TimeOffTotal(1, "Making all the text wrap so we keep squashing those bugs", true, 16.hours + 15.minutes)
)

@Composable
fun TimeOffTotalsCard(modifier: Modifier = Modifier, model: TimeOffTotalsViewModel = viewModel()) {
    // Collected as state, so any new list or flag emitted by the model recomposes the card.
    val totals by model.totals.collectAsState()
    val hasTimeoff by model.hasTimeoff.collectAsState()

    // The null key never changes, so initialize runs once when the card enters composition rather
    // than on every recomposition.
    LaunchedEffect(null) {
        model.initialize()
    }

    // When hasTimeoff is false nothing is drawn, not even the loading indicator, so the card is
    // absent rather than empty.
    if (hasTimeoff) {
        TimeOffCardContent(modifier, totals)
    }
}

@Composable
private fun TimeOffCardContent(modifier: Modifier = Modifier, totals: List<TimeOffTotal>?) {
    // The context is read here because the click lambda runs outside composition. If the context
    // is not a TSMNavigationController, the safe cast yields null and a tap does nothing.
    val context = LocalContext.current
    AppCard(
        title = stringResource(R.string.timeoff_summary),
        subtitle = stringResource(
            R.string.timeoff_totals_as_of,
            LocalDate.current().toFormat("d MMM")
        ),
        modifier = modifier.clickable {
            (context as? TSMNavigationController)?.setTab(TabConfiguration.Tabs.Timeoff)
        }
    ) {
        // A null list means still loading. An empty list draws neither rows nor the indicator.
        when (totals == null) {
            true -> FullScreenCircularProgressIndicator()
            else -> {
                totals.forEachIndexed { index, totalData ->
                    TimeOffRow(
                        ptoJobcodeName = totalData.jobcodeName,
                        isPaid = totalData.isPaid,
                        timeOffAmount = when (totalData.timeOffAmount == null) {
                            // A missing amount is shown as a dash instead of a blank cell.
                            true -> "-"
                            false -> totalData.timeOffAmount?.let { toHourMinuteString(it) } ?: ""
                        }
                    )

                    // Dividers go only between rows. For the six sample totals, indices 0 to 4
                    // each get one and the last row does not, giving five dividers.
                    if (index < totals.size - 1) {
                        Divider(
                            color = color(AppColors.borderDivider)
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun TimeOffRow(
    ptoJobcodeName: String,
    isPaid: Boolean,
    timeOffAmount: String
) {
    // The weighted inner row takes all leftover width, which pushes the amount to the right edge
    // at its natural width.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The text is limited to one line with an ellipsis, so long jobcode names are cut off
            // instead of wrapping. The paid marker is part of the same string, so it can be cut
            // off too.
            Text(
                modifier = Modifier
                    .padding(vertical = 16.dp)
                    .weight(1f),
                text = buildAnnotatedString {
                    append(ptoJobcodeName)

                    if (isPaid) {
                        withStyle(
                            style = SpanStyle(
                                color = color(AppColors.iconNeutralSecondary)
                            )
                        ) {
                            // Two spaces separate the name from the paid marker, which is drawn in
                            // the secondary icon colour.
                            append("  ${stringResource(R.string.paid_parens)}")
                        }
                    }
                },
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.body02Medium
            )
        }

        // The 8 dp start padding keeps the amount clear of a truncated label.
        Text(
            text = timeOffAmount,
            modifier = Modifier.padding(start = 8.dp)
        )

    }
}

@Preview
@Composable
private fun TimeOffCardPreview() {
    // Calling the content directly lets the preview render without a view model.
    TimeOffCardContent(totals = timeOffTotals)
}
