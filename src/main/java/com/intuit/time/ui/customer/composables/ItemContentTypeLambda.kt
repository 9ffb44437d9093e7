package com.intuit.time.ui.customer.composables

import com.intuit.workforcekmm.time.customer.domain.models.CustomerListItem

internal class ItemContentTypeLambda(private val items: List<CustomerListItem>) {
    // Items share no content type; the item is still read at the index.
    operator fun invoke(i: Int): Any? {
        // An index outside items throws here, even though null is returned.
        items[i]
        return null
    }
}
