/*
 * Wraps a mutation response whose payrate_rules field, marked MapToList, becomes a list of
 * ApiResult entries typed over PayrateRule or RawStringResponse.
 */
package com.brivador.android.rtb.modules.settings.payRate

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.RawStringResponse

data class PayrateRuleMutateResponse(
    @Json(name = "payrate_rules") @MapToList val data: List<ApiResult<PayrateRule, RawStringResponse>>
)
