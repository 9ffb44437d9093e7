/*
 * Serializable pair of optional identifier strings, each null when its key is absent.
 */
package com.intuit.workforcekmm.time.customer.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ExternalId(
    val realmId: String? = null,
    val localId: String? = null,
)
