/*
 * Renders a paycheck info summary card from a PaycheckDetailsPaycheckInfoState. It builds a list
 * of rows from the state's data, then passes those rows to SummaryCard inside a padded Column,
 * together with an uppercased title and a download action. The download action calls the state's
 * onDownload callback only while isEnabled is true. Two previews show the card with and without a
 * direct deposit date.
 */
package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.intuit.payroll.R
import com.intuit.payroll.ui.models.PaycheckDetailsPaycheckInfoData
import com.intuit.qbdsandroid.R as QbdsR
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.compose.CardTypes
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.SummaryCard
import com.intuit.workforcecommons.compose.SummaryCardAction
import com.intuit.workforcecommons.compose.SummaryCardData
import com.intuit.workforcecommons.compose.SummaryCardRowData
import com.intuit.workforcecommons.compose.dropShadow

@Composable
fun PaycheckDetailsPaycheckInfo(
    state: PaycheckDetailsPaycheckInfoState,
) {
    // The list is rebuilt on every recomposition. Rows always appear in this order: payday, the
    // optional direct deposit date, then pay period.
    val rowsData = mutableListOf<SummaryCardRowData>()

    rowsData.add(
        SummaryCardRowData(
            rowTitle = stringResource(id = R.string.payday),
            rowValue = state.data.payDate
        )
    )

    // A null directDepositDate drops its row, so the card shows three rows for direct deposit and
    // two otherwise.
    if (state.data.directDepositDate != null) {
        rowsData.add(
            SummaryCardRowData(
                rowTitle = stringResource(id = R.string.paycheck_details_direct_deposit_date),
                rowValue = state.data.directDepositDate,
            )
        )
    }

    rowsData.add(
        SummaryCardRowData(
            rowTitle = stringResource(id = R.string.pay_period),
            rowValue = state.data.payPeriod
        )
    )

    // Padding is applied on the start, end and bottom sides only, so nothing is added above the
    // card.
    Column(
        modifier = Modifier.padding(
            start = 16.dp,
            end = 16.dp,
            bottom = 16.dp
        )
    ) {
        // The click lambda is remembered keyed on state, so a new state value rebuilds it. When
        // isEnabled is false the action is still shown, but tapping it does nothing.
        SummaryCard(
            data = SummaryCardData(
                cardTitle = stringResource(id = R.string.paycheck_details_paycheck_info).uppercase(),
                rows = rowsData
            ),
            modifier = Modifier
                .dropShadow(CardTypes.APP_CARD_DEFAULT.dropShadowProperties)
                .clip(RoundedCornerShape(CardTypes.APP_CARD_DEFAULT.roundedShapeDp)),
            primaryActionData = SummaryCardAction(
                text = stringResource(id = R.string.paycheck_details_download_paycheck),
                icon = QbdsR.drawable.ca_ic_download_24,
                onClicked = remember(state) { { if (state.isEnabled) state.onDownload() } }),
            belowActionsContent = {},
            backgroundColor = AppColors.backgroundPrimary,
            borderColor = AppColors.borderDividerTertiary,
            elevation = 0.dp,
            shape = RoundedCornerShape(16.dp)
        )
    }
}

/**
 * With directDepositDate set, all three rows render.
 */
@PreviewOptions.WorkforcePreviews
@Composable
fun Preview_PaycheckInfoCard_DirectDeposit() {
    AppTheme {
        PaycheckDetailsPaycheckInfo(
            state = PaycheckDetailsPaycheckInfoState(
                data = PaycheckDetailsPaycheckInfoData(
                    payDate = "01/15/2024",
                    directDepositDate = "01/15/2024",
                    payPeriod = "01/01/2024 - 01/14/2024"
                ),
                onDownload = {},
                isEnabled = true
            )
        )
    }
}

/**
 * With directDepositDate null, only the payday and pay period rows render.
 */
@PreviewOptions.WorkforcePreviews
@Composable
fun Preview_PaycheckInfoCard_PaperCheck() {
    AppTheme {
        PaycheckDetailsPaycheckInfo(
            state = PaycheckDetailsPaycheckInfoState(
                data = PaycheckDetailsPaycheckInfoData(
                    payDate = "01/15/2024",
                    directDepositDate = null,
                    payPeriod = "01/01/2024 - 01/14/2024"
                ),
                onDownload = {},
                isEnabled = true
            )
        )
    }
}
