/*
 * Holds a line and column position, serialized with kotlinx.serialization.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ErrorLocation(
    val line: Int,
    val column: Int
)
