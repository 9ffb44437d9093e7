/*
 * Serializable intent whose fields map to the JSON keys purpose_ids and acr; only securityCategory
 * is non-null.
 */
package com.intuit.identity.feature.federation.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Intent(val scopes: List<String>?, @SerialName("purpose_ids") val purposeIDs: List<String>?, @SerialName("acr") val securityCategory: String)
