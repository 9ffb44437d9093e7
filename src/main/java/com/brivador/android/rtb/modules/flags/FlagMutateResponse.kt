/*
 * Response wrapper for flag mutations: the flags field holds a list of ApiResult entries typed
 * over FlagResponseDto and BrivaDorResponseDto.
 */
package com.brivador.android.rtb.modules.flags

import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorResponseDto

data class FlagMutateResponse(
    @MapToList
    val flags: List<ApiResult<FlagResponseDto, BrivaDorResponseDto>>,
)
