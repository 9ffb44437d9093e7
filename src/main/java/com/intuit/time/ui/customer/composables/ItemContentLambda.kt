/*
 * Renders one row of a flat customer list and chooses the separator beneath it, based on whether
 * the row index is the last index of the recent list.
 */
package com.intuit.time.ui.customer.composables

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.time.ui.common.composables.DividerThin
import com.intuit.time.ui.common.composables.SectionDivider
import com.intuit.workforcekmm.time.customer.domain.models.CustomerListItem
import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel
import com.intuit.workforcekmm.time.customer.domain.models.CustomersUIData

internal class ItemContentLambda(private val items: List<CustomerListItem>, private val customersUIData: CustomersUIData, private val onCustomerSelected: (CustomerUIModel, Boolean) -> Unit, private val loadCustomersForParent: (CustomerUIModel) -> Unit, private val hasGroupedCustomers: Boolean) {

    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val customer = items[i]
        // The index is compared with recent.lastIndex, not items.lastIndex. For example, with
        // three recent customers, index 2 counts as last.
        val isLast = (i == customersUIData.recent.lastIndex)
        CustomerItemView(customer, onCustomerSelected, loadCustomersForParent)
        // A non-last row gets a thin divider inset 16dp. The last row gets a section divider only
        // when grouped customers exist, and otherwise gets nothing.
        when {
            !isLast -> DividerThin(Modifier.padding(horizontal = 16.dp))
            hasGroupedCustomers -> SectionDivider()
            else -> {}
        }
    }
}
