package com.brivador.android.rtb.modules.users

import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorIdResponseDto

/**
 * Each user entry is an ApiResult over UserResponseDto or BrivaDorIdResponseDto.
 */
data class UserUpdateResponse(
    @MapToList val users: List<ApiResult<UserResponseDto, BrivaDorIdResponseDto>>,
)
