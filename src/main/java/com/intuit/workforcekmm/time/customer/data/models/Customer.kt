/*
 * Holds a serializable customer record where only id is required, every other field may be absent,
 * and children nests further, possibly null, Customer entries into a hierarchy.
 */
package com.intuit.workforcekmm.time.customer.data.models

import kotlinx.serialization.Serializable

/**
 * When decoded, input lacking id fails, while any other missing field takes its default, so each
 * decoded object gets its own empty children list.
 */
@Serializable
data class Customer(
    val accountId: String? = null,
    val companyId: String? = null,
    val companyName: String? = null,
    val id: String,
    val numberOfChildren: Int? = null,
    val parentId: String?= null,
    val displayName: String? = null,
    val firstName: String?= null,
    val lastName: String?= null,
    val pseudonymId: String?= null,
    val type: String? = null,
    val root: Boolean? = null,
    val children: MutableList<Customer?> = mutableListOf(),
    val shippingAddress: ShippingAddress? = null
)
