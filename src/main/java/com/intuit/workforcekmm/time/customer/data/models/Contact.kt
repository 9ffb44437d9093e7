/*
 * Serializable contact; every field defaults to null when missing from decoded input.
 */
package com.intuit.workforcekmm.time.customer.data.models

import kotlinx.serialization.Serializable

@Serializable
data class Contact (
    val contactId: String? = null,
    val contactType: String? = null,
    val businessInfo: BusinessInfo? = null
)
