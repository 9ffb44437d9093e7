package com.brivador.android.rtb.modules.files

import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorResponseDto

/**
 * Each file carries its own ApiResult, holding either a FileResponseDto or a BrivaDorResponseDto.
 */
data class FileMutateResponse(
    @MapToList val files: List<ApiResult<FileResponseDto, BrivaDorResponseDto>>
)
