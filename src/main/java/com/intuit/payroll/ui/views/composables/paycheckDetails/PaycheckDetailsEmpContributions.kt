/*
 * Builds the employer contribution card for a paycheck details screen. Rows come from the state's
 * selected data, one row per contribution, and that data's total pay fills the summary total row.
 * The data is packed into SummaryCardData and passed to SummaryCard. The card sits in a column
 * padded 16dp on the start, end and bottom.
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
import java.util.Locale

@Composable
fun PaycheckDetailsEmpContribution(
    @PreviewParameter(PaycheckDetailsEmpContributionPreview::class) state: PaycheckDetailsEmpContributionsState
) {
    // Reads the computed selectedData once, so the rows and the total row come from the same
    // period's data.
    val selectedData = state.selectedData
    // Each contribution maps to one row in list order. A null name falls back to the
    // undefined-name string resource, and pay is passed through unchanged. An empty contribution
    // list gives no rows, but the total row is still supplied.
    val dataList: List<SummaryCardRowData> = selectedData.empContribution.map { empCon ->
        SummaryCardRowData(
            rowTitle = empCon.name ?: stringResource(id = R.string.paycheck_details_undefined),
            rowValue = empCon.pay,
        )
    }
    Column(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title is uppercased with Locale.ROOT so the result does not depend on the device
        // locale.
        val summaryCardData = SummaryCardData(
            cardTitle = stringResource(R.string.paycheck_details_empr_contribution)
                .uppercase(Locale.ROOT),
            rows = dataList,
            summaryTotalRow = SummaryCardRowData(
                rowTitle = stringResource(R.string.total),
                rowValue = selectedData.totalPay,
            )
        )
        // The drop shadow modifier comes before clip. Because of that order, the clip to the
        // rounded card shape does not cut off the shadow.
        SummaryCard(
            modifier = Modifier
                .dropShadow(CardTypes.APP_CARD_DEFAULT.dropShadowProperties)
                .clip(
                    shape = RoundedCornerShape(
                        CardTypes.APP_CARD_DEFAULT.roundedShapeDp
                    )
                ),
            data = summaryCardData,
            backgroundColor = AppColors.backgroundPrimary,
            borderColor = AppColors.borderDividerTertiary,
            elevation = 0.dp,
            shape = RoundedCornerShape(16.dp),
        )
    }
}
