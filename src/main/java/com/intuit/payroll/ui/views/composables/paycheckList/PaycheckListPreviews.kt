package com.intuit.payroll.ui.views.composables.paycheckList

import androidx.compose.runtime.Composable
import com.intuit.payroll.R
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckListItem
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortCategoryType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortOrderType
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcecommons.compose.PreviewOptions

@Composable
@PreviewOptions.WorkforcePreviews
fun EmptyStatePreview() {
    AppSurface {
        PaycheckEmptyState()
    }
}

@Composable
@PreviewOptions.WorkforcePreviews
fun PaycheckRowPreview() {
    AppSurface {
        PaycheckRow(
            paycheck = PaycheckListItem(
                id = 1254573699863450943,
                payDate = "April 18, 2025",
                netPay = "+$123.98"
            ),
            onClick = {}
        )
    }
}

@Composable
@PreviewOptions.WorkforcePreviews
fun PaycheckListHeaderPreview() {
    AppSurface {
        PaycheckListHeader(
            sortOrder = PaycheckSortOrderType.Ascending,
            onSortToggle = {},
            getSortIconResource = { _, sortOrder ->
                when (sortOrder) {
                    PaycheckSortOrderType.Ascending -> Twistie.iconSortAscending
                    PaycheckSortOrderType.Descending -> Twistie.iconSortDescending
                }
            },
            getSortIconTint = { sortCategory ->
                if (sortCategory == PaycheckSortCategoryType.Date) {
                    QbdsColor.actionInteractive
                } else {
                    QbdsColor.textTertiary
                }
            },
            getSortContentLabel = { sortCategory, sortOrder ->
                when {
                    sortCategory == PaycheckSortCategoryType.Date && sortOrder == PaycheckSortOrderType.Ascending ->
                        R.string.sort_by_date_ascending_description
                    sortCategory == PaycheckSortCategoryType.Date && sortOrder == PaycheckSortOrderType.Descending ->
                        R.string.sort_by_date_descending_description
                    sortCategory == PaycheckSortCategoryType.Amount && sortOrder == PaycheckSortOrderType.Ascending ->
                        R.string.sort_by_amount_ascending_description
                    else -> R.string.sort_by_amount_descending_description
                }
            }
        )
    }
}
