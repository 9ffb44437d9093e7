/*
 * Wraps a page's locations_map payload as the list of LocationMappingDto entries that the shared
 * data response interface exposes.
 */
package com.brivador.android.rtb.modules.location

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class LocationMappingResponse(
    @Json(name = "locations_map") @MapToList override val data: List<LocationMappingDto>
) : BrivaDorDataResponse<LocationMappingDto>
