/*
 * Serializable pair of optional strings; absent keys decode as null.
 */
package com.intuit.workforcekmm.time.customer.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ErrorExtensions(
    val classification: String? = null,
    val service: String? = null,
)
