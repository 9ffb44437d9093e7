package com.brivador.android.rtb.modules.users

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

/**
 * A wrapper around a list of users.
 *
 * The API returns JSON that looks like:
 * {"users": { "1": {...}, "2": {....} } }
 */
data class UsersGetResponse(
  @Json(name = "users") @MapToList override val data: List<UserResponseDto>,
) : BrivaDorDataResponse<UserResponseDto>
