/*
 * Serializable record with only a required id; decoding input that lacks id fails.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class TimeForContactDAS  (
    val id : String
)
