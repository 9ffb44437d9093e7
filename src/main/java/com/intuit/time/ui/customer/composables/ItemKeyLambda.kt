/*
 * Turns a list index into a lazy-list key by passing the index and its item to the supplied key
 * function.
 */
package com.intuit.time.ui.customer.composables

import com.intuit.workforcekmm.time.customer.domain.models.CustomerListItem

internal class ItemKeyLambda(private val key: (Int, CustomerListItem) -> Any, private val items: List<CustomerListItem>) {
    operator fun invoke(i: Int) = key(i, items[i])
}
