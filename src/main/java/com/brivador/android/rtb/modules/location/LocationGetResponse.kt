/*
 * Holds a response's LocationDto list, which Moshi reads from the JSON key "locations" and which
 * fills the data property of BrivaDorDataResponse.
 */
package com.brivador.android.rtb.modules.location

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class LocationGetResponse(
    @Json(name = "locations")
    @MapToList
    override val data: List<LocationDto>
) : BrivaDorDataResponse<LocationDto>
