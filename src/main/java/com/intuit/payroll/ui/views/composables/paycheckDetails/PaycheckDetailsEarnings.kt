/*
 * Shows the earnings for the currently selected period (paycheck or year to date) as one summary
 * card. Each earning becomes a row with its name, an optional pay rate and hours subtitle, and its
 * total, and the gross pay becomes the card's total row. All values are display strings passed
 * through unchanged, so no sums or formatting happen here. The card sits inside a column padded
 * 16dp on the start, end and bottom, with no top padding.
 */
package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.intuit.payroll.R
import com.intuit.qbdsandroid.compose.SummaryCard
import com.intuit.qbdsandroid.compose.SummaryCardData
import com.intuit.qbdsandroid.compose.SummaryCardRowData
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.CardTypes
import com.intuit.workforcecommons.compose.dropShadow

@Composable
fun PaycheckDetailsEarnings(@PreviewParameter(PaycheckDetailsEarningsPreview::class) state: PaycheckDetailsEarningsState) {

    // selectedData is a computed getter on the state, so it is read once here and reused for both
    // the rows and the total row.
    val selectedData = state.selectedData
    // Blank pay rate/hours text is shown as no subtitle
    val mappedPayments = selectedData.earnings.map {
        // Row order follows the list order of the earnings, and an empty list yields a card with
        // only the title and the gross pay row.
        SummaryCardRowData(
            rowTitle = it.name,
            rowSubtitle = it.payRateAndHours.takeIf { s -> s.isNotBlank() },
            rowValue = it.totalPay
        )
    }
    Column(
        modifier = Modifier.padding(
            start = 16.dp,
            end = 16.dp,
            bottom = 16.dp
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title string is uppercased at render time, and the total row is given no subtitle.
        val summaryCardData = SummaryCardData(
            cardTitle = stringResource(R.string.paycheck_details_earnings).uppercase(),
            rows = mappedPayments,
            summaryTotalRow = SummaryCardRowData(
                rowTitle = stringResource(R.string.gross_pay),
                rowValue = selectedData.grossPay,
            )
        )
        // The card gets a clip shape from the default app card type and also its own 16dp shape
        // argument. Elevation is zero, so the only shadow applied is the dropShadow modifier with
        // the default card properties.
        SummaryCard(
            data = summaryCardData,
            modifier = Modifier
                .dropShadow(CardTypes.APP_CARD_DEFAULT.dropShadowProperties)
                .clip(RoundedCornerShape(CardTypes.APP_CARD_DEFAULT.roundedShapeDp)),
            backgroundColor = AppColors.backgroundPrimary,
            borderColor = AppColors.borderDividerTertiary,
            elevation = 0.dp,
            shape = RoundedCornerShape(16.dp)
        )
    }
}
