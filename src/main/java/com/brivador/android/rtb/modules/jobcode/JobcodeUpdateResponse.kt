package com.brivador.android.rtb.modules.jobcode

import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorResponseDto

/**
 * Represents the response object from updating a Jobcode
 *
 */
data class JobcodeUpdateResponse(
    @MapToList val jobcodes: List<ApiResult<JobcodeResponseDto, BrivaDorResponseDto>>
)
