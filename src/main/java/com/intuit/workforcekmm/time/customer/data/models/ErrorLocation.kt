/*
 * Serializable line and column pair; both are required, so decoding fails without either.
 */
package com.intuit.workforcekmm.time.customer.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ErrorLocation(
    val line: Int,
    val column: Int,
)
