package com.brivador.android.rtb.modules.settings.payRate

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

/**
 * Implements BrivaDorDataResponse so the fetched policies are exposed as data.
 */
data class PayRatePolicyResponse(
    @Json(name = "payrate_policies") @MapToList
    override val data: List<PayratePolicies>,
) : BrivaDorDataResponse<PayratePolicies>
