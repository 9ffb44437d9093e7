/*
 * Serializable data payload; dataAccessContacts becomes null when the input omits it.
 */
package com.intuit.workforcekmm.time.customer.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CustomerData(
    val dataAccessContacts: CustomerAccessContacts? = null
)
