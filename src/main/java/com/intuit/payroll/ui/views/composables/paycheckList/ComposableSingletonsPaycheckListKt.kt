/*
 * Holds four parameterless composable lambdas as fields: a drag handle, an empty state built from
 * a drawable and a string resource, a paycheck row with fixed sample values and a no-op click, and
 * a header set to ascending order whose icon, color and label lambdas ignore their arguments.
 */
package com.intuit.payroll.ui.views.composables.paycheckList

import androidx.compose.runtime.Composable
import com.intuit.payroll.R
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckListItem
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortOrderType
import com.intuit.workforcecommons.compose.CustomDragHandle
import com.intuit.workforcecommons.compose.EmptyState

@Suppress("unused")
internal object ComposableSingletonsPaycheckListKt {
    //region Lambda 1
    @JvmField
    val lambda_1: @Composable () -> Unit = { CustomDragHandle() }
    //endregion
    //region Lambda 2
    @JvmField
    val lambda_2: @Composable () -> Unit = {
        EmptyState(
            emptyStateImage = R.drawable.paycheck_list_empty_state_image,
            emptyStateText = R.string.paycheck_list_empty_state_text
        )
    }
    //endregion
    //region Lambda 3
    @JvmField
    val lambda_3: @Composable () -> Unit = {
        PaycheckRow(
            PaycheckListItem("1", "2023-10-01", "$1000.00"),
            onClick = {}
        )
    }
    //endregion
    //region Lambda 4
    @JvmField
    val lambda_4: @Composable () -> Unit = {
        PaycheckListHeader(
            PaycheckSortOrderType.Ascending,
            {},
            { _, _ -> R.drawable.ic_sort_table_indicator_asc },
            { _ -> QbdsColor.uiPrimary },
            { _, _ -> R.string.ascending_order }
        )
    }
    //endregion
}
