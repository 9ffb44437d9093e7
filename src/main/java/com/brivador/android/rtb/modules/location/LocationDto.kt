/*
 * Describes one location record decoded from JSON by Moshi. The @Json annotations map the wire
 * names id, addr1, addr2, place_id and last_modified to these properties; the others keep their
 * own names.
 */
package com.brivador.android.rtb.modules.location

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

/**
 * lastModified is read through the IsoDate-qualified adapter.
 */
data class LocationDto(
    @Json(name = "id") val brivadorId: Int,
    val active: Boolean,
    @Json(name = "addr1") val address1: String,
    @Json(name = "addr2") val address2: String,
    val city: String,
    val state: String,
    val zip: String,
    val country: String,
    val label: String,
    val notes: String,
    val latitude: Double,
    val longitude: Double,
    @Json(name = "place_id") val placeId: String,
    @IsoDate
    @Json(name = "last_modified") val lastModified: Date
)
