/*
 * Holds a list of per-jobcode results, each an ApiResult typed by JobcodeResponseDto on success
 * and JobcodeCreateErrorResponseDto on error.
 */
package com.brivador.android.rtb.modules.jobcode

import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList

data class JobcodeCreateResponse(
    @MapToList val jobcodes: List<ApiResult<JobcodeResponseDto, JobcodeCreateErrorResponseDto>>
)
