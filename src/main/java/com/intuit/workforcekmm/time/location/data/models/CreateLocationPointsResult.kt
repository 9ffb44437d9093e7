/*
 * Serializable result of creating location points, with a success code and created points or error
 * code, message, details and subcode.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so decoding succeeds when any field is absent.
 */
@Serializable
data class CreateLocationPointsResult(
    val successCode: String? = null,
    val createdLocationPoints: CreatedLocationPoints? = null,
    val errorCode: String? = null,
    val message: String? = null,
    val details: String? = null,
    val subCode: String? = null
)
