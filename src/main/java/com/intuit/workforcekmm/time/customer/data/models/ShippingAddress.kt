/*
 * Serializable shipping address that can be flattened into a single display string.
 */
package com.intuit.workforcekmm.time.customer.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ShippingAddress(
    val lines: String? = null,
    val city: String? = null,
    val state: String? = null,
    val postalCode: String? = null
) {
    fun toAddressString(): String? {
        val addressString = listOfNotNull(lines, city, state, postalCode)
            .joinToString(", ")
        // If every part is null the join is empty, so this returns null.
        return addressString.ifBlank { null }
    }
}
