/*
 * Holds one location with its address, coordinates and linked object ids for Moshi. The @Json
 * annotations map the keys id, addr1, addr2, place_id and linked_objects onto these properties.
 */
package com.brivador.android.rtb.modules.location

import com.squareup.moshi.Json

data class LocationRequestItem(
    @Json(name = "id")
    val brivadorId: Int?,
    val active: Boolean,
    @Json(name = "addr1")
    val address1: String,
    @Json(name = "addr2")
    val address2: String,
    val city: String,
    val state: String,
    val zip: String,
    val country: String,
    val label: String,
    val notes: String,
    val latitude: Double,
    val longitude: Double,
    @Json(name = "place_id")
    val placeId: String,
    @Json(name = "linked_objects")
    val linkedObjects: Map<String, Set<Long>>?,
)
