/*
 * Moshi reads the JSON "groups" field through the MapToList qualifier into the data list
 * BrivaDorDataResponse requires.
 */
package com.brivador.android.rtb.modules.users

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class GroupsGetResponse(
    @Json(name = "groups")
    @MapToList
    override val data: List<GroupResponseDto>
) : BrivaDorDataResponse<GroupResponseDto>
