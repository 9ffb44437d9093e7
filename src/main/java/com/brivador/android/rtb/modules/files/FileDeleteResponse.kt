package com.brivador.android.rtb.modules.files

import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorIdResponseDto

/**
 * This class represents the response for the file delete endpoint.
 *
 *@property files results of the operation
 */
data class FileDeleteResponse(
    @param:MapToList val files: List<ApiResult<BrivaDorIdResponseDto, BrivaDorIdResponseDto>>
)
