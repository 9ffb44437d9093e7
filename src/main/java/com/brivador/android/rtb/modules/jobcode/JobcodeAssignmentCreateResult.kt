/*
 * Holds the jobcode_assignments field of a create response, read through the MapToList qualifier
 * as a list of ApiResult entries.
 */
package com.brivador.android.rtb.modules.jobcode

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList

data class JobcodeAssignmentCreateResult(
    @Json(name = "jobcode_assignments")
    @MapToList
    val jobcodeAssignments: List<ApiResult<JobcodeAssignmentResponse, JobcodeAssignmentItem>>
)
