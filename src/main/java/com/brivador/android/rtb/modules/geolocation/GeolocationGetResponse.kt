package com.brivador.android.rtb.modules.geolocation

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

/**
 * The JSON geolocations field maps to data for BrivaDorDataResponse.
 */
data class GeolocationGetResponse(
    @Json(name = "geolocations")
    @MapToList
    override val data: List<GeolocationResponseDto>
) : BrivaDorDataResponse<GeolocationResponseDto>
