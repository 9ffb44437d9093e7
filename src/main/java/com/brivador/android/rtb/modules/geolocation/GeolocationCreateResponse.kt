package com.brivador.android.rtb.modules.geolocation

import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorResponseDto

/**
 * One ApiResult per geolocation entry, typed by GeolocationResponseDto and BrivaDorResponseDto.
 */
data class GeolocationCreateResponse(

    @MapToList val geolocations: List<ApiResult<GeolocationResponseDto, BrivaDorResponseDto>>

)
