/*
 * Serializable pair of id and timeForType; both are required, since neither has a default.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class TimeForInput(
    val id: String,
    val timeForType: String
)
