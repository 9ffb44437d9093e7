/*
 * Serializable error details whose fields both default to null, so input may omit either.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ErrorExtensions(
    val classification: String? = null, val service: String? = null
)
