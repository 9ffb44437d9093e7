/*
 * Gives the lazy-list key for a group row, namely the id of that row's customer model.
 */
package com.intuit.time.ui.customer.composables

import com.intuit.workforcekmm.time.customer.domain.models.AlphabeticallyGroupedCustomers

internal class GroupKeyLambda(private val group: AlphabeticallyGroupedCustomers) {
    operator fun invoke(index: Int) = group.customers[index].customerUIModel.id
}
