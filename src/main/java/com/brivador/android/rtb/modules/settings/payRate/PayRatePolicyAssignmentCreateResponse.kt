/*
 * Body returned when assignments are created. The payrate_policy_assignments JSON field is read
 * through MapToList into a list of ApiResult entries typed by assignment and RawStringResponse.
 */
package com.brivador.android.rtb.modules.settings.payRate

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.RawStringResponse

data class PayRatePolicyAssignmentCreateResponse(
    @Json(name = "payrate_policy_assignments") @MapToList
    val data: List<ApiResult<PayratePolicyAssignment, RawStringResponse>>,
)
