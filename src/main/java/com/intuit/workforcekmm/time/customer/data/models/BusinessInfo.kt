/*
 * A serializable company name plus contact details, both optional and null when absent.
 */
package com.intuit.workforcekmm.time.customer.data.models

import kotlinx.serialization.Serializable

@Serializable
data class BusinessInfo(
    val companyName: String? = null,
    val contactInfo: ContactInfo? = null,
)
