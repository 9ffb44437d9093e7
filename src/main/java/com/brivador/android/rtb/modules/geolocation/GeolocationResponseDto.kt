/*
 * Holds one geolocation record read from JSON by Moshi, with @Json renaming snake_case keys such
 * as user_id and fix_age to Kotlin properties.
 */
package com.brivador.android.rtb.modules.geolocation

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

/**
 * Only heading, confidence, fix fields and address may be null; created uses the IsoDate
 * qualifier.
 */
data class GeolocationResponseDto (
    @Json(name = "id") val brivadorId: Long,

    @Json(name = "user_id") val userId: Int,

    val accuracy: Float,

    val latitude: Double,

    val longitude: Double,

    val altitude: Double,

    @Json(name = "device_identifier") val deviceIdentifier: String,

    val source: String,

    val heading: Int?,

    val confidence: Int?,

    @Json(name = "fix_age") val fixAge: String?,
    @Json(name = "fix_time") val fixTime: String?,

    val address: String?,

    val speed: Float,

    @IsoDate val created: Date
)
