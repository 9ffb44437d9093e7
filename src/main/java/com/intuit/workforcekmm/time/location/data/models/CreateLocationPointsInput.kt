/*
 * Serializable input pairing one TimeForInput with the list of location points to create.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateLocationPointsInput(
    val timeFor: TimeForInput,
    val locationPoints: List<CreateLocationPointInput>,
)
