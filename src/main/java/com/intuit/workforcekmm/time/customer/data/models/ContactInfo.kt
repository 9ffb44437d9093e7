/*
 * Serializable address holder; the list decodes as null when absent.
 */
package com.intuit.workforcekmm.time.customer.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ContactInfo (
    val addresses: List<Address>? = null
)
