/*
 * Customer record for the UI, which fromCustomer builds from a data-layer Customer, deriving its
 * flags.
 */
package com.intuit.workforcekmm.time.customer.domain.models

import com.intuit.workforcekmm.time.customer.data.models.Customer

data class CustomerUIModel(
    val id: String,
    val name: String? = "",
    val address: String? = "",
    val isFavourite: Boolean = false,
    val parentId: String? = null,
    val isRoot: Boolean = false,
    val isParent: Boolean = false,
    var isFalsePositiveParent: Boolean = false
) {
    companion object {
        /**
         * A null root becomes false, and isParent is true only for a positive child count, so null
         * or 0 gives false. isFavourite and isFalsePositiveParent keep their false defaults.
         */
        fun fromCustomer(customer: Customer) = CustomerUIModel(
            id = customer.id,
            name = customer.displayName,
            address = customer.shippingAddress?.toAddressString(),
            isRoot = customer.root ?: false,
            parentId = customer.parentId,
            isParent = (customer.numberOfChildren ?: 0) > 0
        )
    }
}
