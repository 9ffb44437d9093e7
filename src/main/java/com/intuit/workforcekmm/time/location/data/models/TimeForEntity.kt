/*
 * Serializable record of a required id plus optional first and last names, which are null when
 * absent.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class TimeForEntity(
    val id: String,
    val firstName: String? = null,
    val lastName: String? = null
)
