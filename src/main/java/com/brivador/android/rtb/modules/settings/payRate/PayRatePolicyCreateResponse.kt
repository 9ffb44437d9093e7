/*
 * Body returned when policies are created. The payrate_policies JSON field is read through
 * MapToList into ApiResult entries typed by policy and RawStringResponse.
 */
package com.brivador.android.rtb.modules.settings.payRate

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.RawStringResponse

data class PayRatePolicyCreateResponse(
    @Json(name = "payrate_policies") @MapToList
    val data: List<ApiResult<PayratePolicies, RawStringResponse>>,
)
