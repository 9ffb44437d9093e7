/*
 * Wraps the jobcode_assignments payload. @MapToList marks it for conversion into a list, which is
 * exposed as data for BrivaDorDataResponse.
 */
package com.brivador.android.rtb.modules.jobcode

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class JobcodeAssignmentResult(
    @Json(name = "jobcode_assignments")
    @MapToList
    override val data: List<JobcodeAssignmentResponse>
) : BrivaDorDataResponse<JobcodeAssignmentResponse>
