/*
 * Renders one customer row of an alphabetical group inside a lazy list. It reads the entry at the
 * given index, draws it with the selection and load callbacks, and puts a thin divider under it.
 */
package com.intuit.time.ui.customer.composables

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.time.ui.common.composables.DividerThin
import com.intuit.workforcekmm.time.customer.domain.models.AlphabeticallyGroupedCustomers
import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel

internal class GroupItemContent(private val group: AlphabeticallyGroupedCustomers, private val onCustomerSelected: (CustomerUIModel, Boolean) -> Unit, private val loadCustomersForParent: (CustomerUIModel) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The index must lie within group.customers, or the lookup throws.
        val customer = group.customers[i]
        CustomerItemView(customer, onCustomerSelected, loadCustomersForParent)
        // Every row gets this divider, the last row of a group included, inset 16dp on each side.
        DividerThin(Modifier.padding(horizontal = 16.dp))
    }
}
